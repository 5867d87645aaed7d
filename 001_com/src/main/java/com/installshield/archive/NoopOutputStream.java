package com.installshield.archive;

import java.io.OutputStream;

/**
 * Takes bytes and drops them: where an archive already holds a resource, its bytes are written
 * here.
 */
class NoopOutputStream extends OutputStream
{
    NoopOutputStream()
    {
    }

    public void write( int b )
    {
    }

    public void write( byte[] b, int off, int len )
    {
    }
}
