package com.installshield.archive;

import com.installshield.archive.index.ArchiveIndexEntry;
import com.installshield.util.FileAttributes;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

/**
 * A stream that writes an installer archive entry by entry, like a zip output stream: each entry
 * is opened, written and closed; finish ends the archive (writing its index) and close closes it.
 * The resources the index lists are added to it before they are written.
 */
public abstract class ArchiveWriterOutputStream extends OutputStream
{
    public abstract void putNextEntry( ArchiveWriterEntry entry ) throws IOException;

    public abstract void closeEntry() throws IOException;

    public abstract void finish() throws IOException;

    public abstract void addApplicationArchiveListener( ApplicationArchiveListener l );

    public abstract void removeApplicationArchiveListener( ApplicationArchiveListener l );

    public abstract ArchiveIndexEntry addExternalFileToArchiveIndex( URL resourceLocation, int resourceType, String internalName,
        FileAttributes attr, long size, String source, byte[] digest, int startMediaNumber ) throws IOException;

    public abstract ArchiveIndexEntry addIndexedFileToArchiveIndex( URL resourceLocation, int resourceType, String internalName,
        FileAttributes attr, long size, byte[] digest ) throws IOException;

    public abstract ArchiveIndexEntry addNormalFileToArchiveIndex( String internalName ) throws IOException;

    /** Ends the fixed part of the archive: what was written so far, the application archive. */
    public abstract void finishFixedResources() throws IOException;

    /** The number the next resource added to the index gets. */
    public abstract int getCurrentArchiveIndexOffset() throws IOException;
}
