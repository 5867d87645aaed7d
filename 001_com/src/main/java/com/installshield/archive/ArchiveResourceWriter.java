/*
 * Writes one resource as a single entry of an archive stream: the entry is opened, the whole input
 * is copied into it, and then the entry is closed.
 */
package com.installshield.archive;

import com.installshield.util.FileUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Writes a resource as one entry of an archive stream.
 */
public class ArchiveResourceWriter implements ResourceWriter
{
    private ArchiveWriterOutputStream out;
    private ArchiveWriterEntry entry;

    public ArchiveResourceWriter( ArchiveWriterOutputStream out, ArchiveWriterEntry entry )
    {
        this.out = out;
        this.entry = entry;
    }

    public void write( InputStream in ) throws IOException
    {
        // The entry is fixed when the writer is made, so each call to write puts that same entry
        // again.
        out.putNextEntry( entry );
        FileUtils.copy( in, out );
        out.closeEntry();
    }
}
