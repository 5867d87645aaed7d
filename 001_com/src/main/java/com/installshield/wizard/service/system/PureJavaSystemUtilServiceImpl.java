package com.installshield.wizard.service.system;

import java.io.File;
import java.util.Properties;

import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.ServiceException;

/**
 * The system-utility service done in Java, for any system. Environment variables are read from
 * the installer's own environment; Java cannot change the system's, so setting or removing one
 * fails here (the Windows implementor does that).
 */
public class PureJavaSystemUtilServiceImpl extends AbstractServiceImplementor implements SystemUtilService
{
    private boolean rebootRequired;

    public Properties getOSProperties() throws ServiceException
    {
        Properties p = new Properties();
        p.setProperty( "os.name", System.getProperty( "os.name" ) );
        p.setProperty( "os.version", System.getProperty( "os.version" ) );
        p.setProperty( "os.arch", System.getProperty( "os.arch" ) );
        return p;
    }

    public String getEnvironmentVariable( String name ) throws ServiceException
    {
        return System.getenv( name );
    }

    public void setEnvironmentVariable( String name, String value, int level ) throws ServiceException
    {
        throw new ServiceException( "Cannot set the system environment variable " + name + " on this system" );
    }

    public void deleteEnvironmentVariable( String name, int level ) throws ServiceException
    {
        throw new ServiceException( "Cannot remove the system environment variable " + name + " on this system" );
    }

    public void deleteFileOnExit( String name ) throws ServiceException
    {
        new File( name ).deleteOnExit();
    }

    public void setRebootRequired( boolean rebootRequired ) throws ServiceException
    {
        this.rebootRequired = rebootRequired;
        if ( rebootRequired )
        {
            logEvent( this, "msg1", "The system must be restarted to complete the installation." );
        }
    }
}
