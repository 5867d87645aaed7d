package com.installshield.product.service.product;

import com.installshield.archive.ArchiveWriterEntry;
import com.installshield.archive.ArchiveWriterZipOutputStream;
import com.installshield.util.FileUtils;

import java.io.IOException;

/**
 * Writes the uninstaller archive with all data kept inside the archive itself. Only entry type 1
 * is accepted. External entries and types 2 and 3 throw IOException, which aborts the write.
 */
class UninstallerArchiveWriterOutputStream extends ArchiveWriterZipOutputStream {
    private final PureJavaProductServiceImpl service;

    public UninstallerArchiveWriterOutputStream(PureJavaProductServiceImpl service, String uninstallerArchiveName, String dataFileName) {
        // data file folder is empty string because we don't have one... put the
        // data directly in our archive.
        super(uninstallerArchiveName, "disk", dataFileName, "", null);
        this.service = service;
    }

    protected void closeExternalEntry(ArchiveWriterEntry entry) throws IOException {
        // there should not be any external references in this item
        throw new IOException("External entries not supported for UninstallerArchive.");
    }

    /**
     * Any type other than 1 throws; the unknown-type message gives the entry id, not the type.
     */
    protected void closeInternalEntry(ArchiveWriterEntry entry) throws IOException {
        int entryType = entry.getEntryType();

        if (entryType == 1) {
            // closing archive entry
            closeArchiveEntry(entry);
        }
        else if (entryType == 2 || entryType == 3) {
            // closing indexed or tagged file entry
            // should not be in here...
            throw new IOException("Indexed entries not supported for UninstallerArchive.");
        }
        else {
            // unknown entry type
            throw new IOException("Unknown archive entry type: " + entry.getId());
        }
    }

    /**
     * The archive root folder joined with the archive name.
     */
    public String getApplicationArchiveName() {
        // the archive root folder combined with the archive name
        return FileUtils.createFileName(super.getArchiveRootFolder(),super.getArchiveName());
    }

    protected void putNextExternalEntry(ArchiveWriterEntry entry) throws IOException {
        // there should not be any external references in this item
        throw new IOException("External entries not supported for UninstallerArchive.");
    }

    protected void putNextInternalEntry(ArchiveWriterEntry entry) throws IOException {
        int entryType = entry.getEntryType();

        if (entryType == 1) {
            // putting next archive entry
            putNextArchiveEntry(entry);
        }
        else if (entryType == 3 || entryType == 2) {
            // putting next indexed or tagged file entry
            // should not be in here...
            throw new IOException("Indexed entries not supported for UninstallerArchive.");
        }
        else {
            // unknown entry type
            throw new IOException("Unknown archive entry type: " + entry.getId());
        }
    }

    protected boolean requireMediaInfs() {
        return false;
    }

    protected void writeToExternalArchive(byte[] b, int offset, int length) throws IOException {
        // there should not be any external references in this item
        throw new IOException("External entries not supported for UninstallerArchive.");
    }
}
