package com.installshield.wizard.platform.win32;

import com.installshield.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Vector;

/**
 * Loads the JNI DLL that holds the native calls of the Win32 services. The installer carries it
 * as the resource getJNIDLLResourceName(); it is written under its own name to a newly created
 * directory in the temporary directory and loaded from there, once per run.
 */
public class Win32Utils
{
    private static final String JNI_DLL = "win32ppk.dll";

    private static Vector loaded = new Vector();

    private Win32Utils()
    {
    }

    public static String getJNIDLLName()
    {
        return JNI_DLL;
    }

    /** The DLL's resource name, beside this class. */
    public static String getJNIDLLResourceName()
    {
        return "com/installshield/wizard/platform/win32/" + JNI_DLL;
    }

    /** A DLL that cannot be written out or loaded gives an IOException. */
    public static synchronized void loadDLL( URL dll, String dllName ) throws IOException
    {
        if ( loaded.contains( dllName ) )
        {
            return;
        }
        File dir = File.createTempFile( "win32ppk", null );
        if ( !dir.delete() || !dir.mkdir() )
        {
            throw new IOException( "cannot create " + dir );
        }
        dir.deleteOnExit();
        File file = new File( dir, dllName );
        file.deleteOnExit();
        InputStream in = dll.openStream();
        try
        {
            OutputStream out = new FileOutputStream( file );
            try
            {
                FileUtils.copy( in, out );
            }
            finally
            {
                out.close();
            }
        }
        finally
        {
            in.close();
        }
        try
        {
            System.load( file.getAbsolutePath() );
        }
        catch ( UnsatisfiedLinkError e )
        {
            throw new IOException( "cannot load " + file + ": " + e.getMessage() );
        }
        loaded.addElement( dllName );
    }
}
