package com.installshield.util;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * Helpers for zip and jar files.
 */
public class ZipUtils
{
    private ZipUtils()
    {
    }

    /** Whether the zip holds no entries; an empty file counts as an empty zip. */
    public static boolean isZipEmpty( String path ) throws IOException
    {
        if ( new File( path ).length() == 0 )
        {
            return true;
        }
        ZipFile zip = new ZipFile( path );
        try
        {
            return zip.size() == 0;
        }
        finally
        {
            zip.close();
        }
    }
}
