package com.installshield.archive;

import com.installshield.archive.index.ArchiveIndexEntry;
import com.installshield.archive.index.ArchiveIndexWriter;
import com.installshield.archive.index.ResourceIndexRange;
import com.installshield.util.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the resources of an installer's home. The home is one or more class path entries, joined
 * by the path separator, each a folder or a zip (jar) file; a resource is read from the first that
 * has it. An entry that holds a wizard.inf is an archive the installer builder wrote (see
 * InstallerBuilder): there a name is looked up in the archive's index first (the product's files,
 * stored by their content, deflated, maybe split over media disks), then under the archive's
 * resource folder (the definitions), then as it stands (classes and the resources beside them).
 * The media disks of an archive are the folders beside its first disk that hold a media.inf.
 * Resources are read in place; their URLs open them through the reader.
 */
public class StandardResourceReaderFactory implements ResourceReaderFactory
{
    private Vector homes = new Vector();

    public StandardResourceReaderFactory( String home )
    {
        for ( StringTokenizer t = new StringTokenizer( home, File.pathSeparator ); t.hasMoreTokens(); )
        {
            File file = new File( t.nextToken() ).getAbsoluteFile();
            if ( file.isDirectory() )
            {
                homes.addElement( new FolderHome( file ) );
            }
            else if ( file.isFile() )
            {
                homes.addElement( new ZipHome( file ) );
            }
        }
    }

    public ResourceReader createResourceReader( String name ) throws IOException
    {
        String n = normalize( name );
        for ( int i = 0; i < homes.size(); i++ )
        {
            ResourceReader reader = ( (Home)homes.elementAt( i ) ).find( n );
            if ( reader != null )
            {
                return reader;
            }
        }
        return null;
    }

    /** The archive index entry of a resource, when a built archive's index holds it; else null. */
    public ArchiveIndexEntry getIndexEntry( String name ) throws IOException
    {
        ResourceReader reader = createResourceReader( name );
        return reader instanceof IndexedReader ? ( (IndexedReader)reader ).entry : null;
    }

    /**
     * The first media disk of the ranges that is not beside a spanned archive of the home, looked
     * for as the archive's resources are read; 0 when they all are.
     */
    public int findMissingMedia( ResourceIndexRange[] ranges ) throws IOException
    {
        for ( int i = 0; i < homes.size(); i++ )
        {
            Home home = (Home)homes.elementAt( i );
            for ( int r = 0; home.getInf() != null && home.getInf().getProperty( "mediaArchive" ) != null && r < ranges.length; r++ )
            {
                for ( int n = ranges[r].startMediaNumber; n > 0 && n <= ranges[r].endMediaNumber; n++ )
                {
                    if ( home.getMediaFolder( n ) == null )
                    {
                        return n;
                    }
                }
            }
        }
        return 0;
    }

    public Enumeration getResourceNames() throws IOException
    {
        Vector names = new Vector();
        Hashtable seen = new Hashtable();
        for ( int i = 0; i < homes.size(); i++ )
        {
            for ( Enumeration e = ( (Home)homes.elementAt( i ) ).getNames().elements(); e.hasMoreElements(); )
            {
                Object name = e.nextElement();
                if ( seen.put( name, name ) == null )
                {
                    names.addElement( name );
                }
            }
        }
        return names.elements();
    }

    public void close() throws IOException
    {
        for ( int i = 0; i < homes.size(); i++ )
        {
            ( (Home)homes.elementAt( i ) ).close();
        }
    }

    /** A name with '/' between its parts and none in front: "/dist\\a.txt" gives "dist/a.txt". */
    static String normalize( String name )
    {
        String n = name.replace( '\\', '/' ).replace( File.separatorChar, '/' );
        while ( n.startsWith( "/" ) )
        {
            n = n.substring( 1 );
        }
        while ( n.indexOf( "//" ) >= 0 )
        {
            n = n.replace( "//", "/" );
        }
        return n;
    }

    /** One entry of the home: its entries by name, and, when it is a built archive, its index. */
    private abstract static class Home
    {
        final File file;
        private Vector nameList;
        private Hashtable names;
        private Properties inf;
        private boolean infRead;
        private Hashtable index;
        private Hashtable media;

        Home( File file )
        {
            this.file = file;
        }

        /** The names of the entries that are files, with '/' between their parts. */
        abstract Vector listNames() throws IOException;

        abstract InputStream open( String id ) throws IOException;

        abstract long length( String id ) throws IOException;

        void close() throws IOException
        {
        }

        synchronized Vector getNames() throws IOException
        {
            if ( nameList == null )
            {
                nameList = listNames();
                names = new Hashtable();
                for ( int i = 0; i < nameList.size(); i++ )
                {
                    names.put( nameList.elementAt( i ), "" );
                }
            }
            return nameList;
        }

        boolean has( String id ) throws IOException
        {
            getNames();
            return names.containsKey( id );
        }

        /** The wizard.inf of a built archive, or null. */
        synchronized Properties getInf() throws IOException
        {
            if ( !infRead )
            {
                infRead = true;
                if ( has( "wizard.inf" ) )
                {
                    inf = new Properties();
                    InputStream in = open( "wizard.inf" );
                    try
                    {
                        inf.load( in );
                    }
                    finally
                    {
                        in.close();
                    }
                }
            }
            return inf;
        }

        /** The archive's index by resource name. */
        synchronized Hashtable getIndex() throws IOException
        {
            if ( index == null )
            {
                index = new Hashtable();
                String indexName = getInf().getProperty( "index" );
                if ( indexName != null && has( normalize( indexName ) ) )
                {
                    InputStream in = open( normalize( indexName ) );
                    try
                    {
                        ArchiveIndexEntry[] entries = ArchiveIndexWriter.read( in );
                        for ( int i = 0; i < entries.length; i++ )
                        {
                            index.put( normalize( entries[i].fileName ), entries[i] );
                        }
                    }
                    finally
                    {
                        in.close();
                    }
                }
            }
            return index;
        }

        ResourceReader find( String name ) throws IOException
        {
            Properties inf = getInf();
            if ( inf != null )
            {
                ArchiveIndexEntry entry = (ArchiveIndexEntry)getIndex().get( name );
                if ( entry != null )
                {
                    return new IndexedReader( this, name, entry );
                }
                String definition = normalize( inf.getProperty( "resourceRoot", "" ) + "/" + name );
                if ( has( definition ) )
                {
                    return new EntryReader( this, name, definition );
                }
            }
            return has( name ) ? new EntryReader( this, name, name ) : null;
        }

        /**
         * The bytes of an indexed resource: type 0 under its name in the resource folder, type 1
         * deflated under its digest in the resource folder's md5 folder, type 2 in the external
         * resource folder of its media disk.
         */
        InputStream openIndexed( ArchiveIndexEntry entry ) throws IOException
        {
            String root = getInf().getProperty( "resourceRoot", "" );
            if ( entry.resourceType == 2 )
            {
                File folder = new File( getMediaFolder( entry.startMediaNumber ), getInf().getProperty( "externalResources", "" ) );
                return new FileInputStream( new File( folder, normalize( entry.source + "/" + entry.fileName ) ) );
            }
            String id = entry.resourceType == 1 ? normalize( root + "/md5/" + MD5.toHex( entry.digest ) )
                                                : normalize( root + "/" + entry.fileName );
            InputStream in = getInf().getProperty( "mediaArchive" ) != null ? openParts( id, entry ) : open( id );
            return entry.resourceType == 1 ? new InflaterInputStream( in ) : in;
        }

        /**
         * The parts of a resource on the media disks, in order: on the disks the index names, or
         * else on the first disks that hold it.
         */
        private InputStream openParts( String id, ArchiveIndexEntry entry ) throws IOException
        {
            String path = getInf().getProperty( "mediaArchive" ) + "/" + id;
            final Vector parts = new Vector();
            if ( entry.startMediaNumber > 0 )
            {
                for ( int n = entry.startMediaNumber; n <= entry.endMediaNumber; n++ )
                {
                    File part = new File( getMediaFolder( n ), path );
                    if ( !part.isFile() )
                    {
                        throw new FileNotFoundException( path + " is not on media disk " + n );
                    }
                    parts.addElement( part );
                }
            }
            else
            {
                for ( int n = 1; getMediaFolder( n ) != null; n++ )
                {
                    File part = new File( getMediaFolder( n ), path );
                    if ( part.isFile() )
                    {
                        parts.addElement( part );
                    }
                    else if ( parts.size() > 0 )
                    {
                        break;
                    }
                }
            }
            if ( parts.size() == 0 )
            {
                throw new FileNotFoundException( path + " is on no media disk" );
            }
            return new SequenceInputStream( new Enumeration()
            {
                int next = 0;

                public boolean hasMoreElements()
                {
                    return next < parts.size();
                }

                public Object nextElement()
                {
                    try
                    {
                        return new FileInputStream( (File)parts.elementAt( next++ ) );
                    }
                    catch ( FileNotFoundException e )
                    {
                        throw new IllegalStateException( e.getMessage() );
                    }
                }
            } );
        }

        /** The folder of a media disk: a folder beside this archive's disk with that media.inf. */
        synchronized File getMediaFolder( int number ) throws IOException
        {
            if ( media == null )
            {
                media = new Hashtable();
                File[] folders = file.getParentFile().getParentFile().listFiles();
                for ( int i = 0; folders != null && i < folders.length; i++ )
                {
                    File inf = new File( folders[i], "media.inf" );
                    if ( inf.isFile() )
                    {
                        InputStream in = new FileInputStream( inf );
                        try
                        {
                            media.put( Integer.valueOf( MediaInf.read( in ).getMediaNumber() ), folders[i] );
                        }
                        finally
                        {
                            in.close();
                        }
                    }
                }
            }
            return (File)media.get( Integer.valueOf( number ) );
        }
    }

    private static class FolderHome extends Home
    {
        FolderHome( File folder )
        {
            super( folder );
        }

        Vector listNames()
        {
            Vector names = new Vector();
            list( file, "", names );
            return names;
        }

        private void list( File folder, String prefix, Vector names )
        {
            File[] files = folder.listFiles();
            for ( int i = 0; files != null && i < files.length; i++ )
            {
                if ( files[i].isDirectory() )
                {
                    list( files[i], prefix + files[i].getName() + "/", names );
                }
                else
                {
                    names.addElement( prefix + files[i].getName() );
                }
            }
        }

        InputStream open( String id ) throws IOException
        {
            return new FileInputStream( new File( file, id ) );
        }

        long length( String id )
        {
            return new File( file, id ).length();
        }
    }

    private static class ZipHome extends Home
    {
        private ZipFile zip;

        ZipHome( File file )
        {
            super( file );
        }

        private synchronized ZipFile getZip() throws IOException
        {
            if ( zip == null )
            {
                zip = new ZipFile( file );
            }
            return zip;
        }

        Vector listNames() throws IOException
        {
            Vector names = new Vector();
            for ( Enumeration e = getZip().entries(); e.hasMoreElements(); )
            {
                ZipEntry entry = (ZipEntry)e.nextElement();
                if ( !entry.isDirectory() )
                {
                    names.addElement( entry.getName() );
                }
            }
            return names;
        }

        InputStream open( String id ) throws IOException
        {
            ZipEntry entry = getZip().getEntry( id );
            if ( entry == null )
            {
                throw new FileNotFoundException( id + " is not in " + file );
            }
            return getZip().getInputStream( entry );
        }

        long length( String id ) throws IOException
        {
            ZipEntry entry = getZip().getEntry( id );
            return entry == null ? 0 : entry.getSize();
        }

        synchronized void close() throws IOException
        {
            if ( zip != null )
            {
                zip.close();
                zip = null;
            }
        }
    }

    /** The base of the readers: a named resource of a home, whose URL opens it. */
    private abstract static class Reader implements ResourceReader
    {
        final Home home;
        final String name;

        Reader( Home home, String name )
        {
            this.home = home;
            this.name = name;
        }

        public String getName()
        {
            return name;
        }

        public URL getURL() throws IOException
        {
            final ResourceReader reader = this;
            return new URL( "resource", "", -1, "/" + name, new URLStreamHandler()
            {
                protected URLConnection openConnection( URL u )
                {
                    return new URLConnection( u )
                    {
                        public void connect()
                        {
                        }

                        public InputStream getInputStream() throws IOException
                        {
                            return reader.getInputStream();
                        }

                        public long getContentLengthLong()
                        {
                            try
                            {
                                return reader.getSize();
                            }
                            catch ( IOException e )
                            {
                                return -1;
                            }
                        }

                        public String getContentType()
                        {
                            return guessContentTypeFromName( name );
                        }
                    };
                }
            } );
        }

        public boolean equals( Object o )
        {
            return o != null && o.getClass() == getClass() && ( (Reader)o ).home == home && ( (Reader)o ).name.equals( name );
        }

        public int hashCode()
        {
            return name.hashCode();
        }
    }

    /** A resource that is an entry of its home, under the entry's name. */
    private static class EntryReader extends Reader
    {
        private String id;

        EntryReader( Home home, String name, String id )
        {
            super( home, name );
            this.id = id;
        }

        public InputStream getInputStream() throws IOException
        {
            return home.open( id );
        }

        public long getSize() throws IOException
        {
            return home.length( id );
        }
    }

    /** A resource that a built archive's index lists. */
    private static class IndexedReader extends Reader
    {
        private ArchiveIndexEntry entry;

        IndexedReader( Home home, String name, ArchiveIndexEntry entry )
        {
            super( home, name );
            this.entry = entry;
        }

        public InputStream getInputStream() throws IOException
        {
            return home.openIndexed( entry );
        }

        public long getSize()
        {
            return entry.size;
        }
    }
}
