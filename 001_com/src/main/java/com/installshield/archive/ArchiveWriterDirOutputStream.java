package com.installshield.archive;

import com.installshield.archive.index.ArchiveIndexWriter;
import com.installshield.archive.index.DeflaterOutputStreamWrapper;
import com.installshield.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.zip.DeflaterOutputStream;

/**
 * The ArchiveOutputStream object that deals with directory-based archives.
 */
public class ArchiveWriterDirOutputStream extends AbstractArchiveWriterOutputStream {
    /**
     * Each entry becomes its own file under the archive directory. out holds the single open entry
     * stream and is null when no entry is open.
     */
    private String currentArchiveName = "";
    private OutputStream out = null;

    /**
     * Constructor for the ArchiveWriterDirOutputStream object.
     *
     * @param archivePath the archive path.
     * @param archiveName the archive name.
     * @param archiveType the archive type.
     * @param fixedResourceName the name to use for fixed resources.
     * @param writer the ArchiveIndexWriter
     */
    public ArchiveWriterDirOutputStream(String archivePath, String archiveName, String archiveType, String fixedResourceName, ArchiveIndexWriter writer) {
        super(archivePath, archiveName, archiveType, fixedResourceName, writer);
    }

    /**
     * Close the currently open archive entry.
     *
     * @param entry the entry to close.
     * @exception IOException 
     */
    private void closeArchiveEntry(ArchiveWriterEntry entry) throws IOException {
        closeArchiveStream();
        Date date = null;
        // The entry date is the written file's modification time, read after the stream is closed.
        // It is null when the path is not a regular file, such as a directory entry.
        File file = new File(getCurrentArchiveName());

        if (file.isFile()) {
            date = new Date(file.lastModified());
        }
        entry.setDate(date);
    }

    /**
     * Closes the current archive stream.
     *
     * @exception IOException 
     */
    private void closeArchiveStream() throws IOException {
        // out is cleared and the deflater reset even if close throws, so the next entry can still
        // be opened.
        try {
            if (out != null) {
                out.close();
            }
        }
        finally {
            out = null;
            resetDeflater();
        }
    }

    /**
     * Close the currently open archive.
     *
     * @exception IOException 
     */
    void closeInternalArchive() throws IOException {
        try {
            // If closing throws, the name is still set and appears in the message. It is cleared
            // only after a successful close.
            closeArchiveStream();
            setCurrentArchiveName("");
            fireApplicationArchiveFinished();
        }
        catch (IOException ioe) {
            throw new IOException("Could not close OutputStream: " + getCurrentArchiveName());
        }
    }

    /**
     * Close the currently open archive entry.
     *
     * @param entry the entry to close.
     * @exception IOException 
     */
    void closeInternalEntry(ArchiveWriterEntry entry) throws IOException {
        int entryType = entry.getEntryType();
        switch (entryType) {
            case 1:
            case 2:
            case 3:
            closeArchiveEntry(entry);
            break;
            default:
            throw new IOException("Unknown archive entry type: " + entry.getId());
        }
    }

    /**
     * Helper method to create entry name.
     *
     * @param path the path name.
     * @param name the file name.
     * @return The EntryName value
     */
    private String createEntryName(String path, String name) {
        // Joins path and name with the platform separator. One leading separator is dropped from
        // the name so it is not doubled, e.g. "arc" and "/a/b.txt" give "arc/a/b.txt" where the
        // separator is '/'.
        String slashName = FileUtils.normalizeFileName(path, File.separatorChar);
        slashName = FileUtils.appendSeparator(slashName, File.separator);

        String nameName = FileUtils.normalizeFileName(name, File.separatorChar);
        if (nameName.startsWith(File.separator)) {
            slashName = slashName + nameName.substring(1);
        }
        else {
            slashName = slashName + nameName;
        }

        return slashName;
    }

    /**
     * Flush the archive.
     *
     * @exception IOException 
     */
    void flushInternalArchive() throws IOException {
        if (out != null) {
            out.flush();
        }
    }

    /**
     * Gets the applicationArchiveName attribute of the ArchiveWriterDirOutputStream object
     *
     * @return The applicationArchiveName value
     */
    public String getApplicationArchiveName() {
        return createArchiveFileName(getArchiveName(), 1);
    }

    /**
     * Gets the applicationArchiveSize attribute of the ArchiveWriterDirOutputStream object
     *
     * @return The applicationArchiveSize value
     */
    public long getApplicationArchiveSize() throws IOException {
        // dirs don't really have archive sizes
        return 0;
    }

    /**
     * Gets the archiveStream attribute of the ArchiveWriterDirOutputStream object
     *
     * @return The archiveStream value
     */
    private OutputStream getArchiveStream() {
        return out;
    }

    /**
     * Gets the currentArchiveName attribute of the ArchiveWriterDirOutputStream object
     *
     * @return The currentArchiveName value
     */
    private String getCurrentArchiveName() {
        return currentArchiveName;
    }

    /**
     * Initialize the archive for writing.
     *
     * @param id the entry name.
     * @param compress the compression flag.
     * @exception IOException 
     */
    private void initArchiveStream(String id, boolean compress) throws IOException {
        // Only one entry stream may be open at a time. Callers must close the previous entry
        // first.
        if (out != null) {
            throw new IOException("Initialization Error:  Previous archive has not been closed.");
        }

        String archiveEntry = createEntryName(getArchiveName(), id);
        String archiveFileName = createArchiveFileName(archiveEntry, 1);

        // the entry is a directory
        if (archiveEntry.endsWith(File.separator)) {
            createDirs(archiveFileName);
            out = new ByteArrayOutputStream();
        }
        // the entry is a file
        else {
            createDirsForArchive(archiveFileName);
            OutputStream os = new FileOutputStream(archiveFileName);
            // Compressed entries get a freshly reset deflater. closeArchiveStream resets it again
            // afterwards.
            if (compress) {
                resetDeflater();
                os = new DeflaterOutputStreamWrapper(new DeflaterOutputStream(os, getDeflater()));
            }
            out = os;
        }

        createMediaInf(1);

        // The name is set only after the stream is open, so closeArchiveEntry dates the file this
        // entry wrote.
        setCurrentArchiveName(archiveFileName);
    }

    /**
     * Open a new archive entry for writing.
     *
     * @param entry the entry to open.
     * @exception IOException 
     */
    protected void putNextArchiveEntry(ArchiveWriterEntry entry) throws IOException {
        putNextArchiveEntry(entry, false);
    }

    /**
     * Open a new archive entry for writing.
     *
     * @param entry the entry to open.
     * @param compress the compression flag.
     * @exception IOException 
     */
    void putNextArchiveEntry(ArchiveWriterEntry entry, boolean compress) throws IOException {
        initArchiveStream(entry.getId(), compress);
    }

    /**
     * Open a new archive entry for writing.
     *
     * @param entry the entry to open.
     * @exception IOException 
     */
    void putNextInternalEntry(ArchiveWriterEntry entry) throws IOException {
        int entryType = entry.getEntryType();
        // Type 3 entries are written compressed and types 1 and 2 uncompressed. Any other type is
        // rejected.
        switch (entryType) {
            case 1:
            case 2:
            putNextArchiveEntry(entry, false);
            break;
            case 3:
            putNextArchiveEntry(entry, true);
            break;
            default:
            throw new IOException("Unknown archive entry type: " + entry.getId());
        }

    }

    /**
     * Sets the currentArchiveName attribute of the ArchiveWriterDirOutputStream object
     *
     * @param newCurrentArchiveName The new currentArchiveName value
     */
    private void setCurrentArchiveName(String newCurrentArchiveName) {
        currentArchiveName = newCurrentArchiveName;
    }

    /**
     * Write the file contents to the specified archive.
     *
     * @param entry the entry to be flushed.
     * @param data the data to be written to the archive.
     * @param index the data index.
     * @param length the bytes written.
     */
    void writeToInternalArchive(ArchiveWriterEntry entry, byte[] data, int index, int length) throws IOException {
        // Throws NullPointerException when no entry is open.
        getArchiveStream().write(data, index, length);
    }
}
