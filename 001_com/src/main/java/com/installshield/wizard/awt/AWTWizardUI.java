package com.installshield.wizard.awt;

import com.installshield.util.FontDef;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardUI;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Window;
import java.io.IOException;
import java.util.Locale;

/**
 * The base of the wizard's window interfaces: a frame of a given size, with the wizard's icon,
 * default font and colours, that shows one panel at a time above a row of navigation buttons,
 * optionally after a splash image shown for a number of seconds while the interface is built.
 * Subclasses build the frame and the buttons with their own toolkit in initialize().
 */
public abstract class AWTWizardUI implements WizardUI
{
    private Wizard wizard;
    private String wizardIcon = "/com/installshield/wizard/images/wizardIcon.gif";
    private int width = 640;
    private int height = 480;
    private FontDef defaultFont = new FontDef( "Dialog", Font.PLAIN, 12 );
    private String splashImage = "/com/installshield/wizard/images/splash.gif";
    private int splashDuration = 2;
    private boolean splashEnabled = true;
    private volatile boolean initialized;
    private String backgroundColor;
    private String foregroundColor;

    /** The id under which the splash image is loaded by a MediaTracker. */
    int trackerID = 0;

    public void initialize( Wizard wizard )
    {
        this.wizard = wizard;
    }

    /**
     * Builds the interface; this base only records that it is built. Subclasses build their
     * frame here, once, and then call this method.
     */
    public void initialize()
    {
        initialized = true;
    }

    public boolean isInitialized()
    {
        return initialized;
    }

    public Wizard getWizard()
    {
        return wizard;
    }

    /** The name of the frame's icon among the installer's resources. */
    public String getWizardIcon()
    {
        return wizardIcon;
    }

    /** The width of the wizard's frame in pixels. */
    public int getWidth()
    {
        return width;
    }

    /** The height of the wizard's frame in pixels. */
    public int getHeight()
    {
        return height;
    }

    /** The font of the frame and of the components that do not set their own (Dialog, plain, 12). */
    public FontDef getDefaultFont()
    {
        return defaultFont;
    }

    public void setDefaultFont( FontDef defaultFont )
    {
        this.defaultFont = defaultFont;
    }

    /**
     * The frame's background colour as an expression that PropertyUtils.createColor reads
     * ("255,255,255", "#ffffff", "UIConstants.SYB_BACKGROUND_COLOR"); null keeps the toolkit's.
     */
    public String getBackgroundColor()
    {
        return backgroundColor;
    }

    public void setBackgroundColor( String backgroundColor )
    {
        this.backgroundColor = backgroundColor;
    }

    /** The frame's foreground (text) colour, as the background colour is given. */
    public String getForegroundColor()
    {
        return foregroundColor;
    }

    public void setForegroundColor( String foregroundColor )
    {
        this.foregroundColor = foregroundColor;
    }

    /** The name of the splash image among the installer's resources. */
    public String getSplashImage()
    {
        return splashImage;
    }

    /** How long the splash image is shown, in seconds. */
    public int getSplashDuration()
    {
        return splashDuration;
    }

    /** Whether the splash image is still to be shown (or showing); false once it is over. */
    public synchronized boolean isSplashEnabled()
    {
        return splashEnabled;
    }

    public synchronized void setSplashEnabled( boolean splashEnabled )
    {
        this.splashEnabled = splashEnabled;
        notifyAll();
    }

    /** Waits until the splash image is over. */
    public synchronized void waitForSplash()
    {
        while ( splashEnabled )
        {
            try
            {
                wait();
            }
            catch ( InterruptedException e )
            {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Whether images are looked up under their localized names first (see getLocalizedFileName). */
    public boolean localizeResources()
    {
        return true;
    }

    /**
     * The name of the most specific variant of a resource for the default locale that the
     * installer carries, the locale inserted before the extension: for German (Germany)
     * "/images/splash.gif" gives "/images/splash_de_DE.gif", else "/images/splash_de.gif", else
     * the name itself.
     */
    public String getLocalizedFileName( String name )
    {
        int dot = name.lastIndexOf( '.' );
        if ( dot < name.lastIndexOf( '/' ) + 1 )
        {
            dot = name.length();
        }
        Locale locale = Locale.getDefault();
        String[] suffixes = { "_" + locale.getLanguage() + "_" + locale.getCountry(), "_" + locale.getLanguage() };
        for ( int i = 0; i < suffixes.length; i++ )
        {
            String candidate = name.substring( 0, dot ) + suffixes[i] + name.substring( dot );
            if ( !suffixes[i].endsWith( "_" ) )
            {
                try
                {
                    wizard.getResource( candidate );
                    return candidate;
                }
                catch ( IOException e )
                {
                    // no such variant; try the next
                }
            }
        }
        return name;
    }

    /** The wizard's frame; null before the interface is initialized. */
    public abstract Frame getFrame();

    /** The Back, Next and Cancel (Finish) buttons. */
    public abstract NavigationController getNavigationController();

    /** A borderless window that shows the splash image at its own size. */
    public class SplashWindow extends Window
    {
        private final Image image;

        public SplashWindow( Frame owner, Image image )
        {
            super( owner );
            this.image = image;
            setSize( image.getWidth( this ), image.getHeight( this ) );
        }

        public void paint( Graphics g )
        {
            g.drawImage( image, 0, 0, this );
        }
    }
}
