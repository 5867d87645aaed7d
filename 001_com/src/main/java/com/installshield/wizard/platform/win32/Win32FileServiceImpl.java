package com.installshield.wizard.platform.win32;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.PureJavaFileServiceImpl;

/**
 * The file service on Windows: as the pure-Java one, but the system's main directory "os_main"
 * is the Windows directory as Windows reports it through the JNI DLL's native call (here its
 * stand-in, Win32NativeSystem).
 */
public class Win32FileServiceImpl extends PureJavaFileServiceImpl
{
    public int getSystemCompatibility()
    {
        return Win32Platform.isCompatibleWith( 1, 1 ) ? 5 : 0;
    }

    public String getNamedDirectory( String name ) throws ServiceException
    {
        if ( name.equals( "os_main" ) )
        {
            return Win32NativeSystem.getWindowsDirectory();
        }
        return super.getNamedDirectory( name );
    }
}
