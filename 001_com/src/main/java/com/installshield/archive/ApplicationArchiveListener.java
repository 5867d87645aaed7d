package com.installshield.archive;

/**
 * Told when an archive stream has finished its application archive: the part that holds the
 * installer's classes and definitions and starts it.
 */
public interface ApplicationArchiveListener
{
    void applicationArchiveFinished( ArchiveBuildInfo info );
}
