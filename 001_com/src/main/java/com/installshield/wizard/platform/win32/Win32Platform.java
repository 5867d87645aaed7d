package com.installshield.wizard.platform.win32;

/**
 * The Win32 platform: the installer runs on it when the os.name system property names Windows
 * (starts with "Windows"). Its support here (the Win32 implementors of the services and their
 * native calls) is version 1.1.
 */
public class Win32Platform
{
    private static final int MAJOR_VERSION = 1;
    private static final int MINOR_VERSION = 1;

    private Win32Platform()
    {
    }

    /**
     * True on Windows when a caller built for version major.minor of the Win32 support can use
     * this one: the same major version, and a minor version no higher than this one's.
     */
    public static boolean isCompatibleWith( int major, int minor )
    {
        return System.getProperty( "os.name", "" ).startsWith( "Windows" ) && major == MAJOR_VERSION && minor <= MINOR_VERSION;
    }
}
