package com.installshield.archive;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Reads one resource of an installer's home: its bytes, their number, and a URL that opens them.
 * Two readers of the same resource are equal.
 */
public interface ResourceReader
{
    String getName();

    InputStream getInputStream() throws IOException;

    long getSize() throws IOException;

    URL getURL() throws IOException;
}
