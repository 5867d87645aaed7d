package com.installshield.wizard.platform.win32.environment;

import com.installshield.wizard.platform.win32.Win32NativeRegistry;
import com.installshield.wizard.service.ServiceException;

/**
 * The system environment of Windows Me, which it keeps as values of the registry key
 * HKEY_LOCAL_MACHINE\System\CurrentControlSet\Control\SessionManager\Environment and makes
 * current when regenv32 runs or the system restarts. The registry is reached through the native
 * calls of the JNI DLL (here their stand-in, Win32NativeRegistry).
 */
public class WindowsEnvironment
{
    private static final int HKEY_LOCAL_MACHINE = 4;
    private static final String ENVIRONMENT_KEY = "System\\CurrentControlSet\\Control\\SessionManager\\Environment";
    private static final int REG_SZ = 1;

    private WindowsEnvironment()
    {
    }

    /** Sets the variable, or deletes it when value is null. */
    public static void winMESetEnvironmentVariable( String name, String value ) throws ServiceException
    {
        if ( value == null )
        {
            if ( Win32NativeRegistry.valueExists( HKEY_LOCAL_MACHINE, ENVIRONMENT_KEY, name ) )
            {
                Win32NativeRegistry.deleteValue( HKEY_LOCAL_MACHINE, ENVIRONMENT_KEY, name );
            }
            return;
        }
        Win32NativeRegistry.setValue( HKEY_LOCAL_MACHINE, ENVIRONMENT_KEY, name, REG_SZ, value );
    }

    /** The value as kept, its %NAME% references not expanded; null when the variable is not set. */
    public static String winMEGetRawEnvironmentVariable( String name ) throws ServiceException
    {
        if ( !Win32NativeRegistry.valueExists( HKEY_LOCAL_MACHINE, ENVIRONMENT_KEY, name ) )
        {
            return null;
        }
        return Win32NativeRegistry.getValue( HKEY_LOCAL_MACHINE, ENVIRONMENT_KEY, name );
    }
}
