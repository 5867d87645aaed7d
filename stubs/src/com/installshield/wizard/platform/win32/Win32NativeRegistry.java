package com.installshield.wizard.platform.win32;

import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Stand-in for the Windows registry and the JNI DLL's native calls into it: a plain store in a
 * properties file, named by the system property win32.registry (by default registry.properties
 * in the stand-in's Windows directory, see Win32NativeSystem). A key is an entry ROOT\path with
 * an empty value, e.g. HKEY_LOCAL_MACHINE\SOFTWARE\Demo; a value is an entry ROOT\path\\name
 * (two backslashes; the key's default value has the empty name) holding TYPE:data, where TYPE is
 * REG_SZ, REG_EXPAND_SZ, REG_BINARY or REG_DWORD as the caller gives it. Names are matched
 * ignoring case, as on Windows, and creating a key creates its missing parents. A new registry
 * holds the keys that Windows always has and the installer uses: HKEY_LOCAL_MACHINE\SOFTWARE and
 * the environment keys of the NT family (...\Control\Session Manager\Environment) and of
 * Windows Me (...\Control\SessionManager\Environment) under SYSTEM\CurrentControlSet. Roots: 1
 * HKEY_CLASSES_ROOT, 2 HKEY_CURRENT_CONFIG, 3 HKEY_CURRENT_USER, 4 HKEY_LOCAL_MACHINE, 5
 * HKEY_USERS. Types: 1 REG_SZ, 2 REG_EXPAND_SZ, 3 REG_BINARY, 4 REG_DWORD.
 */
public class Win32NativeRegistry
{
    private static final String[] ROOTS = { null, "HKEY_CLASSES_ROOT", "HKEY_CURRENT_CONFIG", "HKEY_CURRENT_USER",
                                            "HKEY_LOCAL_MACHINE", "HKEY_USERS" };
    private static final String[] TYPES = { null, "REG_SZ", "REG_EXPAND_SZ", "REG_BINARY", "REG_DWORD" };
    private static final String[] NEW_KEYS = { "SOFTWARE", "SYSTEM", "SYSTEM\\CurrentControlSet", "SYSTEM\\CurrentControlSet\\Control",
                                               "SYSTEM\\CurrentControlSet\\Control\\Session Manager",
                                               "SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment",
                                               "SYSTEM\\CurrentControlSet\\Control\\SessionManager",
                                               "SYSTEM\\CurrentControlSet\\Control\\SessionManager\\Environment" };

    private Win32NativeRegistry()
    {
    }

    public static synchronized boolean keyExists( int root, String key ) throws ServiceException
    {
        return load().containsKey( key( root, key ) );
    }

    /** Creates the key and its missing parents. */
    public static synchronized void createKey( int root, String key ) throws ServiceException
    {
        TreeMap registry = load();
        for ( int at = key.indexOf( '\\' ); at >= 0; at = key.indexOf( '\\', at + 1 ) )
        {
            if ( at > 0 && !registry.containsKey( key( root, key.substring( 0, at ) ) ) )
            {
                registry.put( key( root, key.substring( 0, at ) ), "" );
            }
        }
        if ( !registry.containsKey( key( root, key ) ) )
        {
            registry.put( key( root, key ), "" );
        }
        save( registry );
    }

    /** Deletes the key with its values and sub-keys. */
    public static synchronized void deleteKey( int root, String key ) throws ServiceException
    {
        TreeMap registry = load();
        existing( registry, root, key );
        String k = key( root, key );
        for ( Iterator i = registry.keySet().iterator(); i.hasNext(); )
        {
            String entry = (String)i.next();
            if ( entry.equalsIgnoreCase( k ) || entry.regionMatches( true, 0, k + "\\", 0, k.length() + 1 ) )
            {
                i.remove();
            }
        }
        save( registry );
    }

    /** No values and no sub-keys. */
    public static synchronized boolean isKeyEmpty( int root, String key ) throws ServiceException
    {
        TreeMap registry = load();
        existing( registry, root, key );
        // the first entry at or after "key\" is one below the key, if there is any
        String k = key( root, key ) + "\\";
        String next = (String)registry.ceilingKey( k );
        return next == null || !next.regionMatches( true, 0, k, 0, k.length() );
    }

    public static synchronized boolean valueExists( int root, String key, String name ) throws ServiceException
    {
        return load().containsKey( value( root, key, name ) );
    }

    public static synchronized int getValueType( int root, String key, String name ) throws ServiceException
    {
        String stored = stored( load(), root, key, name );
        for ( int type = 1; type < TYPES.length; type++ )
        {
            if ( stored.startsWith( TYPES[type] + ":" ) )
            {
                return type;
            }
        }
        throw new ServiceException( "the value " + name + " of " + key + " has no known type: " + stored );
    }

    /** The value's data, as it was given. */
    public static synchronized String getValue( int root, String key, String name ) throws ServiceException
    {
        String stored = stored( load(), root, key, name );
        return stored.substring( stored.indexOf( ':' ) + 1 );
    }

    /** The key must exist. */
    public static synchronized void setValue( int root, String key, String name, int type, String data ) throws ServiceException
    {
        TreeMap registry = load();
        existing( registry, root, key );
        // a new value is written under the key as it is spelled in the registry
        registry.put( registry.ceilingKey( key( root, key ) ) + "\\\\" + name, TYPES[type] + ":" + data );
        save( registry );
    }

    public static synchronized void deleteValue( int root, String key, String name ) throws ServiceException
    {
        TreeMap registry = load();
        stored( registry, root, key, name );
        registry.remove( value( root, key, name ) );
        save( registry );
    }

    private static String key( int root, String key ) throws ServiceException
    {
        if ( root < 1 || root >= ROOTS.length )
        {
            throw new ServiceException( "no registry root " + root );
        }
        return ROOTS[root] + "\\" + key;
    }

    private static String value( int root, String key, String name ) throws ServiceException
    {
        return key( root, key ) + "\\\\" + name;
    }

    private static void existing( TreeMap registry, int root, String key ) throws ServiceException
    {
        if ( !registry.containsKey( key( root, key ) ) )
        {
            throw new ServiceException( "the registry key " + key( root, key ) + " does not exist" );
        }
    }

    private static String stored( TreeMap registry, int root, String key, String name ) throws ServiceException
    {
        String stored = (String)registry.get( value( root, key, name ) );
        if ( stored == null )
        {
            throw new ServiceException( "the registry key " + key( root, key ) + " has no value " + name );
        }
        return stored;
    }

    private static File file()
    {
        String file = System.getProperty( "win32.registry" );
        return file != null ? new File( file ) : new File( Win32NativeSystem.getWindowsDirectory(), "registry.properties" );
    }

    private static TreeMap load() throws ServiceException
    {
        TreeMap registry = new TreeMap( String.CASE_INSENSITIVE_ORDER );
        if ( file().isFile() )
        {
            Properties p = new Properties();
            try
            {
                InputStream in = new FileInputStream( file() );
                p.load( in );
                in.close();
            }
            catch ( IOException e )
            {
                throw new ServiceException( "cannot read the registry " + file() + ": " + e.getMessage() );
            }
            registry.putAll( p );
        }
        else
        {
            for ( int i = 0; i < NEW_KEYS.length; i++ )
            {
                registry.put( key( 4, NEW_KEYS[i] ), "" );
            }
        }
        return registry;
    }

    private static void save( TreeMap registry ) throws ServiceException
    {
        Properties p = new Properties();
        for ( Iterator i = registry.entrySet().iterator(); i.hasNext(); )
        {
            Map.Entry e = (Map.Entry)i.next();
            p.put( e.getKey(), e.getValue() );
        }
        try
        {
            OutputStream out = new FileOutputStream( file() );
            p.store( out, "Windows registry (stand-in)" );
            out.close();
        }
        catch ( IOException e )
        {
            throw new ServiceException( "cannot write the registry " + file() + ": " + e.getMessage() );
        }
    }
}
