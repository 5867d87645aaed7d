/*
 * Keeps the registry of installed software objects as an in-memory list of entries, read lazily
 * from a properties file and written back only by finalizeRegistry. Lookups and changes go through
 * load, directly or via find and newestFirst, so the file is read before the first use. Calling
 * initializeRegistry again rereads it and drops unsaved changes. Entries are matched by UID,
 * version and instance, and instances are numbered per UID and version. Links between entries are
 * comma-separated key strings in each entry's parents and required lists, rewritten when a key
 * changes or an entry is removed.
 */
package com.installshield.product.service.registry;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareVersion;
import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Properties;
import java.util.Vector;

/**
 * The registry of installed software kept in a properties file, vpd.properties in the user's
 * home (which the installer may point at the install location). Each installed object is one
 * numbered entry: its key (uid|version|instance), class, bean ID, name, description, locale,
 * install location, and the keys of its parents and of the objects it requires.
 */
public class PureJavaRegistryServiceImpl extends AbstractServiceImplementor implements RegistryService
{
    private static final String FILE = "vpd.properties";

    /**
     * Held in file order; on writing, the entry at index i gets the prefix i+1.
     */
    private Vector entries = new Vector();
    /**
     * Set by initializeRegistry even when the file is missing, so load reads the file at most once
     * unless initializeRegistry is called again.
     */
    private boolean loaded;
    /**
     * True only when the latest removal left the list empty, so finalizeRegistry deletes the file.
     * A registry that was empty from the start is still written.
     */
    private boolean emptied;

    public PureJavaRegistryServiceImpl() throws ServiceException
    {
    }

    protected void initialized()
    {
        super.initialized();
    }

    public String getVPDFileName() throws ServiceException
    {
        // Built from the user.home property at each call, so changing that property before the
        // next read or write moves the file.
        return System.getProperty( "user.home" ) + File.separator + FILE;
    }

    /** Reads the registry from its file; a missing file is an empty registry. */
    public synchronized void initializeRegistry() throws ServiceException
    {
        // Clearing first makes a reread replace the entries rather than merge with them. Setting
        // loaded before the existence check makes a missing file count as loaded.
        entries.removeAllElements();
        loaded = true;
        File file = new File( getVPDFileName() );
        if ( !file.exists() )
        {
            return;
        }
        Properties p = new Properties();
        try
        {
            InputStream in = new FileInputStream( file );
            try
            {
                p.load( in );
            }
            finally
            {
                in.close();
            }
        }
        catch ( IOException e )
        {
            throw new ServiceException( "cannot read the registry " + file + ": " + e.getMessage() );
        }
        // Entries are read from 1 upward until the first missing N.key. With 1, 2 and 4 present,
        // reading stops after 2 and entry 4 is dropped.
        for ( int n = 1; p.getProperty( n + ".key" ) != null; n++ )
        {
            entries.addElement( new Entry( p, n + "." ) );
        }
    }

    /** Writes the registry to its file; once its last entry is removed, it leaves no file. */
    public synchronized void finalizeRegistry() throws ServiceException
    {
        // Without this, a finalize with no earlier lookup would write an empty list over the file;
        // instead the file is read and written back.
        load();
        File file = new File( getVPDFileName() );
        // The result of delete is ignored, so a file that cannot be deleted stays as it was.
        if ( entries.isEmpty() && emptied )
        {
            file.delete();
            return;
        }
        try
        {
            // ISO-8859-1 is the encoding Properties.load(InputStream) reads. Escape also turns
            // every character outside 0x20 to 0x7e into an escape.
            Writer out = new OutputStreamWriter( new FileOutputStream( file ), "ISO-8859-1" );
            try
            {
                out.write( "# Installed software, one numbered entry per software object\n" );
                // Entries are renumbered 1 to n in list order, so the numbers stay contiguous
                // after removals, as the reading loop requires.
                for ( int i = 0; i < entries.size(); i++ )
                {
                    ( (Entry)entries.elementAt( i ) ).write( out, ( i + 1 ) + "." );
                }
            }
            finally
            {
                out.close();
            }
        }
        catch ( IOException e )
        {
            throw new ServiceException( "cannot write the registry " + file + ": " + e.getMessage() );
        }
    }

    private void load() throws ServiceException
    {
        if ( !loaded )
        {
            initializeRegistry();
        }
    }

    public synchronized SoftwareObject getSoftwareObject( SoftwareObjectKey key ) throws ServiceException
    {
        // Find treats an unset version or an instance of 0 as a wildcard, so this returns the
        // first match in list order.
        Entry e = find( key );
        return e == null ? null : e.object();
    }

    public synchronized SoftwareObject getSoftwareObject( String uid, String installLocation ) throws ServiceException
    {
        load();
        for ( int i = 0; i < entries.size(); i++ )
        {
            Entry e = (Entry)entries.elementAt( i );
            // Install locations must match exactly; get returns "" for an absent value, so a null
            // location never matches.
            if ( e.key.getUID().equals( uid ) && e.get( "installLocation" ).equals( installLocation ) )
            {
                return e.object();
            }
        }
        return null;
    }

    public synchronized SoftwareObject[] getSoftwareObjects( String uid ) throws ServiceException
    {
        Vector found = newestFirst( uid );
        SoftwareObject[] objects = new SoftwareObject[found.size()];
        for ( int i = 0; i < objects.length; i++ )
        {
            objects[i] = ( (Entry)found.elementAt( i ) ).object();
        }
        return objects;
    }

    public synchronized String[] getAllSoftwareObjectUIDs() throws ServiceException
    {
        load();
        Vector uids = new Vector();
        for ( int i = 0; i < entries.size(); i++ )
        {
            // Each UID appears once, in the order of its first entry.
            String uid = ( (Entry)entries.elementAt( i ) ).key.getUID();
            if ( !uids.contains( uid ) )
            {
                uids.addElement( uid );
            }
        }
        String[] a = new String[uids.size()];
        uids.copyInto( a );
        return a;
    }

    public synchronized SoftwareObject getNewestSoftwareObject( String uid ) throws ServiceException
    {
        Vector found = newestFirst( uid );
        return found.isEmpty() ? null : ( (Entry)found.firstElement() ).object();
    }

    public synchronized SoftwareObject getNextNewestSoftwareObject( SoftwareObject object ) throws ServiceException
    {
        // Returns the entry just after the given key in newest-first order, that is the next older
        // one. Returns null if the key is last or absent.
        Vector found = newestFirst( object.getKey().getUID() );
        for ( int i = 0; i + 1 < found.size(); i++ )
        {
            if ( ( (Entry)found.elementAt( i ) ).key.equals( object.getKey() ) )
            {
                return ( (Entry)found.elementAt( i + 1 ) ).object();
            }
        }
        return null;
    }

    public synchronized SoftwareObjectKey addSoftwareObject( GenericSoftwareObject object, String installLocation ) throws ServiceException
    {
        load();
        // An object with the same UID and version at the same location is re-described in place,
        // and its links are kept. Describe copies the object's key over the stored one, so the
        // stored instance is put back. For example, adding X 1.0 at /opt over X|1.0|2 at /opt
        // returns X|1.0|2.
        for ( int i = 0; i < entries.size(); i++ )
        {
            Entry e = (Entry)entries.elementAt( i );
            if ( e.key.getUID().equals( object.getKey().getUID() ) && e.key.getVersion().equals( object.getKey().getVersion() )
                 && e.get( "installLocation" ).equals( installLocation ) )
            {
                int instance = e.key.getInstance();
                e.describe( object, installLocation );
                e.key.setInstance( instance );
                return copy( e.key );
            }
        }
        // A new entry gets one more than the highest instance for its UID and version. With
        // instances 1 and 3 present, it gets 4. The returned key is a copy, so changing it leaves
        // the stored key alone.
        Entry e = new Entry( object, installLocation );
        e.key.setInstance( nextInstance( e.key ) );
        entries.addElement( e );
        return copy( e.key );
    }

    public synchronized SoftwareObjectKey updateSoftwareObject( SoftwareObject previous, GenericSoftwareObject current ) throws ServiceException
    {
        // If the previous object is no longer recorded, the current one is added at the previous
        // install location.
        Entry e = find( previous.getKey() );
        if ( e == null )
        {
            return addSoftwareObject( current, previous.getInstallLocation() );
        }
        // The old key is copied before describe replaces e.key, because the relinking below needs
        // it.
        SoftwareObjectKey old = copy( e.key );
        e.describe( current, e.get( "installLocation" ) );
        // Because describe took current's key, e's own instance would count in nextInstance.
        // Zeroing it first stops that. If e was X|1.0|5 and becomes X|2.0 with no other 2.0 entry,
        // it gets instance 1, not 6.
        if ( !e.key.getVersion().equals( old.getVersion() ) )
        {
            e.key.setInstance( 0 );
            e.key.setInstance( nextInstance( e.key ) );
        }
        else
        {
            // With the version unchanged, the stored instance is kept whatever instance current's
            // key carries.
            e.key.setInstance( old.getInstance() );
        }
        // Every entry, e included, has the old key string replaced by the new one in both lists.
        for ( int i = 0; i < entries.size(); i++ )
        {
            ( (Entry)entries.elementAt( i ) ).replaceLink( old, e.key );
        }
        return copy( e.key );
    }

    public synchronized void addParentSoftwareObjects( SoftwareObjectKey child, SoftwareObjectKey[] parents ) throws ServiceException
    {
        Entry e = find( child );
        // The loop stops at once if the child is not found. Link skips parents already listed.
        for ( int i = 0; e != null && i < parents.length; i++ )
        {
            e.link( "parents", parents[i] );
        }
    }

    public synchronized void updateParentSoftwareObject( SoftwareObjectKey child, SoftwareObjectKey parent ) throws ServiceException
    {
        Entry e = find( child );
        if ( e != null )
        {
            // Adds the parent to the list and keeps the parents already there.
            e.link( "parents", parent );
        }
    }

    public synchronized void updateRequiredSoftwareObject( SoftwareObjectKey owner, SoftwareObjectKey required ) throws ServiceException
    {
        Entry e = find( owner );
        if ( e != null )
        {
            e.link( "required", required );
        }
    }

    public synchronized void removeSoftwareObject( SoftwareObjectKey key ) throws ServiceException
    {
        Entry e = find( key );
        if ( e == null )
        {
            return;
        }
        entries.removeElement( e );
        // Reflects only whether this removal left the list empty.
        emptied = entries.isEmpty();
        // The removed key is taken out of the parents and required lists of each remaining entry.
        for ( int i = 0; i < entries.size(); i++ )
        {
            ( (Entry)entries.elementAt( i ) ).replaceLink( e.key, null );
        }
    }

    public synchronized void setUninstaller( SoftwareObjectKey key, String uninstaller ) throws ServiceException
    {
        Entry e = find( key );
        if ( e != null )
        {
            e.values.setProperty( "uninstaller", uninstaller );
        }
    }

    public synchronized String getUninstaller( SoftwareObjectKey key ) throws ServiceException
    {
        Entry e = find( key );
        // An unknown key gives "", the same as an entry with no uninstaller.
        return e == null ? "" : e.get( "uninstaller" );
    }

    private Entry find( SoftwareObjectKey key ) throws ServiceException
    {
        load();
        for ( int i = 0; i < entries.size(); i++ )
        {
            Entry e = (Entry)entries.elementAt( i );
            // A key version comparing equal to new SoftwareVersion() matches any version, and
            // instance 0 matches any instance. The first match in list order wins.
            if ( e.key.getUID().equals( key.getUID() )
                 && ( key.getVersion().compareTo( new SoftwareVersion() ) == 0 || e.key.getVersion().equals( key.getVersion() ) )
                 && ( key.getInstance() == 0 || e.key.getInstance() == key.getInstance() ) )
            {
                return e;
            }
        }
        return null;
    }

    /** The entries of a UID, newest version first, then highest instance first. */
    private Vector newestFirst( String uid ) throws ServiceException
    {
        load();
        Vector found = new Vector();
        for ( int i = 0; i < entries.size(); i++ )
        {
            Entry e = (Entry)entries.elementAt( i );
            if ( e.key.getUID().equals( uid ) )
            {
                // This is an insertion sort that moves past entries comparing greater or equal, so
                // equal entries keep file order. For example, 1.0|1, 2.0|1 and 1.0|3 come out as
                // 2.0|1, 1.0|3, 1.0|1.
                int at = 0;
                while ( at < found.size() && compare( (Entry)found.elementAt( at ), e ) >= 0 )
                {
                    at++;
                }
                found.insertElementAt( e, at );
            }
        }
        return found;
    }

    private static int compare( Entry a, Entry b )
    {
        int c = a.key.getVersion().compareTo( b.key.getVersion() );
        // Orders ascending by version, then instance; newestFirst's >= test turns this into
        // descending order.
        return c != 0 ? c : a.key.getInstance() - b.key.getInstance();
    }

    private int nextInstance( SoftwareObjectKey key )
    {
        // Starting from 0 gives the first entry for a UID and version instance 1.
        int max = 0;
        for ( int i = 0; i < entries.size(); i++ )
        {
            SoftwareObjectKey k = ( (Entry)entries.elementAt( i ) ).key;
            if ( k.getUID().equals( key.getUID() ) && k.getVersion().equals( key.getVersion() ) )
            {
                max = Math.max( max, k.getInstance() );
            }
        }
        return max + 1;
    }

    private static SoftwareObjectKey copy( SoftwareObjectKey key )
    {
        // The copy goes through the key's text form, so it holds exactly what toString writes and
        // parseKey reads back.
        return parseKey( key.toString() );
    }

    private static SoftwareObjectKey parseKey( String text )
    {
        // The -1 limit keeps trailing empty fields. A missing or empty instance becomes 0, so
        // "a|1.0|" parses to instance 0.
        String[] parts = text.split( "\\|", -1 );
        SoftwareObjectKey key = new SoftwareObjectKey();
        key.setUID( parts[0] );
        key.setVersion( new SoftwareVersion( parts.length > 1 ? parts[1] : "" ) );
        key.setInstance( parts.length > 2 && parts[2].length() > 0 ? Integer.parseInt( parts[2] ) : 0 );
        return key;
    }

    /** One installed object: its key and its recorded properties. */
    private static class Entry
    {
        /**
         * Written after the key in this order; on reading, absent names default to "".
         */
        private static final String[] NAMES = { "class", "beanId", "displayName", "description", "locale", "installLocation", "parents", "required", "uninstaller" };

        SoftwareObjectKey key;
        Properties values = new Properties();

        Entry( Properties p, String prefix )
        {
            // The key text is always present here, since initializeRegistry builds an entry only
            // when N.key exists.
            key = parseKey( p.getProperty( prefix + "key" ) );
            for ( int i = 0; i < NAMES.length; i++ )
            {
                values.setProperty( NAMES[i], p.getProperty( prefix + NAMES[i], "" ) );
            }
        }

        /**
         * New entries start with empty link lists; uninstaller is left unset, so get returns "".
         */
        Entry( GenericSoftwareObject object, String installLocation )
        {
            describe( object, installLocation );
            values.setProperty( "parents", "" );
            values.setProperty( "required", "" );
        }

        void describe( GenericSoftwareObject object, String installLocation )
        {
            // The key is replaced wholesale by a copy of the object's key, which is why callers
            // restore the instance afterwards.
            key = copy( object.getKey() );
            values.setProperty( "class", object.getClass().getName() );
            values.setProperty( "beanId", object.getBeanId() );
            // Names are stored as resolved text, so object() later reads back the resolved
            // strings.
            values.setProperty( "displayName", object.resolveString( object.getDisplayName() ) );
            values.setProperty( "description", object.resolveString( object.getDescription() ) );
            values.setProperty( "locale", object.getLocale() );
            values.setProperty( "installLocation", installLocation );
        }

        String get( String name )
        {
            return values.getProperty( name, "" );
        }

        /** Adds a key to the list of parents or required objects. */
        void link( String list, SoftwareObjectKey key )
        {
            String item = key.toString();
            String old = get( list );
            // Wrapping both sides in commas compares whole items only, so "a|1|1" is not found
            // inside "a|1|11".
            if ( !( "," + old + "," ).contains( "," + item + "," ) )
            {
                values.setProperty( list, old.length() == 0 ? item : old + "," + item );
            }
        }

        /** Puts the key to in place of from in both lists; a null to takes from out. */
        void replaceLink( SoftwareObjectKey from, SoftwareObjectKey to )
        {
            for ( int l = 0; l < 2; l++ )
            {
                String list = l == 0 ? "parents" : "required";
                // An empty list splits into one empty string, which the length check skips.
                String[] items = get( list ).split( "," );
                StringBuffer b = new StringBuffer();
                for ( int i = 0; i < items.length; i++ )
                {
                    if ( items[i].length() > 0 )
                    {
                        if ( to != null || !items[i].equals( from.toString() ) )
                        {
                            b.append( b.length() > 0 ? "," : "" ).append( items[i].equals( from.toString() ) ? to.toString() : items[i] );
                        }
                    }
                }
                values.setProperty( list, b.toString() );
            }
        }

        /** A new object of the recorded class (a plain software object if it cannot be made). */
        SoftwareObject object()
        {
            GenericSoftwareObject o;
            try
            {
                // Uses the no-argument constructor. Any failure, including a missing class or one
                // that is not a GenericSoftwareObject, falls back to a plain object.
                o = (GenericSoftwareObject)Class.forName( get( "class" ) ).getDeclaredConstructor().newInstance();
            }
            catch ( Exception | LinkageError e )
            {
                o = new GenericSoftwareObject();
            }
            o.setKey( copy( key ) );
            o.setBeanId( get( "beanId" ) );
            o.setDisplayName( get( "displayName" ) );
            o.setDescription( get( "description" ) );
            o.setLocale( get( "locale" ) );
            o.setInstallLocation( get( "installLocation" ) );
            o.setInstallStatus( 3 );
            return o;
        }

        void write( Writer out, String prefix ) throws IOException
        {
            // The key is written first under the entry's number, which is the line
            // initializeRegistry tests for when it reads the entry back.
            out.write( escape( prefix + "key" ) + "=" + escape( key.toString() ) + "\n" );
            for ( int i = 0; i < NAMES.length; i++ )
            {
                out.write( escape( prefix + NAMES[i] ) + "=" + escape( get( NAMES[i] ) ) + "\n" );
            }
        }

        private static String escape( String s )
        {
            StringBuffer b = new StringBuffer();
            for ( int i = 0; i < s.length(); i++ )
            {
                char c = s.charAt( i );
                // Backslash, '=' and ':' would otherwise split or alter the line, and '#' or '!'
                // could start a comment. A leading space would be stripped by Properties.load.
                if ( c == '\\' || c == '=' || c == ':' || c == '#' || c == '!' || ( c == ' ' && i == 0 ) )
                {
                    b.append( '\\' ).append( c );
                }
                else if ( c == '\n' )
                {
                    b.append( "\\n" );
                }
                else if ( c == '\r' )
                {
                    b.append( "\\r" );
                }
                else if ( c == '\t' )
                {
                    b.append( "\\t" );
                }
                else if ( c < 0x20 || c > 0x7e )
                {
                    b.append( String.format( "\\u%04x", new Object[] { new Integer( c ) } ) );
                }
                else
                {
                    b.append( c );
                }
            }
            return b.toString();
        }
    }
}
