package com.installshield.archive;

import java.io.IOException;

/**
 * Makes the writers of the resources of an archive being built: classes (and the resources beside
 * them) under their own names where the class loader finds them, the installer's definitions and
 * files under its resource folder. finishFixedResources ends the part of the archive that the
 * resources written so far belong to.
 */
public interface ResourceWriterFactory
{
    ResourceWriter createClassResourceWriter( String name ) throws IOException;

    ResourceWriter createDefinitionWriter( String name ) throws IOException;

    ResourceWriter createFileResourceWriter( String name ) throws IOException;

    void finishFixedResources() throws IOException;
}
