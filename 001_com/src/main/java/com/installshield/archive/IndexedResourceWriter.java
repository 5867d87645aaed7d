/*
 * Pairs an archive resource writer with the index entry made for its resource, so the entry stays
 * at hand while writing passes the bytes to that writer.
 */
package com.installshield.archive;

import com.installshield.archive.index.ArchiveIndexEntry;

import java.io.IOException;
import java.io.InputStream;

/**
 * Writes a resource that the archive's index lists, through its entry's writer.
 */
public class IndexedResourceWriter implements ResourceWriter
{
    private ArchiveResourceWriter writer;
    private ArchiveIndexEntry indexEntry;

    public IndexedResourceWriter( ArchiveResourceWriter writer, ArchiveIndexEntry indexEntry )
    {
        this.writer = writer;
        this.indexEntry = indexEntry;
    }

    public ArchiveIndexEntry getArchiveIndexEntry()
    {
        return indexEntry;
    }

    public void write( InputStream in ) throws IOException
    {
        // The wrapped writer reads the stream; this class neither buffers nor closes it.
        writer.write( in );
    }
}
