package com.installshield.wizard.service.system;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import com.installshield.wizard.platform.common.environment.GenericEnvironmentVariableManager;
import com.installshield.wizard.platform.common.environment.ShellScriptEnvironmentVariableManager;
import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.ServiceException;

/**
 * The system-utility service done in Java, for any system. The system environment variables it
 * sets or removes are kept in the login script .profile in the user's home (user.home as the
 * installer started), through a ShellScriptEnvironmentVariableManager; a variable not kept there
 * is read from the installer's own environment.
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
        if ( new File( environmentScript() ).isFile() )
        {
            GenericEnvironmentVariableManager kept = environment();
            if ( kept.variableExists( name ) )
            {
                return kept.getVariable( name );
            }
        }
        return System.getenv( name );
    }

    public void setEnvironmentVariable( String name, String value, int level ) throws ServiceException
    {
        GenericEnvironmentVariableManager kept = environment();
        kept.setVariable( name, value );
        persist( kept );
    }

    /** A variable only the system has is kept empty, so the script clears it. */
    public void deleteEnvironmentVariable( String name, int level ) throws ServiceException
    {
        GenericEnvironmentVariableManager kept = environment();
        if ( kept.variableExists( name ) )
        {
            kept.deleteVariable( name );
        }
        else if ( System.getenv( name ) != null )
        {
            kept.setVariable( name, "" );
        }
        persist( kept );
    }

    private static String environmentScript()
    {
        return System.getProperty( "is.user.home", System.getProperty( "user.home" ) ) + File.separator + ".profile";
    }

    /** The variables of the script as it is now; the script is created when missing. */
    private GenericEnvironmentVariableManager environment() throws ServiceException
    {
        try
        {
            new File( environmentScript() ).createNewFile();
            GenericEnvironmentVariableManager kept = new ShellScriptEnvironmentVariableManager( environmentScript() );
            kept.initialize();
            return kept;
        }
        catch ( IOException e )
        {
            throw new ServiceException( "cannot read the environment script " + environmentScript() + ": " + e.getMessage() );
        }
    }

    private void persist( GenericEnvironmentVariableManager kept ) throws ServiceException
    {
        try
        {
            kept.makeUpdatePersistent();
        }
        catch ( IOException e )
        {
            throw new ServiceException( "cannot write the environment script " + environmentScript() + ": " + e.getMessage() );
        }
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
