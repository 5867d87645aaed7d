package com.installshield.archive;

/**
 * Pairs a resource reader with the writer for its resource.
 */
class ResourceStorageInfo {
    private ResourceReader reader;
    private ResourceWriter writer;

    /**
     * Creates a ResourceStorageInfo with the given reader and writer.
     *
     * @param reader the resource reader.
     * @param writer the resource writer.
     */
    public ResourceStorageInfo(ResourceReader reader, ResourceWriter writer) {
        this.reader = reader;
        this.writer = writer;
    }

    /**
     * Checks if the given object is a ResourceStorageInfo and refers to the same resource reader.
     *
     * @param o the object to check for equality.
     * @return <code>true</code> if the objects are equivalent, <code>false</code> otherwise.
     */
    public boolean equals(Object o) {
        boolean equal = false;

        // Equality uses only the reader. Two infos with the same reader but different writers are
        // equal and collapse as set members or map keys.
        if (o instanceof ResourceStorageInfo) {
            ResourceStorageInfo si = (ResourceStorageInfo) o;
            equal = si.reader.equals(reader);
        }

        return equal;
    }

    /**
     * Retrieves the resource reader for this ResourceStorageInfo.
     *
     * @return the resource reader.
     */
    public ResourceReader getResourceReader() {
        return reader;
    }

    /**
     * Retrieves the resource writer for this ResourceStorageInfo.
     *
     * @return the resource writer.
     */
    public ResourceWriter getResourceWriter() {
        return writer;
    }

    /**
     * Generates a hashcode for this ResourceStorageInfo object.
     *
     * @return the hashcode value.
     */
    public int hashCode() {
        // Must agree with equals, so the writer is left out here too. A null reader makes this
        // throw NullPointerException.
        return reader.hashCode();
    }
}
