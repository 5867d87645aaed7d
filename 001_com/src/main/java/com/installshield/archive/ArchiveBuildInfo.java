package com.installshield.archive;

import java.io.IOException;

/**
 * What an archive stream tells of the archive it builds: its application archive (the file or
 * folder that starts the installer), where that is while it is written, its size, and room kept
 * on a media disk for what is added after the build.
 */
public interface ArchiveBuildInfo
{
    String getApplicationArchiveName();

    String getApplicationArchiveHome();

    long getApplicationArchiveSize() throws IOException;

    void reserveMediaDiskSize( int diskNumber, long bytes );
}
