package com.installshield.archive;

import com.installshield.archive.index.ArchiveIndexWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

/**
 * The ArchiveOutputStream object that deals with zip-based archives.
 */
public class ArchiveWriterZipOutputStream extends AbstractArchiveWriterOutputStream {
    /**
     * All entries go into one zip file, opened lazily on the first entry. Compressed entries are
     * deflated here before ZipOutputStream applies its own entry compression.
     */
    private String currentArchiveName = "";
    private FileOutputStream zipFileOut = null;
    private ZipOutputStream zipOut = null;
    private DeflaterOutputStream defOut = null;
    private ZipEntry currentZipEntry = null;
    private boolean compressed = false;

    /**
     * Constructs the output stream; no archives are actually created
     * until data is sent to them.
     *
     * @param archivePath the archive path.
     * @param archiveName the archive name.
     * @param archiveType the archive type.
     * @param fixedResourceName the name to use for fixed resources.
     * @param writer the ArchiveIndexWriter
     */
    public ArchiveWriterZipOutputStream(String archivePath, String archiveName, String archiveType, String fixedResourceName, ArchiveIndexWriter writer) {
        super(archivePath, archiveName, archiveType, fixedResourceName, writer);
    }

    /**
     * Close the currently open archive entry.
     *
     * @param entry the entry to close.
     * @exception IOException 
     */
    protected void closeArchiveEntry(ArchiveWriterEntry entry) throws IOException {
        // The deflater must finish before closeEntry so its trailing bytes land inside this entry
        // rather than the next.
        finishWriteOutputStream();
        // Directory entries never opened a zip entry, so there is nothing to close for them.
        if (getCurrentZipEntry() != null) {
            getArchiveStream().closeEntry();
        }
        Date date = null;
        ZipEntry zipEntry = getCurrentZipEntry();
        if (zipEntry != null) {
            // ZipEntry.getTime returns -1 when no time is set. The date then stays null.
            long stamp = zipEntry.getTime();
            if (stamp >= 0) {
                date = new Date(stamp);
            }
        }

        entry.setDate(date);
        setCurrentZipEntry(null);
    }

    /**
     * Close the currently open archive.
     *
     * @exception IOException 
     */
    void closeInternalArchive() throws IOException {
        try {
            // Closing the zip stream also closes the underlying file stream.
            if (zipOut != null) {
                closeZipStream(zipOut);
                zipOut = null;
            }
            fireApplicationArchiveFinished();
        }
        catch (IOException ioe) {
            throw new IOException("Could not close ZipOutputStream: " + currentArchiveName);
        }
    }

    /**
     * Close the currently open archive entry.
     *
     * @param entry the entry to close.
     * @exception IOException 
     */
    protected void closeInternalEntry(ArchiveWriterEntry entry) throws IOException {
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
     * Helper method to close the zip stream.
     *
     * @param out the stream to close.
     * @exception IOException 
     */
    private void closeZipStream(ZipOutputStream out) throws IOException {
        try {
            out.finish();
            out.close();
        }
        catch (ZipException ze) {
            // finish throws ZipException on a zip with no entries, for instance when only
            // directory entries were written. That case is matched by its message text and
            // ignored. Any other wording is rethrown.
            if (!ze.getMessage().startsWith("ZIP file must have at least one entry")) {
                throw ze;
            }
            try {
                out.close();
            }
            catch (ZipException ignored) {
                // close repeats the same empty-zip check; the file stream is closed below.
            }
            zipFileOut.close();
        }
    }

    /**
     * Finish writing.
     *
     * @exception IOException 
     */
    private void finishWriteOutputStream() throws IOException {
        try {
            // Only a compressed entry's deflater is finished. defOut is cleared and the deflater
            // reset even if finish throws.
            if (compressed && defOut != null) defOut.finish();
        }
        finally {
            defOut = null;
            resetDeflater();
        }
    }

    /**
     * Flush the archive.
     *
     * @exception IOException 
     */
    void flushInternalArchive() throws IOException {
        if (zipOut != null) {
            zipOut.flush();
        }
    }

    /**
     * Gets the applicationArchiveName attribute of the ArchiveWriterZipOutputStream object
     *
     * @return The applicationArchiveName value
     */
    public String getApplicationArchiveName() {
        return createArchiveFileName(getArchiveName(), 1);
    }

    /**
     * Gets the applicationArchiveSize attribute of the ArchiveWriterZipOutputStream object
     *
     * @return The applicationArchiveSize value
     */
    public long getApplicationArchiveSize() throws IOException {
        return new File(getApplicationArchiveName()).length();
    }

    /**
     * Gets the archiveStream attribute of the ArchiveWriterZipOutputStream object
     *
     * @return The archiveStream value
     */
    private ZipOutputStream getArchiveStream() throws IOException {
        if (zipOut == null) {
            // The single zip file is created on the first request and reused afterwards. Its
            // directories and media info are written before the file is opened.
            currentArchiveName = getApplicationArchiveName();
            createDirsForArchive(currentArchiveName);

            createMediaInf(1);

            zipFileOut = new FileOutputStream(currentArchiveName);
            zipOut = new ZipOutputStream(zipFileOut);
        }
        return zipOut;
    }

    /**
     * Gets the currentZipEntry attribute of the ArchiveWriterZipOutputStream object
     *
     * @return The currentZipEntry value
     */
    private ZipEntry getCurrentZipEntry() {
        return currentZipEntry;
    }

    /**
     * Gets the deflaterOutputStream attribute of the ArchiveWriterZipOutputStream object
     *
     * @return The deflaterOutputStream value
     */
    private DeflaterOutputStream getDeflaterOutputStream() throws IOException {
        // Requires the zip stream to be open already, which putNextArchiveEntry ensures before any
        // write.
        if (zipOut == null) {
            throw new IOException("ZipOutputStream has not been properly initialized");
        }

        // One deflater stream per compressed entry. It is created on the first write and dropped
        // by finishWriteOutputStream. Its finish does not close zipOut.
        if (defOut == null) {
            resetDeflater();
            defOut = new DeflaterOutputStream(zipOut, getDeflater());
        }
        return defOut;
    }

    /**
     * Gets the writeOutputStream attribute of the ArchiveWriterZipOutputStream object
     *
     * @return The writeOutputStream value
     */
    private OutputStream getWriteOutputStream() throws IOException {
        OutputStream os;
        if (compressed) {
            os = getDeflaterOutputStream();
        }
        else {
            os = getArchiveStream();
        }
        return os;
    }

    /**
     * Checks for compressed.
     *
     * @return The compressed value
     */
    private boolean isCompressed() {
        return compressed;
    }

    /**
     * Helper method for ensuring that names passed into ZipEntry are formatted properly.
     *
     * @param id the name to be formatted.
     * @return the zip entry name.
     */
    private String normalizeEntryName(String id) {
        // fill buffer with data
        String entryStr = id.replace(File.separatorChar, '/');

        // strip leading and redundant '/'
        char[] outarr = new char[entryStr.length()];
        // Converts separators to '/', drops leading slashes and collapses runs of '/' to one,
        // keeping a trailing slash. For example, "//a//b/" becomes "a/b/", and "///" becomes "".
        int newIndex = 0;
        boolean foundNonZeroLengthName = false;
        for (int i = 0; i < outarr.length; i++) {
            char currChar = entryStr.charAt(i);
            if (currChar != '/') foundNonZeroLengthName = true;
            if (foundNonZeroLengthName) {
                outarr[newIndex++] = currChar;

                // eat redundant slashes
                while (i < outarr.length - 1 &&
                    currChar == '/' &&
                    entryStr.charAt(i + 1) == '/') {
                    i++;
                }
            }
        }
        return new String(outarr, 0, newIndex);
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
    protected void putNextArchiveEntry(ArchiveWriterEntry entry, boolean compress) throws IOException {
        // Only one zip entry may be open at a time. Opening another without closing throws.
        if (getCurrentZipEntry() != null) {
            throw new IOException("Entry Error:  Previous archive entry has not been closed.");
        }

        String id = normalizeEntryName(entry.getId());

        ZipOutputStream out = getArchiveStream();

        ZipEntry zipEntry = null;
        // A name ending in '/' is a directory. No zip entry is written for it, and currentZipEntry
        // stays null.
        if (!id.endsWith("/")) {
            zipEntry = new ZipEntry(id);
            out.putNextEntry(zipEntry);
        }
        setCurrentZipEntry(zipEntry);
        // Set last, because getWriteOutputStream reads it to choose the deflater or the raw zip
        // stream.
        setCompressed(compress);
    }

    /**
     * Open a new archive entry for writing.
     *
     * @param entry the entry to open.
     * @exception IOException 
     */
    protected void putNextInternalEntry(ArchiveWriterEntry entry) throws IOException {
        int entryType = entry.getEntryType();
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
     * Sets the compressed attribute of the ArchiveWriterZipOutputStream object
     *
     * @param newCompressed The new compressed value
     */
    private void setCompressed(boolean newCompressed) {
        compressed = newCompressed;
    }

    /**
     * Sets the currentZipEntry attribute of the ArchiveWriterZipOutputStream object
     *
     * @param newCurrentZipEntry The new currentZipEntry value
     */
    private void setCurrentZipEntry(ZipEntry newCurrentZipEntry) {
        currentZipEntry = newCurrentZipEntry;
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
        // Compressed writes pass through the deflater into the current zip entry. Others go
        // straight into the zip stream.
        OutputStream out = getWriteOutputStream();
        out.write(data, index, length);
    }
}
