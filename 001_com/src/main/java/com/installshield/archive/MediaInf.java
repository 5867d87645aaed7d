package com.installshield.archive;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The media.inf file at the top of each media disk of an archive: it says which disk of the
 * archive the folder is, so that an installer finds its disks wherever they are mounted.
 */
public class MediaInf
{
    private int mediaNumber;

    public MediaInf( int mediaNumber )
    {
        this.mediaNumber = mediaNumber;
    }

    public int getMediaNumber()
    {
        return mediaNumber;
    }

    public void write( OutputStream out ) throws IOException
    {
        out.write( ( "media=" + mediaNumber + "\n" ).getBytes( "ISO-8859-1" ) );
        out.flush();
    }

    /** The media.inf in the stream; the stream is not closed. */
    public static MediaInf read( InputStream in ) throws IOException
    {
        Properties p = new Properties();
        p.load( in );
        return new MediaInf( Integer.parseInt( p.getProperty( "media", "0" ).trim() ) );
    }
}
