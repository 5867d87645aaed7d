package com.installshield.archive;

import com.installshield.archive.index.ArchiveIndexWriter;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductBeanCondition;
import com.installshield.product.ProductTree;
import com.installshield.product.service.product.ProductTreeSource;
import com.installshield.util.AliasRepository;
import com.installshield.util.FileAttributes;
import com.installshield.util.MD5;
import com.installshield.util.URLUtils;
import com.installshield.wizard.StartupBean;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardException;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardTree;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.WizardServicesImpl;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The build of an installer archive from the installer's definition, the stand-in for the design
 * tool's build command:
 * <pre>
 * java -cp HOME com.installshield.archive.InstallerBuilder dir|zip|span OUTPUT
 *      [-A NAME=VALUE]... [-media BYTES] [-block BYTES]
 * </pre>
 * It reads the wizard and product definitions (/wizard.xml, /product.xml) from its home, the
 * class path, as the installer does, and calls every bean's build method: the wizard tree's
 * beans, their conditions and their panels' views, the product tree's beans and conditions. -A
 * gives the path aliases and build variables that $A(NAME) names (the version's build variables
 * not given are what the build knows, see putBuildVariables). An error a bean logs fails the
 * build, and a bean that cancels it ends it at once; the archive is not written then. Otherwise
 * the archive is written into OUTPUT, which must be empty, in folders disk1, disk2, ... each with
 * a media.inf:
 * <ul>
 * <li>dir: disk1/setup, a folder of the installer's classes and resources;</li>
 * <li>zip: disk1/setup.zip, one zip;</li>
 * <li>span: disk1/setup.zip and the product's files in disk<i>n</i>/data on media disks of
 * -media bytes (650 MB by default) counted in blocks of -block bytes (2048), large files split
 * over several disks.</li>
 * </ul>
 * The archive holds the classes the installer and its beans need and the resources beside them,
 * the definitions as the beans' builds left them (under the installer's resource folder, named
 * by its ID), the product's files named by their content and listed in the archive's index, the
 * services the beans require, a wizard.inf that says where these are, and a manifest that starts
 * the wizard: <code>java -jar OUTPUT/disk1/setup.zip</code>, or
 * <code>java -cp OUTPUT/disk1/setup com.installshield.wizard.Wizard</code> for the folder.
 */
public class InstallerBuilder
{
    static final String MEDIA_FOLDER = "disk";
    static final String MEDIA_ARCHIVE = "data";
    static final String EXTERNAL_RESOURCES = "external";
    static final String INDEX = "archive.idx";
    static final String WIZARD_DEFINITION = "wizard.xml";
    static final String PRODUCT_DEFINITION = "product.xml";

    /** The services the wizard and the product service ask for by name. */
    static final String[] CORE_SERVICES = { "fileService", "productService", "registryService", "wizardInitializeService" };

    private String form;
    private File output;
    private AliasRepository aliases;
    private long mediaSize = 650L * 1024 * 1024;
    private long blockSize = 2048;

    public static void main( String[] args )
    {
        InstallerBuilder builder = new InstallerBuilder();
        if ( !builder.readArguments( args ) )
        {
            System.err.println( "usage: InstallerBuilder dir|zip|span OUTPUT [-A NAME=VALUE]... [-media BYTES] [-block BYTES]" );
            System.exit( 2 );
        }
        URL.setURLStreamHandlerFactory( new LocalFileHandlerFactory() );
        try
        {
            System.exit( builder.build() ? 0 : 1 );
        }
        catch ( Exception e )
        {
            System.err.println( "The build failed: " + e );
            System.exit( 1 );
        }
    }

    private boolean readArguments( String[] args )
    {
        if ( args.length < 2 || !args[0].matches( "dir|zip|span" ) )
        {
            return false;
        }
        form = args[0];
        output = new File( args[1] ).getAbsoluteFile();
        aliases = new AliasRepository( null );
        for ( int i = 2; i + 1 < args.length; i += 2 )
        {
            if ( args[i].equals( "-A" ) && args[i + 1].indexOf( '=' ) > 0 )
            {
                int eq = args[i + 1].indexOf( '=' );
                aliases.setAlias( args[i + 1].substring( 0, eq ), args[i + 1].substring( eq + 1 ) );
            }
            else if ( args[i].equals( "-media" ) && args[i + 1].matches( "[0-9]+" ) )
            {
                mediaSize = Long.parseLong( args[i + 1] );
            }
            else if ( args[i].equals( "-block" ) && args[i + 1].matches( "[0-9]+" ) )
            {
                blockSize = Long.parseLong( args[i + 1] );
            }
            else
            {
                return false;
            }
        }
        putBuildVariables( aliases, System.currentTimeMillis() );
        return args.length % 2 == 0;
    }

    /**
     * Gives the build variables of the version bean (InstallerCommandLineOption) that -A did not
     * give what the build knows: BUILD_DATE the day of the build (time), BUILD_OS the platform,
     * BUILD_BIT its data model; the others those of a build that names none: an EBF of XXXXX
     * (none), a GA release of the main branch, build number 1.
     */
    public static AliasRepository putBuildVariables( AliasRepository aliases, long time )
    {
        String[][] known = { { "BUILD_DATE", new SimpleDateFormat( "yyyy-MM-dd" ).format( new Date( time ) ) },
                             { "BUILD_OS", System.getProperty( "os.name" ).toLowerCase().replace( " ", "" ) },
                             { "BUILD_BIT", System.getProperty( "sun.arch.data.model", "32" ) },
                             { "BUILD_EBF", "XXXXX" }, { "BUILD_RELTYPE", "GA" }, { "BUILD_BRANCH", "main" }, { "BUILD_NUMBER", "1" } };
        for ( int i = 0; i < known.length; i++ )
        {
            if ( !aliases.aliasExists( known[i][0] ) )
            {
                aliases.setAlias( known[i][0], known[i][1] );
            }
        }
        return aliases;
    }

    /** Builds the installer; false when a bean's build or the writing failed. */
    public boolean build() throws Exception
    {
        String[] present = output.list();
        if ( present != null && present.length > 0 )
        {
            System.err.println( "The build failed: " + output + " is not empty." );
            return false;
        }
        BuildWizard wizard = new BuildWizard( aliases );
        ResourceReaderFactory readers = new StandardResourceReaderFactory( wizard.getHome() );
        ArchiveBuilderSupport support = new ArchiveBuilderSupport( readers, wizard.getServices() );
        support.putClass( Wizard.class.getName() );
        for ( int i = 0; i < CORE_SERVICES.length; i++ )
        {
            support.putRequiredService( CORE_SERVICES[i] );
        }

        // the definitions, and what their beans are before they are built
        Document wizardDefinition = parse( wizard.getResource( Wizard.DEFINITION ) );
        Vector states = new Vector();
        mapWizard( wizardDefinition, wizard, states );
        int startupBeans = wizard.getStartupBeans().size();
        ProductTree tree = null;
        Document productDefinition = null;
        if ( readers.createResourceReader( Wizard.PRODUCT_SOURCE ) != null )
        {
            tree = new ProductTreeSource( wizard.getServices() ).getProductTree( Wizard.PRODUCT_SOURCE );
            productDefinition = parse( wizard.getResource( Wizard.PRODUCT_SOURCE ) );
            mapProductBean( productDefinition.getDocumentElement(), tree, null, states );
        }
        putDefinitionClasses( wizardDefinition.getDocumentElement(), support );
        if ( productDefinition != null )
        {
            putDefinitionClasses( productDefinition.getDocumentElement(), support );
        }

        // every bean's build
        Object canceledBy = buildWizardBean( wizard.getWizardTree(), wizard.getWizardTree().getRoot(), support );
        if ( canceledBy == null && tree != null )
        {
            canceledBy = buildProductBean( tree, tree.getRoot(), support );
            ProductBean[] treeBeans = { (ProductBean)tree.getUninstallerArchive(), (ProductBean)tree.getUninstallerJVMResolution(),
                                        (ProductBean)tree.getUninstallerLauncher() };
            for ( int i = 0; canceledBy == null && i < treeBeans.length; i++ )
            {
                canceledBy = build( treeBeans[i], support );
            }
        }
        if ( canceledBy != null )
        {
            System.err.println( "The build was canceled by " + describe( canceledBy ) + ": " + support.getLastError() );
            return false;
        }
        if ( support.getErrorCount() > 0 )
        {
            System.err.println( "The build failed with " + support.getErrorCount() + " error(s); the last: " + support.getLastError() );
            return false;
        }

        // the definitions as the builds left the beans
        for ( int i = 0; i < states.size(); i++ )
        {
            ( (BeanState)states.elementAt( i ) ).update();
        }
        Vector startup = wizard.getStartupBeans();
        for ( int i = startupBeans; i < startup.size(); i++ )
        {
            addStartupBean( wizardDefinition, startup.elementAt( i ), support );
        }

        boolean written = false;
        try
        {
            written = write( wizard, readers, support, wizardDefinition, productDefinition );
        }
        finally
        {
            readers.close();
            if ( !written )
            {
                clear( output );
            }
        }
        if ( !written )
        {
            System.err.println( "The build failed: " + support.getLastError() );
            return false;
        }
        System.out.println( "Built " + form + " archive in " + output );
        return true;
    }

    /** Writes the archive through the stream of the chosen form; false, with nothing kept, when the writing failed. */
    private boolean write( Wizard wizard, ResourceReaderFactory readers, final ArchiveBuilderSupport support, Document wizardDefinition,
                        Document productDefinition ) throws Exception
    {
        String resourceRoot = wizard.getInstallerId().length() > 0 ? wizard.getInstallerId() : "installer";
        ArchiveIndexWriter index = new ArchiveIndexWriter( resourceRoot + "/" + INDEX );
        AbstractArchiveWriterOutputStream out;
        if ( form.equals( "dir" ) )
        {
            out = new ArchiveWriterDirOutputStream( output.getPath(), MEDIA_FOLDER, "setup", EXTERNAL_RESOURCES, index );
        }
        else if ( form.equals( "zip" ) )
        {
            out = new ArchiveWriterZipOutputStream( output.getPath(), MEDIA_FOLDER, "setup.zip", EXTERNAL_RESOURCES, index );
        }
        else
        {
            out = new ArchiveWriterSpanOutputStream( output.getPath(), MEDIA_FOLDER, "setup.zip", EXTERNAL_RESOURCES, MEDIA_ARCHIVE, index,
                                                     mediaSize, blockSize );
        }
        ArchiveResourceWriterFactory factory = new ArchiveResourceWriterFactory( out, resourceRoot );
        final String[] archive = new String[1];
        factory.addApplicationArchiveListener( new ApplicationArchiveListener()
        {
            public void applicationArchiveFinished( ArchiveBuildInfo info )
            {
                archive[0] = info.getApplicationArchiveName();
            }
        } );
        ArchiveWriter writer = new ArchiveWriter();
        writer.initialize( readers, factory );
        writer.setLog( support );

        Properties inf = new Properties();
        inf.setProperty( "resourceRoot", resourceRoot );
        inf.setProperty( "index", index.getIndexName() );
        inf.setProperty( "externalResources", EXTERNAL_RESOURCES );
        if ( form.equals( "span" ) )
        {
            inf.setProperty( "mediaArchive", MEDIA_ARCHIVE );
        }
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put( Attributes.Name.MANIFEST_VERSION, "1.0" );
        manifest.getMainAttributes().put( Attributes.Name.MAIN_CLASS, Wizard.class.getName() );
        Properties services = new Properties();
        String[] required = support.getRequiredServices();
        for ( int i = 0; i < required.length; i++ )
        {
            services.setProperty( required[i], support.getServiceTable().getProperty( required[i] ) );
        }

        final Hashtable entries = new Hashtable();
        String[] put = support.getEntries();
        for ( int i = 0; i < put.length; i++ )
        {
            entries.put( put[i], put[i] );
        }
        Hashtable generated = new Hashtable();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        manifest.write( bytes );
        generated.put( "META-INF/MANIFEST.MF", bytes.toByteArray() );
        generated.put( "wizard.inf", store( inf ) );
        generated.put( ArchiveBuilderSupport.SERVICES, store( services ) );
        for ( Enumeration e = generated.keys(); e.hasMoreElements(); )
        {
            String name = (String)e.nextElement();
            entries.remove( name );
            writer.putResource( new BytesReader( name, (byte[])generated.get( name ) ), factory.createApplicationResourceWriter( name ) );
        }
        entries.remove( WIZARD_DEFINITION );
        entries.remove( PRODUCT_DEFINITION );
        writer.putResource( new BytesReader( WIZARD_DEFINITION, serialize( wizardDefinition ) ), factory.createDefinitionWriter( WIZARD_DEFINITION ) );
        if ( productDefinition != null )
        {
            writer.putResource( new BytesReader( PRODUCT_DEFINITION, serialize( productDefinition ) ), factory.createDefinitionWriter( PRODUCT_DEFINITION ) );
        }
        writer.putClassArchive( new ArchiveFilter()
        {
            public boolean filter( ArchiveEntry entry, ResourceWriterFactory f )
            {
                return entries.containsKey( entry.getName() );
            }
        } );

        // the product's files, each content once
        Hashtable digests = new Hashtable();
        String[] resources = support.getResources();
        for ( int i = 0; i < resources.length; i++ )
        {
            ResourceReader reader = readers.createResourceReader( resources[i] );
            MessageDigest md5 = MessageDigest.getInstance( "MD5" );
            long size = 0;
            InputStream in = reader.getInputStream();
            try
            {
                byte[] buf = new byte[8192];
                for ( int n = in.read( buf ); n >= 0; n = in.read( buf ) )
                {
                    md5.update( buf, 0, n );
                    size += n;
                }
            }
            finally
            {
                in.close();
            }
            byte[] digest = md5.digest();
            IndexedResourceWriter resourceWriter = factory.createIndexedResourceWriter( reader.getURL(), 1, resources[i], new FileAttributes(), size, digest );
            if ( digests.put( MD5.toHex( digest ), resources[i] ) == null )
            {
                writer.putResource( reader, resourceWriter );
            }
        }

        writer.write();
        if ( support.getErrorCount() > 0 )
        {
            out.discard();
            return false;
        }
        out.finish();
        out.close();
        support.logEvent( this, "msg1", "The application archive " + archive[0] + " is written." );
        return true;
    }

    /** Deletes what a failed build wrote into its output, which was empty. */
    private static void clear( File folder )
    {
        File[] files = folder.listFiles();
        for ( int i = 0; files != null && i < files.length; i++ )
        {
            clear( files[i] );
            files[i].delete();
        }
    }

    /** Calls the build of a wizard bean, its conditions and its views, then of its children. */
    private Object buildWizardBean( WizardTree tree, WizardBean bean, ArchiveBuilderSupport support )
    {
        Object canceledBy = build( bean, support );
        WizardBeanCondition[] conditions = bean.getConditions();
        for ( int i = 0; canceledBy == null && i < conditions.length; i++ )
        {
            canceledBy = build( conditions[i], support );
        }
        if ( canceledBy == null && bean instanceof WizardPanel )
        {
            canceledBy = buildViews( (WizardPanel)bean, support );
        }
        for ( int i = 0; canceledBy == null && i < tree.getChildCount( bean ); i++ )
        {
            canceledBy = buildWizardBean( tree, tree.getChildAt( bean, i ), support );
        }
        return canceledBy;
    }

    /**
     * Puts the views a panel gets in each interface (the panel's class, or the nearest superclass's,
     * with "ConsoleImpl", "SwingImpl" or "AWTImpl") and calls the build of those that have one.
     */
    private Object buildViews( WizardPanel panel, ArchiveBuilderSupport support )
    {
        String[] kinds = { "ConsoleImpl", "SwingImpl", "AWTImpl" };
        for ( int k = 0; k < kinds.length; k++ )
        {
            for ( Class c = panel.getClass(); c != WizardPanel.class && c != null; c = c.getSuperclass() )
            {
                Class view;
                try
                {
                    view = Class.forName( c.getName() + kinds[k] );
                }
                catch ( ClassNotFoundException | LinkageError e )
                {
                    continue;
                }
                try
                {
                    support.putClass( view.getName() );
                    view.getMethod( "build", new Class[] { WizardBuilderSupport.class } )
                        .invoke( view.getDeclaredConstructor().newInstance(), new Object[] { support } );
                }
                catch ( NoSuchMethodException e )
                {
                }
                catch ( Exception | LinkageError e )
                {
                    support.logEvent( view.getName(), "err", e );
                }
                if ( support.isBuildCanceled() )
                {
                    return view.getName();
                }
                break;
            }
        }
        return null;
    }

    private Object buildProductBean( ProductTree tree, ProductBean bean, ArchiveBuilderSupport support )
    {
        Object canceledBy = build( bean, support );
        for ( Enumeration e = bean.conditionNames(); canceledBy == null && e.hasMoreElements(); )
        {
            canceledBy = build( bean.getCondition( (String)e.nextElement() ), support );
        }
        for ( int i = 0; canceledBy == null && i < tree.getChildCount( bean ); i++ )
        {
            canceledBy = buildProductBean( tree, tree.getChild( bean, i ), support );
        }
        return canceledBy;
    }

    /** Calls an object's build method; the object when it canceled the build, else null. */
    private Object build( Object o, ArchiveBuilderSupport support )
    {
        try
        {
            if ( o instanceof WizardBean )
            {
                ( (WizardBean)o ).build( support );
            }
            else if ( o instanceof WizardBeanCondition )
            {
                ( (WizardBeanCondition)o ).build( support );
            }
            else if ( o instanceof ProductBean )
            {
                ( (ProductBean)o ).build( support );
            }
            else
            {
                ( (ProductBeanCondition)o ).build( support );
            }
        }
        catch ( RuntimeException | LinkageError e )
        {
            support.logEvent( o, "err", e );
        }
        return support.isBuildCanceled() ? o : null;
    }

    private static String describe( Object o )
    {
        String id = o instanceof WizardBean ? ( (WizardBean)o ).getBeanId() : o instanceof ProductBean ? ( (ProductBean)o ).getBeanId() : null;
        return ( o instanceof String ? (String)o : o.getClass().getName() ) + ( id != null && id.length() > 0 ? " (" + id + ")" : "" );
    }

    /** Puts the class of every object the definition names. */
    private static void putDefinitionClasses( Element e, ArchiveBuilderSupport support ) throws IOException
    {
        if ( e.hasAttribute( "class" ) )
        {
            support.putClass( e.getAttribute( "class" ) );
        }
        for ( Node n = e.getFirstChild(); n != null; n = n.getNextSibling() )
        {
            if ( n instanceof Element )
            {
                putDefinitionClasses( (Element)n, support );
            }
        }
    }

    /** Pairs the wizard definition's elements with the beans read from them. */
    private static void mapWizard( Document definition, BuildWizard wizard, Vector states )
    {
        Vector startup = wizard.getStartupBeans();
        for ( Node n = definition.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling() )
        {
            if ( n.getNodeName().equals( "startup" ) )
            {
                Vector elements = children( (Element)n, null );
                for ( int i = 0; i < elements.size() && i < startup.size(); i++ )
                {
                    states.addElement( new BeanState( (Element)elements.elementAt( i ), startup.elementAt( i ) ) );
                }
            }
            else if ( n.getNodeName().equals( "bean" ) )
            {
                mapWizardBean( (Element)n, wizard.getWizardTree(), wizard.getWizardTree().getRoot(), states );
            }
        }
    }

    private static void mapWizardBean( Element e, WizardTree tree, WizardBean bean, Vector states )
    {
        states.addElement( new BeanState( e, bean ) );
        Vector conditions = children( e, "condition" );
        WizardBeanCondition[] c = bean.getConditions();
        for ( int i = 0; i < conditions.size() && i < c.length; i++ )
        {
            states.addElement( new BeanState( (Element)conditions.elementAt( i ), c[i] ) );
        }
        Vector beans = children( e, "bean" );
        for ( int i = 0; i < beans.size() && i < tree.getChildCount( bean ); i++ )
        {
            mapWizardBean( (Element)beans.elementAt( i ), tree, tree.getChildAt( bean, i ), states );
        }
    }

    /** Pairs the product definition's elements with the beans read from them; bean null for the root. */
    private static void mapProductBean( Element e, ProductTree tree, ProductBean bean, Vector states )
    {
        if ( bean != null )
        {
            states.addElement( new BeanState( e, bean ) );
            Vector conditions = children( e, "condition" );
            Enumeration names = bean.conditionNames();
            for ( int i = 0; i < conditions.size() && names.hasMoreElements(); i++ )
            {
                states.addElement( new BeanState( (Element)conditions.elementAt( i ), bean.getCondition( (String)names.nextElement() ) ) );
            }
        }
        Vector beans = children( e, "bean" );
        for ( int i = 0; i < beans.size(); i++ )
        {
            ProductBean child = bean == null ? tree.getRoot() : i < tree.getChildCount( bean ) ? tree.getChild( bean, i ) : null;
            if ( child != null )
            {
                mapProductBean( (Element)beans.elementAt( i ), tree, child, states );
            }
        }
    }

    /** The child elements of the name, or all of them for null. */
    private static Vector children( Element e, String name )
    {
        Vector v = new Vector();
        for ( Node n = e.getFirstChild(); n != null; n = n.getNextSibling() )
        {
            if ( n instanceof Element && ( name == null || n.getNodeName().equals( name ) ) )
            {
                v.addElement( n );
            }
        }
        return v;
    }

    /** Adds a startup bean a build added, with the properties it has other than a new one's. */
    private static void addStartupBean( Document definition, Object bean, ArchiveBuilderSupport support ) throws IOException
    {
        Element startup = null;
        Vector found = children( definition.getDocumentElement(), "startup" );
        if ( found.size() > 0 )
        {
            startup = (Element)found.elementAt( 0 );
        }
        else
        {
            startup = definition.createElement( "startup" );
            definition.getDocumentElement().insertBefore( startup, definition.getDocumentElement().getFirstChild() );
        }
        Element e = definition.createElement( "bean" );
        e.setAttribute( "class", bean.getClass().getName() );
        startup.appendChild( e );
        support.putClass( bean.getClass().getName() );
        Hashtable defaults;
        try
        {
            defaults = textProperties( bean.getClass().getDeclaredConstructor().newInstance() );
        }
        catch ( Exception e2 )
        {
            defaults = new Hashtable();
        }
        new BeanState( e, bean, defaults ).update();
    }

    /** The properties of a bean that are set from text, by name, as their text. */
    static Hashtable textProperties( Object bean )
    {
        Hashtable values = new Hashtable();
        PropertyDescriptor[] pds;
        try
        {
            pds = Introspector.getBeanInfo( bean.getClass(), Introspector.IGNORE_ALL_BEANINFO ).getPropertyDescriptors();
        }
        catch ( java.beans.IntrospectionException e )
        {
            return values;
        }
        for ( int i = 0; i < pds.length; i++ )
        {
            if ( pds[i].getReadMethod() == null || pds[i].getWriteMethod() == null || !isText( pds[i].getPropertyType() ) )
            {
                continue;
            }
            try
            {
                Object value = pds[i].getReadMethod().invoke( bean, new Object[0] );
                if ( value != null )
                {
                    values.put( pds[i].getName(), text( value ) );
                }
            }
            catch ( Exception e )
            {
            }
        }
        return values;
    }

    private static boolean isText( Class c )
    {
        if ( c.isArray() )
        {
            return isText( c.getComponentType() );
        }
        return c.isPrimitive() || c == String.class || c == Boolean.class || c == Integer.class || c == Long.class || c == Character.class;
    }

    private static String text( Object value )
    {
        if ( !value.getClass().isArray() )
        {
            return value.toString();
        }
        StringBuffer b = new StringBuffer();
        for ( int i = 0; i < Array.getLength( value ); i++ )
        {
            b.append( i > 0 ? "," : "" ).append( Array.get( value, i ) );
        }
        return b.toString();
    }

    private static Document parse( URL url ) throws Exception
    {
        InputStream in = url.openStream();
        try
        {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( in );
        }
        finally
        {
            in.close();
        }
    }

    private static byte[] serialize( Document document ) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        TransformerFactory.newInstance().newTransformer().transform( new DOMSource( document ), new StreamResult( bytes ) );
        return bytes.toByteArray();
    }

    private static byte[] store( Properties p ) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        p.store( bytes, null );
        return bytes.toByteArray();
    }

    /**
     * A bean of a definition with its text properties as they were before the build; update writes
     * those the build changed into its element.
     */
    private static class BeanState
    {
        private Element element;
        private Object bean;
        private Hashtable before;

        BeanState( Element element, Object bean )
        {
            this( element, bean, textProperties( bean ) );
        }

        BeanState( Element element, Object bean, Hashtable before )
        {
            this.element = element;
            this.bean = bean;
            this.before = before;
        }

        void update()
        {
            Hashtable now = textProperties( bean );
            for ( Enumeration e = now.keys(); e.hasMoreElements(); )
            {
                String name = (String)e.nextElement();
                if ( !now.get( name ).equals( before.get( name ) ) )
                {
                    setProperty( name, (String)now.get( name ) );
                }
            }
        }

        private void setProperty( String name, String value )
        {
            Vector found = children( element, name );
            for ( int i = 0; i < found.size(); i++ )
            {
                if ( !( (Element)found.elementAt( i ) ).hasAttribute( "class" ) )
                {
                    ( (Element)found.elementAt( i ) ).setTextContent( value );
                    return;
                }
            }
            Element property = element.getOwnerDocument().createElement( name );
            property.setTextContent( value );
            element.insertBefore( property, element.getFirstChild() );
        }
    }

    /**
     * The wizard as the build sees it: its beans' services resolve $A(NAME) with the build's aliases
     * first, and it keeps the startup beans, those of the definition and those builds add.
     */
    private static class BuildWizard extends Wizard
    {
        private AliasRepository aliases;
        private WizardServicesImpl buildServices;
        private Vector startupBeans;

        BuildWizard( AliasRepository aliases ) throws WizardException
        {
            super( new String[0] );
            this.aliases = aliases;
        }

        public synchronized WizardServicesImpl getServices()
        {
            if ( buildServices == null )
            {
                buildServices = new BuildServices( this );
            }
            return buildServices;
        }

        public void addStartupBean( StartupBean bean )
        {
            getStartupBeans().addElement( bean );
            super.addStartupBean( bean );
        }

        synchronized Vector getStartupBeans()
        {
            if ( startupBeans == null )
            {
                startupBeans = new Vector();
            }
            return startupBeans;
        }

        /** The aliases over plain services of this wizard. */
        synchronized WizardServices getAliasServices()
        {
            AliasRepository repository = new AliasRepository( new WizardServicesImpl( this ) );
            for ( Enumeration e = aliases.getAliasNames(); e.hasMoreElements(); )
            {
                String name = (String)e.nextElement();
                repository.setAlias( name, aliases.getAlias( name ) );
            }
            return repository.getServices();
        }
    }

    private static class BuildServices extends WizardServicesImpl
    {
        private BuildWizard wizard;
        private WizardServices aliasServices;

        BuildServices( BuildWizard wizard )
        {
            super( wizard );
            this.wizard = wizard;
        }

        public String resolveString( String s )
        {
            if ( wizard.aliases == null )
            {
                return super.resolveString( s );
            }
            if ( aliasServices == null )
            {
                aliasServices = wizard.getAliasServices();
            }
            return aliasServices.resolveString( s );
        }
    }

    /** A resource made in memory (by the build, or by the uninstaller's writing): its bytes. */
    public static class BytesReader implements ResourceReader
    {
        private String name;
        private byte[] bytes;

        public BytesReader( String name, byte[] bytes )
        {
            this.name = name;
            this.bytes = bytes;
        }

        public String getName()
        {
            return name;
        }

        public InputStream getInputStream()
        {
            return new ByteArrayInputStream( bytes );
        }

        public long getSize()
        {
            return bytes.length;
        }

        public URL getURL() throws IOException
        {
            throw new IOException( name + " is made in memory and has no URL" );
        }
    }

    /**
     * The "ismpfile" URLs the build names local files with (the spanned archive copies a file it
     * splits through one): the path is the file's, URL-encoded.
     */
    private static class LocalFileHandlerFactory implements URLStreamHandlerFactory
    {
        public URLStreamHandler createURLStreamHandler( String protocol )
        {
            if ( !protocol.equals( "ismpfile" ) )
            {
                return null;
            }
            return new URLStreamHandler()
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
                            return new FileInputStream( URLUtils.decode( getURL().getFile() ) );
                        }
                    };
                }
            };
        }
    }
}
