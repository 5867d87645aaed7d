/*
 * Wraps one Wizard and hands the home, resources, installer ID, named values and UI calls on to
 * it. getService creates a service through the factory on its first request and returns that same
 * instance afterwards. Prompts and messages go to the wizard's UI when it has one. Without a UI,
 * prompts return their default and messages are logged. Queued index ranges have their media
 * checked at once, and the wizard exits if any disk is missing.
 */
package com.installshield.wizard.service;

import com.installshield.archive.ResourceReaderFactory;
import com.installshield.archive.StandardResourceReaderFactory;
import com.installshield.archive.index.ResourceIndexRange;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.StringResolverUtil;
import com.installshield.util.UserInputRequest;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardUI;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The services of one running wizard: services are created by name on first use and kept.
 */
public class WizardServicesImpl implements WizardServices
{
    private Wizard wizard;
    private ServiceFactory factory = new ServiceFactory();
    /**
     * Each name maps to the one instance made for it; nothing here removes an entry.
     */
    private Hashtable services = new Hashtable();
    private WizardLog log = new WizardLog();
    /**
     * Filled by queueIndexedResources and emptied only by clearIndexedResourceQueue, both under
     * this object's lock.
     */
    private Vector indexedResources = new Vector();

    public WizardServicesImpl( Wizard wizard )
    {
        this.wizard = wizard;
    }

    public synchronized Object getService( String name ) throws ServiceException
    {
        // The lookup and the creation share the lock, so two threads asking for the same name get
        // one instance.
        Object service = services.get( name );
        if ( service == null )
        {
            service = factory.createService( name, this );
            services.put( name, service );
        }
        return service;
    }

    public String resolveString( String s )
    {
        return StringResolverUtil.resolveString( this, s, wizard );
    }

    public void logEvent( Object source, String type, Object message )
    {
        log.logEvent( source, type, message );
    }

    public WizardLog getWizardLog()
    {
        return log;
    }

    public String getHome()
    {
        return wizard.getHome();
    }

    public java.net.URL getResource( String name ) throws java.io.IOException
    {
        return wizard.getResource( name );
    }

    public String getId()
    {
        return wizard.getInstallerId();
    }

    public WizardServices getWizardServices( String installerId ) throws ServiceException
    {
        // Only the running wizard's own ID resolves, to this object; a null or any other ID
        // throws.
        if ( installerId != null && installerId.equals( wizard.getInstallerId() ) )
        {
            return this;
        }
        throw new ServiceException( "no installer with ID " + installerId + " is running" );
    }

    public Object getUserInput( String title, String message, Object[] options, Object defaultOption )
    {
        WizardUI ui = wizard.getUI();
        if ( ui == null )
        {
            return defaultOption;
        }
        // Options are read only when a UI exists, so they must then be non-null; e.g. {1, "Yes"}
        // becomes the texts {"1", "Yes"}.
        String[] texts = new String[options.length];
        for ( int i = 0; i < options.length; i++ )
        {
            texts[i] = String.valueOf( options[i] );
        }
        UserInputRequest request = new UserInputRequest( title, message, 4, texts, defaultOption == null ? null : String.valueOf( defaultOption ) );
        return ui.userInputRequested( request ).getResponse();
    }

    public void displayUserMessage( String title, String message, int type )
    {
        WizardUI ui = wizard.getUI();
        if ( ui == null )
        {
            // With no UI the type is ignored and the text is logged as "title: message".
            logEvent( this, "msg1", title + ": " + message );
        }
        else
        {
            ui.displayUserMessage( title, message, type );
        }
    }

    public Object getValue( String key )
    {
        return wizard.getValue( key );
    }

    public void setValue( String key, Object value )
    {
        wizard.setValue( key, value );
    }

    /** The resource reader of the wizard's home. */
    public ResourceReaderFactory getResourceReaderFactory()
    {
        return wizard.getResourceReaderFactory();
    }

    /**
     * The archive index ranges the running install reads its resources from. The media disks they
     * lie on are looked for at once: when one is not there, the installer ends, naming it, before
     * the install copies anything.
     */
    public synchronized void queueIndexedResources( ResourceIndexRange[] ranges )
    {
        for ( int i = 0; i < ranges.length; i++ )
        {
            // The ranges are queued before the media check, so they stay queued even when the
            // wizard then exits.
            indexedResources.addElement( ranges[i] );
        }
        int missing = 0;
        try
        {
            ResourceReaderFactory resources = getResourceReaderFactory();
            // Only a StandardResourceReaderFactory can check media; any other reader counts as
            // nothing missing, and an IOException is logged and also leaves missing at 0.
            missing = resources instanceof StandardResourceReaderFactory ? ( (StandardResourceReaderFactory)resources ).findMissingMedia( ranges ) : 0;
        }
        catch ( IOException e )
        {
            logEvent( this, "err", e );
        }
        if ( missing > 0 )
        {
            // E.g. two missing disks pass "2" into the localized message, and the wizard exits
            // with code 1.
            wizard.exit( 1, LocalizedStringResolver.resolve( "com.installshield.wizard.i18n.WizardResources", "WizardServicesImpl.mediaMissing",
                                                             new String[] { String.valueOf( missing ) } ) );
        }
    }

    public synchronized void clearIndexedResourceQueue()
    {
        indexedResources.removeAllElements();
    }
}
