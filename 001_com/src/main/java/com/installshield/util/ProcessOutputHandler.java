package com.installshield.util;

import java.io.InputStream;

/**
 * Takes the output of a started process: its standard output and its error output, each given
 * on its own thread and read until the stream ends.
 */
public interface ProcessOutputHandler
{
    void processOutputData( InputStream data );

    void processErrorData( InputStream data );
}
