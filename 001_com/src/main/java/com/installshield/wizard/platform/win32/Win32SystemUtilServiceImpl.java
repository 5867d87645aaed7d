package com.installshield.wizard.platform.win32;

import com.installshield.util.FileUtils;
import com.installshield.wizard.platform.common.environment.GenericEnvironmentVariableManager;
import com.installshield.wizard.platform.win32.environment.AutoexecEnvironmentVariableManager;
import com.installshield.wizard.platform.win32.environment.WinMEEnvironmentVariableManager;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.PureJavaSystemUtilServiceImpl;

import java.io.File;
import java.io.IOException;

/**
 * The system-utility service on Windows. System environment variables are kept where the
 * Windows version keeps them: Windows 95 and 98 in the section of autoexec.bat on the boot drive
 * (AutoexecEnvironmentVariableManager), Windows Me in its registry environment, refreshed by
 * regenv32 (WinMEEnvironmentVariableManager), and the NT family (NT, 2000, XP and later) as
 * values of HKEY_LOCAL_MACHINE\SYSTEM\CurrentControlSet\Control\Session Manager\Environment,
 * through win32RegistryService. A variable not kept there is read from the installer's own
 * environment.
 */
public class Win32SystemUtilServiceImpl extends PureJavaSystemUtilServiceImpl
{
    private static final int HKEY_LOCAL_MACHINE = 4;
    private static final String ENVIRONMENT = "SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment";

    public int getSystemCompatibility()
    {
        return Win32Platform.isCompatibleWith( 1, 1 ) ? 5 : 0;
    }

    public String getEnvironmentVariable( String name ) throws ServiceException
    {
        String value = null;
        if ( isNT() )
        {
            if ( registry().valueExists( HKEY_LOCAL_MACHINE, ENVIRONMENT, name ) )
            {
                value = registry().getStringValue( HKEY_LOCAL_MACHINE, ENVIRONMENT, name, false );
            }
        }
        else
        {
            GenericEnvironmentVariableManager kept = environment();
            if ( kept.variableExists( name ) )
            {
                value = kept.getVariable( name );
            }
        }
        return value != null ? value : System.getenv( name );
    }

    /** On the NT family a value that refers to other variables (%NAME%) is kept expandable. */
    public void setEnvironmentVariable( String name, String value, int level ) throws ServiceException
    {
        if ( isNT() )
        {
            registry().setStringValue( HKEY_LOCAL_MACHINE, ENVIRONMENT, name, value.indexOf( '%' ) >= 0, value );
            return;
        }
        GenericEnvironmentVariableManager kept = environment();
        kept.setVariable( name, value );
        persist( kept );
    }

    public void deleteEnvironmentVariable( String name, int level ) throws ServiceException
    {
        if ( isNT() )
        {
            if ( registry().valueExists( HKEY_LOCAL_MACHINE, ENVIRONMENT, name ) )
            {
                registry().deleteValue( HKEY_LOCAL_MACHINE, ENVIRONMENT, name, true );
            }
            return;
        }
        GenericEnvironmentVariableManager kept = environment();
        kept.deleteVariable( name );
        persist( kept );
    }

    private static boolean isNT()
    {
        String os = System.getProperty( "os.name" );
        return !( os.equals( "Windows 95" ) || os.equals( "Windows 98" ) || os.equals( "Windows Me" ) );
    }

    private Win32RegistryService registry() throws ServiceException
    {
        return (Win32RegistryService)getServices().getService( "win32RegistryService" );
    }

    /** The variables as Windows Me or autoexec.bat (made when missing) hold them now. */
    private GenericEnvironmentVariableManager environment() throws ServiceException
    {
        String autoexec = FileUtils.createFileName( new File( Win32NativeSystem.getWindowsDirectory() ).getParent(), "autoexec.bat" );
        try
        {
            GenericEnvironmentVariableManager kept;
            if ( System.getProperty( "os.name" ).equals( "Windows Me" ) )
            {
                kept = new WinMEEnvironmentVariableManager( this, Win32NativeSystem.getSystemDirectory() );
            }
            else
            {
                new File( autoexec ).createNewFile();
                kept = new AutoexecEnvironmentVariableManager( this, autoexec );
            }
            kept.initialize();
            return kept;
        }
        catch ( IOException e )
        {
            throw new ServiceException( "cannot read " + autoexec + ": " + e.getMessage() );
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
            throw new ServiceException( "cannot write the environment: " + e.getMessage() );
        }
    }
}
