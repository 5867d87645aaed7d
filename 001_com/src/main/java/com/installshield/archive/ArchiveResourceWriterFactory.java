package com.installshield.archive;

import com.installshield.archive.index.ArchiveIndexEntry;
import com.installshield.util.FileAttributes;
import com.installshield.util.FileUtils;
import com.installshield.util.MD5;
import com.installshield.util.URLUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Creates resource writers that all write through one archive output stream. Each indexed variant
 * registers its index entry before the writer is returned.
 */
public class ArchiveResourceWriterFactory extends DefaultResourceWriterFactory {
    private ArchiveWriterOutputStream out;

    /**
     * ArchiveResourceWriterFactory constructor.
     *
     * @param out the archive writer output stream.
     * @param archiveName the archive name.
     * @exception IOException if there was a problem with the output stream.
     */
    public ArchiveResourceWriterFactory(ArchiveWriterOutputStream out, String archiveName) throws IOException {
        super(archiveName);

        this.out = out;
    }

    /**
     * Set a listener for application archive events.
     *
     * @param l the archive listener.
     */
    public void addApplicationArchiveListener(ApplicationArchiveListener l) {
        out.addApplicationArchiveListener(l);
    }

    /**
     * Create a resource writer for an internal file.
     *
     * @param internalName the name to use for the file.
     * @return The ResourceWriter value
     */
    public ResourceWriter createApplicationResourceWriter(String internalName) {
        // Application resources get entry type 1 and carry no index reference.
        ArchiveWriterEntry entry = new ArchiveWriterEntry(1, internalName);

        return new ArchiveResourceWriter(out, entry);
    }

    /**
     * Create a resource writer for an external file.
     *
     * @param resourceLocation the location of the file.  This should be the name stored by the resource.
     * @param resourceType the resource type.
     * @param internalName the name to use for the file.
     * @param attr the resource attributes.
     * @param size the resource size.
     * @param source the resource source.
     * @param digest the resource digest.
     * @param startMediaNumber the starting archive number.
     * @return The ResourceWriter value
     * @exception IOException if there was a problem with the writer.
     */
    public IndexedResourceWriter createExternalResourceWriter(
        URL resourceLocation,
        int resourceType, 
        String internalName, 
        FileAttributes attr, 
        long size, 
        String source, 
        byte[] digest,
        int startMediaNumber)
    throws IOException {
        // The index entry is added when the writer is created, before any bytes are written, and
        // its entry number is copied onto the writer entry below.
        ArchiveIndexEntry indexEntry = out.addExternalFileToArchiveIndex(resourceLocation, resourceType, internalName, attr, size, source, digest, startMediaNumber);
        String entryName = internalName;

        String protocol = resourceLocation.getProtocol();
        // Only "file" and "ismpfile" URLs are checked on disk. The "ismpfile" path is URL-decoded
        // first so that escaped characters reach File as real ones. Directories get a trailing
        // separator, which marks the entry as a directory in both output streams.
        if (protocol.equals("file") || protocol.equals("ismpfile")) {
            String filename = resourceLocation.getFile();
            if (protocol.equals("ismpfile")) {
                filename = URLUtils.decode(filename);
            }

            File resourceFile = new File(filename);
            if (resourceFile.isDirectory()) {
                entryName = FileUtils.appendSeparator(entryName);
            }
        }

        // A null or empty source leaves the name unqualified. Otherwise the name is placed under
        // source.
        if (source != null && source.length() > 0) {
            entryName = FileUtils.createFileName(source, entryName);
        }
        
        // Type 0 entries also carry the start media number. The other types do not.
        ArchiveWriterEntry entry = new ArchiveWriterEntry(0, entryName, getIndexRef(indexEntry));
        entry.setArchiveIndex(indexEntry.entryNumber);
        entry.setMediaNumber(startMediaNumber); 

        ArchiveResourceWriter resourceWriter = new ArchiveResourceWriter(out, entry);

        return new IndexedResourceWriter(resourceWriter, indexEntry);
    }

    /**
     * Create a resource writer for an indexed file.
     *
     * @param resourceLocation the location of the file.  This should be the name stored by the resource.
     * @param resourceType the resource type.
     * @param internalName the name to use for the file.
     * @param attr the resource attributes.
     * @param size the resource size.
     * @param digest the resource digest.
     * @return The ResourceWriter value
     * @exception IOException if there was a problem with the writer.
     */
    public IndexedResourceWriter createIndexedResourceWriter(
        URL resourceLocation, 
        int resourceType, 
        String internalName, 
        FileAttributes attr, 
        long size, 
        byte[] digest)
    throws IOException {
        ArchiveIndexEntry indexEntry = out.addIndexedFileToArchiveIndex(resourceLocation, resourceType, internalName, attr, size, digest);
        
        // Indexed resources are named by content: the hex digest under "<resource
        // root><separator>md5". Two resources with equal digests therefore map to the same entry
        // name.
        String name = MD5.toHex(indexEntry.digest);
        
        StringBuffer buf = new StringBuffer();
        buf.append(getResourceRoot());
        buf.append(File.separatorChar);
        buf.append("md5");

        name = createFileName(buf.toString(), name); 

        ArchiveWriterEntry entry = new ArchiveWriterEntry(3, name, getIndexRef(indexEntry));
        entry.setArchiveIndex(indexEntry.entryNumber);

        ArchiveResourceWriter resourceWriter = new ArchiveResourceWriter(out, entry);

        return new IndexedResourceWriter(resourceWriter, indexEntry);
    }

    /**
     * Create a resource writer for a normal file.
     *
     * @param internalName the name to use for the file.
     * @return The ResourceWriter value
     * @exception IOException if there was a problem creating the writer.
     */
    public IndexedResourceWriter createNormalResourceWriter(String internalName) throws IOException {
        ArchiveIndexEntry indexEntry = out.addNormalFileToArchiveIndex(internalName);
        // Normal resources keep their internal name, placed under the resource root.
        String name = createFileName(getResourceRoot(), internalName);
        ArchiveWriterEntry entry = new ArchiveWriterEntry(2, name, getIndexRef(indexEntry));
        entry.setArchiveIndex(indexEntry.entryNumber);

        ArchiveResourceWriter resourceWriter = new ArchiveResourceWriter(out, entry);

        return new IndexedResourceWriter(resourceWriter, indexEntry);
    }

    /**
     * Finish fixed resources.
     *
     * @exception IOException if there was a problem finishing the fixed resources.
     */
    public void finishFixedResources() throws IOException {
        out.finishFixedResources();
    }

    /**
     * Gets the archiveBuildInfo attribute of the ArchiveResourceWriterFactory object
     *
     * @return The archiveBuildInfo value
     */
    public ArchiveBuildInfo getArchiveBuildInfo() {
        // The output stream must also implement ArchiveBuildInfo, or this cast throws
        // ClassCastException.
        return (ArchiveBuildInfo) out;
    }

    /**
     * Gets the currentArchiveIndexOffset attribute of the ArchiveResourceWriterFactory object
     *
     * @return The currentArchiveIndexOffset value
     * @exception IOException if there was a problem getting the current offset.
     */
    public int getCurrentArchiveIndexOffset() throws IOException {
        return out.getCurrentArchiveIndexOffset();
    }

    /**
     * Get the reference for the current index.
     *
     * @param entry the entry to get the reference for.
     * @return The IndexRef value
     * @exception IOException if there was a problem with the entry.
     */
    public static String getIndexRef(ArchiveIndexEntry entry) throws IOException {
        // The reference depends on the index resource type: 0 gives "0:<fileName>", 1 gives
        // "1:<hex digest>", and 2 gives "2:<startMediaNumber>|<source>|<fileName>". For example,
        // media 1, source "src" and file "a.txt" give "2:1|src|a.txt". Any other type returns
        // null.
        String indexRef = null;

        switch (entry.resourceType) {
            case 0:
            indexRef = new StringBuffer().append(entry.resourceType).append(':').append(entry.fileName).toString();
            break;
            case 1:
            indexRef = new StringBuffer().append(entry.resourceType).append(':').append(MD5.toHex(entry.digest)).toString();
            break;
            case 2:
            indexRef = new StringBuffer()
                .append(entry.resourceType).append(':')
                .append(entry.startMediaNumber)
                .append("|")
                .append(entry.source)
                .append("|")
                .append(entry.fileName)
                .toString();
            break;
        }

        return indexRef;
    }

    /**
     * Remove a listener for application archive events.
     *
     * @param l the archive listener.
     */
    public void removeApplicationArchiveListener(ApplicationArchiveListener l) {
        out.removeApplicationArchiveListener(l);
    }
}
