/*
 * Turns a context, an optional folder and a title into the path of a .desktop file, then reads
 * that file or deletes it. Both public methods resolve the path through item, so they always agree
 * on where an item lives.
 */
package com.installshield.product.service.desktop;

import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The desktop as desktop entry files: an item is &lt;folder&gt;/&lt;title&gt;.desktop under the
 * applications folder of the user (~/.local/share/applications) or of all users
 * (/usr/share/applications); its attributes are the entry's key=value lines.
 */
public class PureJavaDesktopServiceImpl extends AbstractServiceImplementor implements DesktopService
{
    public PureJavaDesktopServiceImpl()
    {
    }

    public Properties getDesktopItemAttributes( String context, String folderName, String title ) throws ServiceException
    {
        File item = item( context, folderName, title );
        // A missing path or a directory fails here, before any read, so the caller gets a
        // ServiceException rather than an IOException.
        if ( !item.isFile() )
        {
            throw new ServiceException( "no desktop item " + item );
        }
        Properties attributes = new Properties();
        try
        {
            InputStream in = new FileInputStream( item );
            try
            {
                // The bytes are decoded as UTF-8 through a Reader, so non-ASCII titles survive,
                // and the lines are then parsed in Java properties syntax.
                attributes.load( new InputStreamReader( in, "UTF-8" ) );
            }
            finally
            {
                // The raw stream is closed in finally, so it is released even when load throws.
                in.close();
            }
        }
        catch ( IOException e )
        {
            throw new ServiceException( e );
        }
        return attributes;
    }

    /** Deletes the item, and its folder once it is empty. */
    public void removeDesktopItem( String context, String folderName, String title ) throws ServiceException
    {
        File item = item( context, folderName, title );
        // A missing item is not an error; only a failed delete of an existing file throws.
        if ( item.exists() && !item.delete() )
        {
            throw new ServiceException( "cannot remove the desktop item " + item );
        }
        if ( folderName != null && folderName.length() > 0 )
        {
            // File.delete on a directory succeeds only when it is empty, so a folder still holding
            // other items stays, and the result is ignored.
            item.getParentFile().delete();
        }
    }

    private static File item( String context, String folderName, String title )
    {
        // Any context other than "allUsers", null included, means the current user, whose home is
        // taken from is.user.home when set, else user.home. For example, context "user", folder
        // "Tools" and title "Editor" give <home>/.local/share/applications/Tools/Editor.desktop.
        File base = "allUsers".equals( context ) ? new File( "/usr/share/applications" )
            : new File( System.getProperty( "is.user.home", System.getProperty( "user.home" ) ), ".local/share/applications" );
        // A null or empty folder puts the item directly under the base folder.
        File folder = folderName == null || folderName.length() == 0 ? base : new File( base, folderName );
        return new File( folder, title + ".desktop" );
    }
}
