package com.installshield.product.actions;

import com.installshield.archive.ArchiveWriterEntry;
import com.installshield.archive.ArchiveWriterZipOutputStream;
import com.installshield.util.FileUtils;

import java.io.IOException;

/**
 * Zip output written to archiveRootFolder/archiveName. Only simple entries (type 1) are accepted;
 * external and indexed entries fail with IOException.
 */
class UninstallerArchiveWriterOutputStream extends ArchiveWriterZipOutputStream {
		
    private final UninstallerArchive archive;
    
    
    /**
     * Constructor.
     *
     * @param archive The uninstaller archive this stream belongs to.
     * @param archiveRootFolder The folder in which the archive is created.
     * @param archiveName The name of the archive.
     */
    public UninstallerArchiveWriterOutputStream(
        UninstallerArchive archive,   
        String archiveRootFolder, 
        String archiveName) {

        super(archiveRootFolder, "disk", archiveName, "", null);
        this.archive = archive;
    }    
    
    /**
     * External entries are not supported.
     *
     * @param entry The entry to close.
     *
     * @exception IOException Always.
     */
    protected void closeExternalEntry(ArchiveWriterEntry entry) throws IOException {
        throw new IOException("External entries not supported for UninstallerArchive.");
    }


    /**
     * Close an entry of an internal archive. Only simple entries are supported.
     *
     * @param entry The entry to close.
     *
     * @exception IOException If the entry type is not supported or an error occurs.
     */
    protected void closeInternalEntry(ArchiveWriterEntry entry) throws IOException {
        int type = entry.getEntryType();
        // Types 2 and 3 are indexed entries; any other type is reported by its entry id.
        if (type == 1) {
            closeArchiveEntry(entry);
        } else if (type == 2 || type == 3) {
            throw new IOException("Indexed entries not supported for UninstallerArchive.");
        } else {
            throw new IOException(new StringBuffer("Unknown archive entry type: ").append(entry.getId()).toString());
        }
    } 
    
    /**
     * Full path of the written zip, built from the folder and name given to the constructor.
     */
    public String getApplicationArchiveName() {
        return FileUtils.createFileName(super.getArchiveRootFolder(), super.getArchiveName());
    }

    /**
     * External entries are not supported.
     *
     * @param entry The entry to write.
     *
     * @exception IOException Always.
     */
    protected void putNextExternalEntry(ArchiveWriterEntry entry) throws IOException {
        throw new IOException("External entries not supported for UninstallerArchive.");
    }


    /**
     * Start an entry of an internal archive. Only simple entries are supported.
     *
     * @param entry The entry to write.
     *
     * @exception IOException If the entry type is not supported or an error occurs.
     */
    protected void putNextInternalEntry(ArchiveWriterEntry entry) throws IOException {
        int type = entry.getEntryType();
        // Must accept the same types as closeInternalEntry, so every entry opened here can also be
        // closed.
        if (type == 1) {
            putNextArchiveEntry(entry);
        } else if (type == 2 || type == 3) {
            throw new IOException("Indexed entries not supported for UninstallerArchive.");
        } else {
            throw new IOException(new StringBuffer("Unknown archive entry type: ").append(entry.getId()).toString());
        }
    }

    /**
     * This archive is written without media inf files.
     */
    protected boolean requireMediaInfs() {
        return false;
    }
    
    /**
     * External archives are not supported.
     *
     * @param b The buffer containing the data to write.
     * @param off The offset into the given buffer where writing should begin.
     * @param len The number of bytes to write.
     *
     * @exception IOException Always.
     */
    protected void writeToExternalArchive(byte[] b, int off, int len) throws IOException {
        throw new IOException("External entries not supported for UninstallerArchive.");
    }    
}
