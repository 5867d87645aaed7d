/*
 * Emulates a registry in a properties file, win32registry.properties in user.home. Every call
 * reads the whole file, and every change writes it all back. A key is an entry "k:root\key" with
 * empty text. A value is an entry "v:root\key\\name" whose text is "type:data", with type 1 or 2
 * from setStringValue (2 when expandable), 3 for hex bytes and 4 for a 32-bit number. The
 * environment key under root 4 never touches the file and goes to the system utility service
 * instead. A value can only be set once its key has been created.
 */
package com.installshield.wizard.platform.win32;

import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * The Windows registry service done in Java, for systems without the registry: keys and values
 * are kept in the file win32registry.properties in the user's home (user.home). As on Windows,
 * the values of HKEY_LOCAL_MACHINE\SYSTEM\CurrentControlSet\Control\Session Manager\Environment
 * are the system environment variables, here those of the system utility service.
 */
public class PureJavaWin32RegistryServiceImpl extends AbstractServiceImplementor implements Win32RegistryService
{
    /**
     * Lowercase with single backslashes, because isEnvironment compares it with the lowercased
     * key.
     */
    private static final String ENVIRONMENT = "system\\currentcontrolset\\control\\session manager\\environment";
    private static final int HKEY_LOCAL_MACHINE = 4;

    public boolean keyExists( int root, String key ) throws ServiceException
    {
        // The environment key counts as existing even though it has no entry in the file.
        return isEnvironment( root, key ) || load().containsKey( keyEntry( root, key ) );
    }

    public void createKey( int root, String parentKey, String name ) throws ServiceException
    {
        Properties registry = load();
        // Parent keys are not created: createKey(4, "a", "b") stores only "k:4\a\b", so
        // keyExists(4, "a") stays false.
        registry.setProperty( keyEntry( root, path( parentKey, name ) ), "" );
        save( registry );
    }

    public boolean isKeyEmpty( int root, String key ) throws ServiceException
    {
        // For key "Software\Foo" under root 4, prefix is "k:4\software\foo\" (its subkeys) and
        // values is "v:4\software\foo\\" (its own values). The trailing separator keeps
        // "software\foobar" from matching.
        String prefix = keyEntry( root, key ) + "\\";
        String values = valueEntry( root, key, "" );
        for ( Enumeration e = load().keys(); e.hasMoreElements(); )
        {
            String entry = (String)e.nextElement();
            if ( entry.startsWith( prefix ) || entry.startsWith( values ) )
            {
                return false;
            }
        }
        return true;
    }

    public void deleteKey( int root, String parentKey, String name, boolean recursive ) throws ServiceException
    {
        String key = path( parentKey, name );
        // A non-recursive delete of a key with any subkey or value throws and leaves the file
        // unchanged.
        if ( !recursive && !isKeyEmpty( root, key ) )
        {
            throw new ServiceException( "the key " + key + " is not empty" );
        }
        Properties registry = load();
        String prefix = keyEntry( root, key ) + "\\";
        String values = valueEntry( root, key, "" );
        // A clone is walked so that entries can be removed from the original during the loop.
        for ( Enumeration e = ( (Properties)registry.clone() ).keys(); e.hasMoreElements(); )
        {
            String entry = (String)e.nextElement();
            // The last test, "v:4\software\foo\", catches the values of every key below as well,
            // e.g. "v:4\software\foo\bar\\x".
            if ( entry.equals( keyEntry( root, key ) ) || entry.startsWith( prefix ) || entry.startsWith( values )
                 || entry.startsWith( "v:" + prefix.substring( 2 ) ) )
            {
                registry.remove( entry );
            }
        }
        save( registry );
    }

    public boolean valueExists( int root, String key, String name ) throws ServiceException
    {
        if ( isEnvironment( root, key ) )
        {
            return system().getEnvironmentVariable( name ) != null;
        }
        return load().containsKey( valueEntry( root, key, name ) );
    }

    public int getValueType( int root, String key, String name ) throws ServiceException
    {
        if ( isEnvironment( root, key ) )
        {
            String value = system().getEnvironmentVariable( name );
            // The type is guessed from the text: 2 when it contains '%', otherwise 1, which
            // includes a missing variable.
            return value != null && value.indexOf( '%' ) >= 0 ? 2 : 1;
        }
        String value = value( root, key, name );
        // The stored type is the number before the first colon. A missing value throws in value().
        return Integer.parseInt( value.substring( 0, value.indexOf( ':' ) ) );
    }

    public void deleteValue( int root, String key, String name, boolean flush ) throws ServiceException
    {
        if ( isEnvironment( root, key ) )
        {
            system().deleteEnvironmentVariable( name, 1 );
            return;
        }
        Properties registry = load();
        registry.remove( valueEntry( root, key, name ) );
        save( registry );
    }

    public String getStringValue( int root, String key, String name, boolean expand ) throws ServiceException
    {
        String value;
        if ( isEnvironment( root, key ) )
        {
            value = system().getEnvironmentVariable( name );
            if ( value == null )
            {
                throw new ServiceException( "no value " + name + " in " + key );
            }
        }
        else
        {
            // Only the data after the colon is used, whatever type was stored.
            value = data( root, key, name );
        }
        if ( !expand )
        {
            return value;
        }
        StringBuffer expanded = new StringBuffer();
        int at = 0;
        // Each %NAME% pair is replaced by the variable's value. With HOME=/u, "%HOME%\bin" gives
        // "/u\bin". The search resumes after the closing '%'.
        for ( int start = value.indexOf( '%' ); start >= 0; start = value.indexOf( '%', at ) )
        {
            int end = value.indexOf( '%', start + 1 );
            if ( end < 0 )
            {
                // An unmatched '%' stops expansion, and the rest is copied as it is below.
                break;
            }
            String variable = system().getEnvironmentVariable( value.substring( start + 1, end ) );
            // An undefined variable is kept literally, percent signs included.
            expanded.append( value.substring( at, start ) ).append( variable != null ? variable : value.substring( start, end + 1 ) );
            at = end + 1;
        }
        return expanded.append( value.substring( at ) ).toString();
    }

    public void setStringValue( int root, String key, String name, boolean expandable, String value ) throws ServiceException
    {
        if ( isEnvironment( root, key ) )
        {
            system().setEnvironmentVariable( name, value, 1 );
            return;
        }
        setValue( root, key, name, ( expandable ? 2 : 1 ) + ":" + value );
    }

    public int get32BitValue( int root, String key, String name ) throws ServiceException
    {
        // The data was stored unsigned, so -1 reads back as 4294967295, and the int cast turns it
        // into -1 again.
        return (int)Long.parseLong( data( root, key, name ) );
    }

    public void set32BitValue( int root, String key, String name, int value ) throws ServiceException
    {
        // The mask stores the bits unsigned: -1 is written as "4:4294967295".
        setValue( root, key, name, "4:" + ( value & 0xFFFFFFFFL ) );
    }

    public byte[] getBinaryValue( int root, String key, String name ) throws ServiceException
    {
        String hex = data( root, key, name );
        // Two hex digits per byte. With an odd length, the last digit is dropped.
        byte[] bytes = new byte[hex.length() / 2];
        for ( int i = 0; i < bytes.length; i++ )
        {
            bytes[i] = (byte)Integer.parseInt( hex.substring( 2 * i, 2 * i + 2 ), 16 );
        }
        return bytes;
    }

    public void setBinaryValue( int root, String key, String name, byte[] value ) throws ServiceException
    {
        StringBuffer hex = new StringBuffer( "3:" );
        for ( int i = 0; i < value.length; i++ )
        {
            // Setting bit 8 and dropping its digit pads to two digits: byte 0x0A gives "10a",
            // which becomes "0a".
            hex.append( Integer.toHexString( ( value[i] & 0xFF ) | 0x100 ).substring( 1 ) );
        }
        setValue( root, key, name, hex.toString() );
    }

    private void setValue( int root, String key, String name, String typedValue ) throws ServiceException
    {
        Properties registry = load();
        // A value needs the key entry from createKey. Its parent keys do not count.
        if ( !registry.containsKey( keyEntry( root, key ) ) )
        {
            throw new ServiceException( "no key " + key );
        }
        registry.setProperty( valueEntry( root, key, name ), typedValue );
        save( registry );
    }

    /** The stored value: its type, a colon, its data. */
    private String value( int root, String key, String name ) throws ServiceException
    {
        String value = load().getProperty( valueEntry( root, key, name ) );
        if ( value == null )
        {
            throw new ServiceException( "no value " + name + " in " + key );
        }
        return value;
    }

    private String data( int root, String key, String name ) throws ServiceException
    {
        String value = value( root, key, name );
        // Only the first colon splits type from data, so data may itself contain colons.
        return value.substring( value.indexOf( ':' ) + 1 );
    }

    private static boolean isEnvironment( int root, String key )
    {
        // Only root 4 with this key, compared without regard to case. A null key is never the
        // environment key.
        return root == HKEY_LOCAL_MACHINE && key != null && key.toLowerCase().equals( ENVIRONMENT );
    }

    private static String path( String parentKey, String name )
    {
        // An empty or null parent gives the name alone, otherwise "parent\name".
        return parentKey == null || parentKey.length() == 0 ? name : parentKey + "\\" + name;
    }

    /** Keys are not case-sensitive, as on Windows. */
    private static String keyEntry( int root, String key )
    {
        return "k:" + root + "\\" + key.toLowerCase();
    }

    private static String valueEntry( int root, String key, String name )
    {
        // The double backslash separates the value name from the key path. Names are lowercased,
        // so lookups ignore case.
        return "v:" + root + "\\" + key.toLowerCase() + "\\\\" + name.toLowerCase();
    }

    private SystemUtilService system() throws ServiceException
    {
        // The service is looked up again on every call.
        return (SystemUtilService)getServices().getService( "systemUtilService" );
    }

    private static File file()
    {
        return new File( System.getProperty( "user.home" ), "win32registry.properties" );
    }

    private synchronized Properties load() throws ServiceException
    {
        Properties registry = new Properties();
        // No file means an empty registry. The first save creates the file.
        if ( file().isFile() )
        {
            try
            {
                InputStream in = new FileInputStream( file() );
                try
                {
                    registry.load( in );
                }
                finally
                {
                    in.close();
                }
            }
            catch ( IOException e )
            {
                // Read failures come back as ServiceException carrying the file and the cause's
                // message.
                throw new ServiceException( "cannot read the registry " + file() + ": " + e.getMessage() );
            }
        }
        return registry;
    }

    private synchronized void save( Properties registry ) throws ServiceException
    {
        try
        {
            OutputStream out = new FileOutputStream( file() );
            try
            {
                // The whole file is rewritten, with the class name in the header comment.
                registry.store( out, "Windows registry kept by " + getClass().getName() );
            }
            finally
            {
                out.close();
            }
        }
        catch ( IOException e )
        {
            throw new ServiceException( "cannot write the registry " + file() + ": " + e.getMessage() );
        }
    }
}
