package com.installshield.wizard.platform.win32;

import com.installshield.wizard.Wizard;

import java.awt.GraphicsEnvironment;
import java.nio.channels.SocketChannel;

/**
 * Stand-in for starting the installer on Windows: it starts the wizard (Wizard.main, with the
 * same arguments) in this JVM with the system property os.name set to the Windows name given by
 * the system property win32.os.name (by default "Windows XP"), and path.separator and
 * line.separator set to Windows' ";" and CR LF, so the installer's Windows parts
 * run here on the stand-ins for what only Windows has (Win32NativeSystem, Win32NativeRegistry).
 * The JDK's own parts that choose their code by os.name (its networking, its way of starting
 * processes and, where there is a display, its graphics and fonts) are set up first, for the
 * system that really runs here; given on the command line (-Dos.name=...), the name would make
 * them fail.
 */
public class Win32Start
{
    public static void main( String[] args ) throws Exception
    {
        SocketChannel.open().close();
        Class.forName( "java.lang.ProcessImpl" );
        if ( !GraphicsEnvironment.isHeadless() )
        {
            GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        }
        System.setProperty( "os.name", System.getProperty( "win32.os.name", "Windows XP" ) );
        System.setProperty( "path.separator", ";" );
        System.setProperty( "line.separator", "\r\n" );
        Wizard.main( args );
    }
}
