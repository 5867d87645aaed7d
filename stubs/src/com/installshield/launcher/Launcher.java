package com.installshield.launcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Properties;
import java.util.Vector;

/**
 * Stand-in for the installer's native launcher (the program that starts an installer and finds or
 * installs the Java runtime it runs with), as the JVM service runs it: <code>launcher -is:in
 * FILE</code>, FILE holding launcher options one a line (the name may come in quotes).
 * <ul>
 * <li><code>-is:jvmsearch VERSION</code>: a Java runtime of at least the version. The one found
 * is the runtime this stand-in runs with; it prints 1, the runtime's home and a JVM file (a new
 * temporary file describing it: JVM_HOME, JVM_EXE, JVM_VERSION), or 0 when it is too old.</li>
 * <li>with <code>-is:jvminstall DIR</code> as well: installs the runtime the installer carries
 * into DIR. The stand-in puts there a bin/java that runs its own runtime, prints what it does,
 * and last the installed program.</li>
 * </ul>
 */
public class Launcher
{
    public static void main( String[] args ) throws Exception
    {
        Vector options = new Vector();
        for ( int i = 0; i + 1 < args.length; i++ )
        {
            if ( args[i].equals( "-is:in" ) )
            {
                String name = args[i + 1].replace( "\"", "" );
                BufferedReader in = new BufferedReader( new InputStreamReader( new FileInputStream( name ), "UTF-8" ) );
                for ( String line = in.readLine(); line != null; line = in.readLine() )
                {
                    options.addElement( line.trim() );
                }
                in.close();
            }
        }
        String version = option( options, "-is:jvmsearch" );
        String target = option( options, "-is:jvminstall" );
        String home = System.getProperty( "java.home" );
        File exe = new File( home, "bin" + File.separator + ( File.separatorChar == '\\' ? "java.exe" : "java" ) );
        if ( target != null )
        {
            System.out.println( "Installing the Java runtime into " + target );
            File bin = new File( target, "bin" );
            bin.mkdirs();
            File java = new File( bin, "java" );
            Writer out = new OutputStreamWriter( new FileOutputStream( java ), "UTF-8" );
            out.write( "#!/bin/sh\nexec \"" + exe + "\" \"$@\"\n" );
            out.close();
            java.setExecutable( true );
            System.out.println();
            System.out.println( java.getPath() );
            return;
        }
        if ( version != null && version.length() > 0 && compare( System.getProperty( "java.specification.version" ), version ) < 0 )
        {
            System.out.println( "0" );
            return;
        }
        File jvm = File.createTempFile( "launcher", ".jvm" );
        Properties p = new Properties();
        p.setProperty( "JVM_HOME", home );
        p.setProperty( "JVM_EXE", exe.getPath() );
        p.setProperty( "JVM_VERSION", System.getProperty( "java.version" ) );
        FileOutputStream out = new FileOutputStream( jvm );
        p.store( out, "the Java runtime found" );
        out.close();
        System.out.println( "1" );
        System.out.println( home );
        System.out.println( jvm.getPath() );
    }

    private static String option( Vector options, String name )
    {
        int i = options.indexOf( name );
        return i >= 0 && i + 1 < options.size() ? (String)options.elementAt( i + 1 ) : null;
    }

    /** The leading digits of a part of a version ("17-ea" gives 17). */
    private static int number( String part )
    {
        String digits = part.replaceAll( "^(\\d*).*$", "$1" );
        return digits.length() == 0 ? 0 : Integer.parseInt( digits );
    }

    /** Compares versions such as 1.8 and 17 part by part. */
    private static int compare( String a, String b )
    {
        String[] x = a.split( "\\." );
        String[] y = b.split( "\\." );
        for ( int i = 0; i < Math.max( x.length, y.length ); i++ )
        {
            int p = i < x.length ? number( x[i] ) : 0;
            int q = i < y.length ? number( y[i] ) : 0;
            if ( p != q )
            {
                return p - q;
            }
        }
        return 0;
    }
}
