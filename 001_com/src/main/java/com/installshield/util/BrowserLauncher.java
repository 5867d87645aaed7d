package com.installshield.util;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Opens a URL in the system's web browser through the desktop of the running Java. Where Java
 * knows no desktop browser (no desktop support, or a system without one), opening fails with an
 * IOException that names the URL, and the caller reports it.
 */
public class BrowserLauncher
{
    private BrowserLauncher()
    {
    }

    public static void openURL( String url ) throws IOException
    {
        if ( !Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported( Desktop.Action.BROWSE ) )
        {
            throw new IOException( "no web browser is known to open " + url );
        }
        try
        {
            Desktop.getDesktop().browse( new URI( url ) );
        }
        catch ( URISyntaxException e )
        {
            throw new IOException( "not a URL: " + url, e );
        }
    }
}
