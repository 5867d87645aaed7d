package com.installshield.wizard.platform.win32;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the directories that Windows reports through the JNI DLL's native calls
 * (GetWindowsDirectory, GetSystemDirectory) and for Windows Me's environment refresh program
 * regenv32 in the system directory. The boot drive C:\ is the directory named by the system
 * property win32.drive (by default win32 in the user's home); the Windows directory is WINDOWS
 * on it, the system directory WINDOWS/SYSTEM. They are made on first use, as they always exist
 * on Windows, and regenv32 is put there as a shell script that notes each run (its arguments)
 * in regenv32.log beside it.
 */
public class Win32NativeSystem
{
    private static final String REGENV32 = "#!/bin/sh\n"
        + "# Stand-in for Windows Me's regenv32, which makes the environment kept in the registry\n"
        + "# the system's: it notes each run in regenv32.log beside it.\n"
        + "echo \"regenv32 $*\" >> \"$(dirname \"$0\")/regenv32.log\"\n";

    private Win32NativeSystem()
    {
    }

    public static String getWindowsDirectory()
    {
        return directory( "WINDOWS" ).getPath();
    }

    public static String getSystemDirectory()
    {
        File dir = directory( "WINDOWS" + File.separator + "SYSTEM" );
        File regenv32 = new File( dir, "regenv32" );
        if ( !regenv32.exists() )
        {
            try
            {
                OutputStream out = new FileOutputStream( regenv32 );
                out.write( REGENV32.getBytes() );
                out.close();
                regenv32.setExecutable( true );
            }
            catch ( IOException e )
            {
                // the program is missing then, as on a system that lacks it
            }
        }
        return dir.getPath();
    }

    private static File directory( String path )
    {
        String drive = System.getProperty( "win32.drive" );
        File dir = new File( drive != null ? new File( drive ) : new File( System.getProperty( "user.home" ), "win32" ), path );
        dir.mkdirs();
        return dir;
    }
}
