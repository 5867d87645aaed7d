package com.installshield.wizard.service;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Creates services by name from the table services.properties beside this class. Each entry
 * lists classes: where the first is a service front (an AbstractService), the others are its
 * implementors; otherwise the classes are implementors of the service itself. Of the
 * implementors that load here, the one with the highest system compatibility (above 0) serves.
 */
public class ServiceFactory
{
    private Properties table = new Properties();

    public ServiceFactory()
    {
        try
        {
            InputStream in = ServiceFactory.class.getResourceAsStream( "services.properties" );
            if ( in != null )
            {
                table.load( in );
                in.close();
            }
        }
        catch ( IOException e )
        {
            throw new IllegalStateException( "services.properties: " + e.getMessage() );
        }
    }

    /** The class name of what does the work of a service: its implementor's, or its own. */
    public static String getCurrentImplementorType( Object service )
    {
        if ( service instanceof AbstractService && ( (AbstractService)service ).getImplementor() != null )
        {
            return ( (AbstractService)service ).getImplementor().getClass().getName();
        }
        return service.getClass().getName();
    }

    public Object createService( String name, WizardServices services ) throws ServiceException
    {
        String classes = table.getProperty( name );
        if ( classes == null )
        {
            throw new ServiceException( "no service named " + name );
        }
        AbstractService front = null;
        AbstractServiceImplementor best = null;
        for ( StringTokenizer t = new StringTokenizer( classes, ", " ); t.hasMoreTokens(); )
        {
            Object o;
            try
            {
                o = Class.forName( t.nextToken() ).getDeclaredConstructor().newInstance();
            }
            catch ( ReflectiveOperationException | LinkageError e )
            {
                continue;
            }
            if ( o instanceof AbstractService )
            {
                front = (AbstractService)o;
            }
            else if ( o instanceof AbstractServiceImplementor )
            {
                AbstractServiceImplementor impl = (AbstractServiceImplementor)o;
                if ( impl.getSystemCompatibility() > 0
                     && ( best == null || impl.getSystemCompatibility() > best.getSystemCompatibility() ) )
                {
                    best = impl;
                }
            }
        }
        if ( best == null )
        {
            throw new ServiceException( "no implementor of " + name + " runs on this system" );
        }
        best.setServices( services );
        best.initialized();
        if ( front == null )
        {
            return best;
        }
        front.setImplementor( best );
        return front;
    }
}
