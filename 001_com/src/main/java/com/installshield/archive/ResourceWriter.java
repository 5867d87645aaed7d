package com.installshield.archive;

import java.io.IOException;
import java.io.InputStream;

/**
 * Writes one resource into the archive being built, in the place and form its factory chose.
 */
public interface ResourceWriter
{
    /** Writes the rest of the stream as the resource; the stream is not closed. */
    void write( InputStream in ) throws IOException;
}
