package com.installshield.archive;

import java.io.IOException;

/**
 * Chooses the entries of an archive that go into the archive being written, and may give an entry
 * another writer (another name or kind) made by the factory. Returns whether the entry is kept.
 */
public interface ArchiveFilter
{
    boolean filter( ArchiveEntry entry, ResourceWriterFactory factory ) throws IOException;
}
