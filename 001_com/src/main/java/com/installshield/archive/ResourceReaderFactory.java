package com.installshield.archive;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Reads the resources of an installer's home by name. close releases the files it opened.
 */
public interface ResourceReaderFactory
{
    /** The reader of the named resource, or null when the home has no such resource. */
    ResourceReader createResourceReader( String name ) throws IOException;

    /** The names of the entries of the home's archives, each once, for walking them. */
    Enumeration getResourceNames() throws IOException;

    void close() throws IOException;
}
