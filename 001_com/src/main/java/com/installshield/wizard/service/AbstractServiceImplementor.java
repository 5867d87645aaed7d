package com.installshield.wizard.service;

import java.io.IOException;
import java.net.URL;

/**
 * The work behind a service. Of the implementors of one service, the one whose
 * getSystemCompatibility is highest runs; 0 means it cannot run on this system.
 */
public abstract class AbstractServiceImplementor
{
    private WizardServices services;

    public int getSystemCompatibility()
    {
        return 1;
    }

    public void setServices( WizardServices services )
    {
        this.services = services;
    }

    public WizardServices getServices()
    {
        return services;
    }

    /** Called once the implementor has its services. */
    protected void initialized()
    {
    }

    public URL getResource( String name ) throws IOException
    {
        URL url = getClass().getResource( name.startsWith( "/" ) ? name : "/" + name );
        if ( url == null )
        {
            throw new IOException( "resource not found: " + name );
        }
        return url;
    }

    public void logEvent( Object source, String type, Object message )
    {
        if ( services != null )
        {
            services.logEvent( source, type, message );
        }
    }
}
