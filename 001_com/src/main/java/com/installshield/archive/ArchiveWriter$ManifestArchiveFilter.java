package com.installshield.archive;

import java.io.IOException;

/**
 * Drops entries whose name ends in "manifest.mf" in any letter case and returns false for them.
 * Every other entry gets a class resource writer and is passed to the wrapped filter.
 */
class ManifestArchiveFilter implements ArchiveFilter {
    ArchiveFilter filter;

    public ManifestArchiveFilter(ArchiveFilter filter) {
        this.filter = filter;
    }

    public boolean filter(ArchiveEntry entry, ResourceWriterFactory factory) throws IOException {
        boolean isManifest = false;

        if (!entry.getName().toLowerCase().endsWith("manifest.mf")) {
            ResourceWriter writer = factory.createClassResourceWriter(entry.getName());
            entry.setWriter(writer);
            isManifest = filter.filter(entry, factory);
        }

        return isManifest;
    }
}
