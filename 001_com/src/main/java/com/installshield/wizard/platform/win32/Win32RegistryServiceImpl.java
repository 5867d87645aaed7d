/*
 * Forwards each registry call to Win32NativeRegistry, which passes value data as strings. The
 * setters encode the data as text, and the getters decode it only after data() has checked that
 * the stored type is the one asked for. Key creation and deletion join parentKey and name with
 * path(). getSystemCompatibility reports 5 on a compatible Windows and 0 elsewhere, so a factory
 * that picks the highest compatibility passes this implementor over off Windows.
 */
package com.installshield.wizard.platform.win32;

import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.ServiceException;

/**
 * The Windows registry service on Windows: each call goes to the registry through the native
 * calls of the JNI DLL (here their stand-in, Win32NativeRegistry). Values are read only as the
 * type they have; a 32-bit value is kept as its unsigned number, binary data as hex digits.
 */
public class Win32RegistryServiceImpl extends AbstractServiceImplementor implements Win32RegistryService
{
    /**
     * Type codes passed to Win32NativeRegistry.setValue and compared with what getValueType
     * returns.
     */
    private static final int REG_SZ = 1;
    private static final int REG_EXPAND_SZ = 2;
    private static final int REG_BINARY = 3;
    private static final int REG_DWORD = 4;

    public int getSystemCompatibility()
    {
        return Win32Platform.isCompatibleWith( 1, 1 ) ? 5 : 0;
    }

    public boolean keyExists( int root, String key ) throws ServiceException
    {
        return Win32NativeRegistry.keyExists( root, key );
    }

    public void createKey( int root, String parentKey, String name ) throws ServiceException
    {
        Win32NativeRegistry.createKey( root, path( parentKey, name ) );
    }

    public boolean isKeyEmpty( int root, String key ) throws ServiceException
    {
        return Win32NativeRegistry.isKeyEmpty( root, key );
    }

    public void deleteKey( int root, String parentKey, String name, boolean recursive ) throws ServiceException
    {
        String key = path( parentKey, name );
        // Without recursive, a key holding anything is refused before the native delete, so the
        // native delete is reached only for empty keys or recursive requests.
        if ( !recursive && !Win32NativeRegistry.isKeyEmpty( root, key ) )
        {
            throw new ServiceException( "the registry key " + key + " is not empty" );
        }
        Win32NativeRegistry.deleteKey( root, key );
    }

    public boolean valueExists( int root, String key, String name ) throws ServiceException
    {
        return Win32NativeRegistry.valueExists( root, key, name );
    }

    public int getValueType( int root, String key, String name ) throws ServiceException
    {
        return Win32NativeRegistry.getValueType( root, key, name );
    }

    public void deleteValue( int root, String key, String name, boolean flush ) throws ServiceException
    {
        Win32NativeRegistry.deleteValue( root, key, name );
    }

    /** With expand, the %NAME% references of a REG_EXPAND_SZ value take the installer's environment values. */
    public String getStringValue( int root, String key, String name, boolean expand ) throws ServiceException
    {
        int type = Win32NativeRegistry.getValueType( root, key, name );
        // A REG_EXPAND_SZ value is read as that type and any other type is read as REG_SZ, so
        // data() throws for a binary or DWORD value.
        String value = data( root, key, name, type == REG_EXPAND_SZ ? REG_EXPAND_SZ : REG_SZ );
        if ( !expand || type != REG_EXPAND_SZ )
        {
            return value;
        }
        StringBuffer expanded = new StringBuffer();
        int at = 0;
        // The variable at marks the first character not yet copied. For example, "%TEMP%\x%" with
        // TEMP=C:\T first appends "C:\T" and sets at to 6. The '%' at index 8 has no closing one,
        // so the loop breaks and "\x%" is copied as it is.
        for ( int start = value.indexOf( '%' ); start >= 0; start = value.indexOf( '%', at ) )
        {
            int end = value.indexOf( '%', start + 1 );
            if ( end < 0 )
            {
                break;
            }
            // An unset variable keeps its %NAME% text unchanged.
            String variable = System.getenv( value.substring( start + 1, end ) );
            expanded.append( value.substring( at, start ) ).append( variable != null ? variable : value.substring( start, end + 1 ) );
            at = end + 1;
        }
        return expanded.append( value.substring( at ) ).toString();
    }

    public void setStringValue( int root, String key, String name, boolean expandable, String value ) throws ServiceException
    {
        Win32NativeRegistry.setValue( root, key, name, expandable ? REG_EXPAND_SZ : REG_SZ, value );
    }

    public int get32BitValue( int root, String key, String name ) throws ServiceException
    {
        // The data is read as unsigned decimal text, as set32BitValue writes it. Parsing it as a
        // long accepts values above Integer.MAX_VALUE, and the cast keeps the same 32 bits, so
        // "4294967295" gives -1.
        return (int)Long.parseLong( data( root, key, name, REG_DWORD ) );
    }

    public void set32BitValue( int root, String key, String name, int value ) throws ServiceException
    {
        // Masking with 0xFFFFFFFFL turns a negative int into its unsigned value, so -1 is written
        // as "4294967295".
        Win32NativeRegistry.setValue( root, key, name, REG_DWORD, String.valueOf( value & 0xFFFFFFFFL ) );
    }

    public byte[] getBinaryValue( int root, String key, String name ) throws ServiceException
    {
        String hex = data( root, key, name, REG_BINARY );
        // There are two hex digits per byte, so an odd trailing digit is dropped by the integer
        // division.
        byte[] bytes = new byte[hex.length() / 2];
        for ( int i = 0; i < bytes.length; i++ )
        {
            bytes[i] = (byte)Integer.parseInt( hex.substring( 2 * i, 2 * i + 2 ), 16 );
        }
        return bytes;
    }

    public void setBinaryValue( int root, String key, String name, byte[] value ) throws ServiceException
    {
        StringBuffer hex = new StringBuffer();
        for ( int i = 0; i < value.length; i++ )
        {
            // OR-ing with 0x100 forces three hex digits, and substring(1) then drops the leading
            // 1. Byte 0x0A gives "10a" and then "0a"; byte -1 masks to 0xFF and gives "ff".
            hex.append( Integer.toHexString( ( value[i] & 0xFF ) | 0x100 ).substring( 1 ) );
        }
        Win32NativeRegistry.setValue( root, key, name, REG_BINARY, hex.toString() );
    }

    /** The data of a value that has the given type. */
    private static String data( int root, String key, String name, int type ) throws ServiceException
    {
        // Checking the type before reading makes the caller get a ServiceException instead of
        // misreading data of another type.
        if ( Win32NativeRegistry.getValueType( root, key, name ) != type )
        {
            throw new ServiceException( "the value " + name + " of the registry key " + key + " is not of type " + type );
        }
        return Win32NativeRegistry.getValue( root, key, name );
    }

    private static String path( String parentKey, String name )
    {
        // A null or empty parent puts name directly under the root. Otherwise the two are joined
        // with one backslash, so "Software" and "App" give "Software\App".
        return parentKey == null || parentKey.length() == 0 ? name : parentKey + "\\" + name;
    }
}
