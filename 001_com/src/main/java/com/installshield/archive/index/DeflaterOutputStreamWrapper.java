package com.installshield.archive.index;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;

/**
 * Lets a deflating stream stand where an archive writes an entry's file: the bytes are
 * compressed on their way to the file, and close finishes the compressed data before it closes
 * the file. The deflater is the archive's own, so it is not ended here.
 */
public class DeflaterOutputStreamWrapper extends OutputStream
{
    private DeflaterOutputStream out;

    public DeflaterOutputStreamWrapper( DeflaterOutputStream out )
    {
        this.out = out;
    }

    public void write( int b ) throws IOException
    {
        out.write( b );
    }

    public void write( byte[] b, int off, int len ) throws IOException
    {
        out.write( b, off, len );
    }

    public void flush() throws IOException
    {
        out.flush();
    }

    public void close() throws IOException
    {
        out.finish();
        out.close();
    }
}
