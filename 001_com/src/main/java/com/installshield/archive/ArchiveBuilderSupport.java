package com.installshield.archive;

import com.installshield.product.ProductBuilderSupport;
import com.installshield.util.Log;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceBuilder;
import com.installshield.wizard.service.ServiceBuilderSupport;
import com.installshield.wizard.service.ServiceDef;
import com.installshield.wizard.service.WizardLog;
import com.installshield.wizard.service.WizardServices;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the installer builder gives a bean's build method: it puts the bean's classes, packages,
 * required services and resources into the archive, and takes the build errors the bean logs.
 * A bean may cancel the build; the flag is kept in a CancelState that other threads read.
 * <p>
 * Classes and packages come from the home the builder reads (its class path). A class is put with
 * what it names: the classes its code refers to, and the classes, resource bundles, resources and
 * resource folders of the home that its strings name, and so on for those classes; these are the
 * application entries of the archive, taken under their own names. A class or package the home
 * lacks is not put, with a warning. A required service puts its classes, as services.properties
 * defines it, and has its service builder called once. A resource (a product file) is written
 * under its content's digest and listed in the archive's index.
 */
public class ArchiveBuilderSupport implements WizardBuilderSupport, ProductBuilderSupport, ServiceBuilderSupport, Log
{
    /** The definition of the installer's services, among its resources. */
    public static final String SERVICES = "com/installshield/wizard/service/services.properties";

    private static final Pattern DOTTED = Pattern.compile( "[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)+" );
    private static final Pattern PATH = Pattern.compile( "/?[\\w$.\\-]+(/[\\w$.\\-]+)*" );

    private CancelState cancelState = new CancelState();
    private ResourceReaderFactory readers;
    private WizardServices services;
    private WizardLog log = new WizardLog();
    private int errorCount;
    private String lastError;
    private Vector entries = new Vector();
    private Hashtable entrySet = new Hashtable();
    private Vector resources = new Vector();
    private Vector requiredServices = new Vector();
    private Properties serviceTable;
    private Hashtable folders;

    /**
     * @param readers the home the classes, packages and resources are read from.
     * @param services what service builders are given.
     */
    public ArchiveBuilderSupport( ResourceReaderFactory readers, WizardServices services )
    {
        this.readers = readers;
        this.services = services;
    }

    public void putClass( String className ) throws IOException
    {
        String name = className.replace( '.', '/' ) + ".class";
        if ( readers.createResourceReader( name ) == null )
        {
            logEvent( this, "wrn", "The class " + className + " is not in the installer's home; it is not put." );
            return;
        }
        putEntry( name );
    }

    public void putPackage( String packageName ) throws IOException
    {
        putPackage( packageName, false );
    }

    /** Puts the classes and resources of a package, and of its subpackages when recursive. */
    public void putPackage( String packageName, boolean recursive ) throws IOException
    {
        String prefix = packageName.replace( '.', '/' ) + "/";
        boolean found = false;
        for ( Enumeration e = readers.getResourceNames(); e.hasMoreElements(); )
        {
            String name = (String)e.nextElement();
            if ( name.startsWith( prefix ) && ( recursive || name.indexOf( '/', prefix.length() ) < 0 ) )
            {
                found = true;
                putEntry( name );
            }
        }
        if ( !found )
        {
            logEvent( this, "wrn", "The package " + packageName + " is not in the installer's home; it is not put." );
        }
    }

    /** Puts a resource of the home, such as a product's file, to be read by its name. */
    public void putResource( String name ) throws IOException
    {
        if ( readers.createResourceReader( name ) == null )
        {
            throw new IOException( "The resource " + name + " is not in the installer's home." );
        }
        if ( !resources.contains( name ) )
        {
            resources.addElement( name );
        }
    }

    /** Puts a service's classes and calls its service builder, once. */
    public void putRequiredService( String serviceName )
    {
        if ( requiredServices.contains( serviceName ) )
        {
            return;
        }
        try
        {
            String classes = getServiceTable().getProperty( serviceName );
            if ( classes == null )
            {
                logEvent( this, "wrn", "No service " + serviceName + " is defined in " + SERVICES + "; it is not put." );
                return;
            }
            requiredServices.addElement( serviceName );
            Vector names = new Vector();
            for ( StringTokenizer t = new StringTokenizer( classes, ", " ); t.hasMoreTokens(); )
            {
                String className = t.nextToken();
                names.addElement( className );
                // an implementor for another system may be missing here, as it may be at run time
                if ( readers.createResourceReader( className.replace( '.', '/' ) + ".class" ) != null )
                {
                    putClass( className );
                }
            }
            String[] classNames = new String[names.size()];
            names.copyInto( classNames );
            ServiceBuilder builder = findServiceBuilder( classNames );
            if ( builder != null )
            {
                builder.build( new ServiceDef( serviceName, classNames ), this, services );
            }
        }
        catch ( IOException e )
        {
            logEvent( this, "err", e );
        }
    }

    /** The builder of the first service class, or of an interface of it, that has one. */
    private static ServiceBuilder findServiceBuilder( String[] classNames )
    {
        for ( int i = 0; i < classNames.length; i++ )
        {
            Vector candidates = new Vector();
            candidates.addElement( classNames[i] + "Builder" );
            try
            {
                Class[] interfaces = Class.forName( classNames[i] ).getInterfaces();
                for ( int j = 0; j < interfaces.length; j++ )
                {
                    candidates.addElement( interfaces[j].getName() + "Builder" );
                }
            }
            catch ( ClassNotFoundException | LinkageError e )
            {
            }
            for ( int j = 0; j < candidates.size(); j++ )
            {
                try
                {
                    Object o = Class.forName( (String)candidates.elementAt( j ) ).getDeclaredConstructor().newInstance();
                    if ( o instanceof ServiceBuilder )
                    {
                        return (ServiceBuilder)o;
                    }
                }
                catch ( ReflectiveOperationException | LinkageError e )
                {
                }
            }
        }
        return null;
    }

    /** Logs a build event; an error ("err") fails the build. */
    public void logEvent( Object source, String type, Object message )
    {
        log.logEvent( source, type, message );
        if ( type.equals( "err" ) || type.startsWith( "err." ) )
        {
            errorCount++;
            lastError = message instanceof Throwable ? String.valueOf( ( (Throwable)message ).getMessage() ) : String.valueOf( message );
        }
    }

    public void setBuildCanceled( boolean canceled )
    {
        cancelState.setCanceled( canceled );
    }

    public boolean isBuildCanceled()
    {
        return cancelState.isCanceled();
    }

    public int getErrorCount()
    {
        return errorCount;
    }

    /** The message of the last error logged, or null. */
    public String getLastError()
    {
        return lastError;
    }

    /** The names of the application entries put, in the order they were put. */
    public String[] getEntries()
    {
        String[] a = new String[entries.size()];
        entries.copyInto( a );
        return a;
    }

    /** The names of the resources put. */
    public String[] getResources()
    {
        String[] a = new String[resources.size()];
        resources.copyInto( a );
        return a;
    }

    /** The names of the services required, in the order they were. */
    public String[] getRequiredServices()
    {
        String[] a = new String[requiredServices.size()];
        requiredServices.copyInto( a );
        return a;
    }

    /** The home's definition of the services. */
    public Properties getServiceTable() throws IOException
    {
        if ( serviceTable == null )
        {
            serviceTable = new Properties();
            ResourceReader reader = readers.createResourceReader( SERVICES );
            if ( reader != null )
            {
                InputStream in = reader.getInputStream();
                try
                {
                    serviceTable.load( in );
                }
                finally
                {
                    in.close();
                }
            }
        }
        return serviceTable;
    }

    /** Puts an entry of the home, and for a class what it names. */
    private void putEntry( String name ) throws IOException
    {
        if ( entrySet.put( name, name ) != null )
        {
            return;
        }
        entries.addElement( name );
        if ( name.endsWith( ".class" ) )
        {
            String[] strings = readStrings( name );
            String folder = name.lastIndexOf( '/' ) < 0 ? "" : name.substring( 0, name.lastIndexOf( '/' ) + 1 );
            for ( int i = 0; i < strings.length; i++ )
            {
                putNamed( strings[i], folder );
            }
        }
    }

    /**
     * Puts what a string of a class names: a class in internal form or in a type descriptor, a
     * class or resource bundle by its dotted name, a resource or resource folder by its path, or a
     * resource beside the class by its file name.
     */
    private void putNamed( String s, String folder ) throws IOException
    {
        Matcher dotted = DOTTED.matcher( s );
        while ( dotted.find() )
        {
            String path = dotted.group().replace( '.', '/' );
            putIfPresent( path + ".class" );
            putIfPresent( path + ".properties" );
            int slash = path.lastIndexOf( '/' );
            Vector inFolder = (Vector)getFolders().get( path.substring( 0, slash + 1 ) );
            for ( int i = 0; inFolder != null && i < inFolder.size(); i++ )
            {
                String name = (String)inFolder.elementAt( i );
                if ( name.startsWith( path + "_" ) && name.endsWith( ".properties" ) )
                {
                    putEntry( name );
                }
            }
            if ( s.equals( dotted.group() ) )
            {
                putIfPresent( folder + s );
            }
        }
        if ( s.indexOf( '/' ) < 0 )
        {
            return;
        }
        Matcher paths = PATH.matcher( s );
        while ( paths.find() )
        {
            String path = StandardResourceReaderFactory.normalize( paths.group() );
            if ( path.length() == 0 )
            {
                continue;
            }
            if ( path.charAt( 0 ) == 'L' || path.charAt( 0 ) == '[' )
            {
                putIfPresent( path.substring( 1 ) + ".class" );
            }
            putIfPresent( path + ".class" );
            putIfPresent( path );
            Vector inFolder = (Vector)getFolders().get( path + "/" );
            for ( int i = 0; inFolder != null && i < inFolder.size(); i++ )
            {
                putEntry( (String)inFolder.elementAt( i ) );
            }
        }
    }

    private void putIfPresent( String name ) throws IOException
    {
        if ( !entrySet.containsKey( name ) && readers.createResourceReader( name ) != null )
        {
            putEntry( name );
        }
    }

    /** The home's entries by folder ("a/b/" for "a/b/c.gif"; "" for the top). */
    private Hashtable getFolders() throws IOException
    {
        if ( folders == null )
        {
            folders = new Hashtable();
            for ( Enumeration e = readers.getResourceNames(); e.hasMoreElements(); )
            {
                String name = (String)e.nextElement();
                String folder = name.substring( 0, name.lastIndexOf( '/' ) + 1 );
                Vector v = (Vector)folders.get( folder );
                if ( v == null )
                {
                    folders.put( folder, v = new Vector() );
                }
                v.addElement( name );
            }
        }
        return folders;
    }

    /** The text constants of a class file: names of classes, descriptors and string literals. */
    private String[] readStrings( String name ) throws IOException
    {
        Vector strings = new Vector();
        DataInputStream in = new DataInputStream( readers.createResourceReader( name ).getInputStream() );
        try
        {
            if ( in.readInt() != 0xCAFEBABE )
            {
                throw new IOException( name + " is not a class file" );
            }
            in.readUnsignedShort();
            in.readUnsignedShort();
            int count = in.readUnsignedShort();
            for ( int i = 1; i < count; i++ )
            {
                int tag = in.readUnsignedByte();
                switch ( tag )
                {
                    case 1:
                        strings.addElement( in.readUTF() );
                        break;
                    case 7: case 8: case 16: case 19: case 20:
                        in.skipBytes( 2 );
                        break;
                    case 15:
                        in.skipBytes( 3 );
                        break;
                    case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:
                        in.skipBytes( 4 );
                        break;
                    case 5: case 6:
                        in.skipBytes( 8 );
                        i++;
                        break;
                    default:
                        throw new IOException( name + ": unknown constant " + tag );
                }
            }
        }
        finally
        {
            in.close();
        }
        String[] a = new String[strings.size()];
        strings.copyInto( a );
        return a;
    }

    /**
     * Holds a cancel flag that can be read and set from different threads. Both accessors synchronize,
     * so a set is seen by the next read.
     */
    static class CancelState {

        private boolean canceled = false;

        /**
         * Gets the canceled attribute of the ArchiveBuilderSupport.CancelState object
         *
         * @return The canceled value
         */
        public synchronized boolean isCanceled() {
            return canceled;
        }

        /**
         * Sets the canceled attribute of the ArchiveBuilderSupport.CancelState object
         *
         * @param newCanceled The new canceled value
         */
        public synchronized void setCanceled(boolean newCanceled) {
            canceled = newCanceled;
        }
    }
}
