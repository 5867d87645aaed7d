package com.installshield.product.actions;

import com.installshield.archive.ArchiveBuilderSupport;
import com.installshield.archive.ArchiveEntry;
import com.installshield.archive.ArchiveFilter;
import com.installshield.archive.ArchiveResourceWriterFactory;
import com.installshield.archive.ArchiveWriter;
import com.installshield.archive.InstallerBuilder;
import com.installshield.archive.ResourceReader;
import com.installshield.archive.ResourceReaderFactory;
import com.installshield.archive.ResourceWriterFactory;
import com.installshield.archive.StandardResourceReaderFactory;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.ProductTree;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectUtils;
import com.installshield.product.service.product.ProductTreeSource;
import com.installshield.util.FileUtils;
import com.installshield.util.Log;
import com.installshield.util.ZipUtils;
import com.installshield.util.rex.RegExprSyntaxException;
import com.installshield.util.rex.Rex;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The uninstaller of a product tree: a jar under the product's install location (install location
 * relative to it) that starts the uninstaller's wizard, <code>java -jar
 * &lt;location&gt;/_uninst/uninstall.jar [-console|-silent]</code>. At install it is written from
 * the running installer's home by an UninstallerArchiveWriter: the home's classes and resources
 * (less the installer's definitions, its index and the product's files), the uninstaller's wizard
 * definition under the name of the installer's, the installed product tree as its product
 * definition, the resources the install gathered for the uninstall, and a manifest that starts
 * the wizard. An install over an earlier one updates the uninstaller: it keeps the earlier one's
 * classes and resources and adds what the installer has new. It also records the files and
 * directories the install created; once the whole product is uninstalled they are deleted (those
 * of the running uninstaller when it ends), after a partial uninstall the uninstaller keeps the
 * tree of what is left.
 */
public class UninstallerArchive extends ProductAction
{
    /** Names in the installer's resource folder (see InstallerBuilder). */
    static final String WIZARD_INF = "/wizard.inf";
    static final String WIZARD_DEFINITION = "wizard.xml";
    static final String PRODUCT_DEFINITION = "product.xml";
    static final String ARCHIVE_INDEX = "archive.idx";
    static final String MD5_FOLDER = "md5";
    /** The wizard's tree is kept in its definition, and the services in a class resource the uninstaller keeps. */
    static final String NO_DEFINITION = "";
    static final String MANIFEST = "META-INF/MANIFEST.MF";

    private String installLocation = "_uninst";
    private String archiveFileName = "uninstall.jar";
    private String uninstallerResId = "uninstaller";
    private String uninstallerWizardId = "uninstaller";
    private String uninstallerWizard = "uninstaller.xml";
    private String uninstallerWizardTree = NO_DEFINITION;
    private String[] resourceExclusions = new String[0];
    private String[] classUpdateExclusions = new String[0];
    private Vector installedFiles = new Vector();
    private transient String uninstallResources;

    public UninstallerArchive()
    {
    }

    public String getInstallLocation()
    {
        return installLocation;
    }

    public void setInstallLocation( String installLocation )
    {
        this.installLocation = installLocation;
    }

    /** The uninstaller's jar in its install location. */
    public String getArchiveFileName()
    {
        return archiveFileName;
    }

    public void setArchiveFileName( String archiveFileName )
    {
        this.archiveFileName = archiveFileName;
    }

    /** The folder of the uninstall resources in the uninstaller. */
    public String getUninstallerResId()
    {
        return uninstallerResId;
    }

    public void setUninstallerResId( String uninstallerResId )
    {
        this.uninstallerResId = uninstallerResId;
    }

    public String getUninstallerWizardId()
    {
        return uninstallerWizardId;
    }

    public void setUninstallerWizardId( String uninstallerWizardId )
    {
        this.uninstallerWizardId = uninstallerWizardId;
    }

    /** The uninstaller's wizard definition among the installer's resources. */
    public String getUninstallerWizard()
    {
        return uninstallerWizard;
    }

    public void setUninstallerWizard( String uninstallerWizard )
    {
        this.uninstallerWizard = uninstallerWizard;
    }

    /** A separate definition of the uninstaller wizard's tree; empty: it is in the definition. */
    public String getUninstallerWizardTree()
    {
        return uninstallerWizardTree;
    }

    public void setUninstallerWizardTree( String uninstallerWizardTree )
    {
        this.uninstallerWizardTree = uninstallerWizardTree;
    }

    /** Patterns (Rex) of the installer's resources the uninstaller does not take, e.g. "dist/.*". */
    public String[] getResourceExclusions()
    {
        return resourceExclusions;
    }

    public void setResourceExclusions( String[] resourceExclusions )
    {
        this.resourceExclusions = resourceExclusions;
    }

    /** Patterns (Rex) of the classes an update of the uninstaller does not take from the new installer. */
    public String[] getClassUpdateExclusions()
    {
        return classUpdateExclusions;
    }

    public void setClassUpdateExclusions( String[] classUpdateExclusions )
    {
        this.classUpdateExclusions = classUpdateExclusions;
    }

    /** The files and directories the install created, in the order it created them. */
    public String[] getInstalledFiles()
    {
        String[] files = new String[installedFiles.size()];
        installedFiles.copyInto( files );
        return files;
    }

    public void setInstalledFiles( String[] files )
    {
        installedFiles.removeAllElements();
        for ( int i = 0; i < files.length; i++ )
        {
            putInstalledFile( files[i] );
        }
    }

    public void putInstalledFile( String file )
    {
        if ( !installedFiles.contains( file ) )
        {
            installedFiles.addElement( file );
        }
    }

    /** The temporary archive of resources gathered for the uninstall. */
    public void setUninstallResources( String archive )
    {
        uninstallResources = archive;
    }

    /** The directory of the uninstaller. */
    public String getAbsoluteInstallLocation()
    {
        ProductTree tree = getProductTree();
        return FileUtils.createFileName( tree.getInstallLocation( tree.getRoot() ), resolveString( installLocation ) );
    }

    public String getAbsoluteArchiveFileName()
    {
        return new File( getAbsoluteInstallLocation(), archiveFileName ).getAbsolutePath();
    }

    /**
     * Writes the uninstaller, or updates the one an earlier install wrote there. An inactive
     * uninstaller gets no wizard: it keeps the classes and the installed tree only.
     */
    public void install( ProductActionSupport support ) throws ProductException
    {
        File target = new File( getAbsoluteArchiveFileName() );
        try
        {
            String resId = getResourceRoot( getServices().getHome() );
            if ( target.isFile() )
            {
                update( target, resId );
            }
            else
            {
                write( target, target, resId, new ProductTreeSource( getServices() ) );
            }
        }
        catch ( IOException e )
        {
            throw new ProductException( e );
        }
        catch ( ServiceException e )
        {
            throw new ProductException( e );
        }
        finally
        {
            if ( uninstallResources != null )
            {
                FileUtils.deleteTempFile( uninstallResources );
                uninstallResources = null;
            }
        }
    }

    /**
     * Writes the uninstaller into the file from the installer's home, with the installed tree.
     * Target is the file's name once written (the file may be a temporary one beside it).
     */
    private void write( File file, File target, final String resId, ProductTreeSource treeSource ) throws IOException
    {
        UninstallerArchiveWriter writer = new UninstallerArchiveWriter( this, file.getPath(), resId );
        putInstalledFile( target.getPath() );
        final String[] error = new String[1];
        writer.setLog( errorLog( error ) );
        final AbstractCreateUninstallerFilter create = isActive()
            ? (AbstractCreateUninstallerFilter)new CreateUninstallerFilter( resId, uninstallerResId, WIZARD_INF, WIZARD_DEFINITION, NO_DEFINITION, this,
                                                                           PRODUCT_DEFINITION, NO_DEFINITION, ARCHIVE_INDEX, MD5_FOLDER )
            : new CreateInactiveUninstallerFilter( resId, WIZARD_INF, WIZARD_DEFINITION, NO_DEFINITION, this, PRODUCT_DEFINITION, NO_DEFINITION,
                                                   ARCHIVE_INDEX, MD5_FOLDER );
        final String definition = UninstallerFilterUtils.createResourcePath( resId, uninstallerWizard );
        final ResourceWriterFactory[] factory = new ResourceWriterFactory[1];
        final boolean[] definitionFound = new boolean[1];
        ResourceReaderFactory resources = null;
        boolean written = false;
        try
        {
            writer.putClassArchive( new ArchiveFilter()
            {
                public boolean filter( ArchiveEntry entry, ResourceWriterFactory f ) throws IOException
                {
                    factory[0] = f;
                    String name = "/" + entry.getName();
                    definitionFound[0] |= name.equals( definition );
                    // the resources of a home without a resource folder lie beside the classes
                    return create.filter( entry, f ) && !( resId.equals( "/" ) && isExcluded( entry.getName() ) );
                }
            } );
            if ( isActive() && !definitionFound[0] )
            {
                // kept where the installer reads it by name (a built archive indexes it)
                writer.putResource( new InstallerBuilder.BytesReader( uninstallerWizard, read( getServices().getResource( "/" + uninstallerWizard ) ) ),
                                    factory[0].createDefinitionWriter( WIZARD_DEFINITION ) );
            }
            if ( uninstallResources != null && !ZipUtils.isZipEmpty( uninstallResources ) )
            {
                resources = new StandardResourceReaderFactory( uninstallResources );
                for ( Enumeration e = resources.getResourceNames(); e.hasMoreElements(); )
                {
                    String name = (String)e.nextElement();
                    writer.putResource( resources.createResourceReader( name ), factory[0].createFileResourceWriter( name ) );
                }
            }
            putStart( writer, factory[0], resId );
            ByteArrayOutputStream tree = new ByteArrayOutputStream();
            treeSource.write( getProductTree(), tree );
            writer.putResource( new InstallerBuilder.BytesReader( PRODUCT_DEFINITION, tree.toByteArray() ),
                                factory[0].createDefinitionWriter( PRODUCT_DEFINITION ) );
            writer.write();
            written = true;
        }
        finally
        {
            writer.close();
            if ( resources != null )
            {
                resources.close();
            }
            if ( !written )
            {
                file.delete();
            }
        }
        if ( error[0] != null )
        {
            file.delete();
            throw new IOException( "The uninstaller " + target + " could not be written: " + error[0] );
        }
    }

    /**
     * Updates the uninstaller an earlier install wrote: the new one is written beside it, then the
     * earlier one's classes and resources that the new one lacks are added (not its tree, nor what
     * the exclusions name), and the result takes the earlier one's place. The tree keeps what the
     * earlier install installed and this one did not.
     */
    private void update( File target, String resId ) throws IOException, ServiceException
    {
        ProductTreeSource treeSource = new ProductTreeSource( getServices() );
        ResourceReaderFactory old = new StandardResourceReaderFactory( target.getPath() );
        try
        {
            ResourceReader oldTree = old.createResourceReader( PRODUCT_DEFINITION );
            if ( oldTree != null )
            {
                InputStream in = oldTree.getInputStream();
                try
                {
                    keepInstalled( treeSource.read( in, target.getPath() ) );
                }
                finally
                {
                    in.close();
                }
            }
            File created = new File( target.getPath() + ".new" );
            write( created, target, resId, treeSource );
            File merged = new File( target.getPath() + ".tmp" );
            UninstallerArchiveWriterOutputStream out = new UninstallerArchiveWriterOutputStream( this, merged.getParent(), merged.getName() );
            ArchiveResourceWriterFactory factory = new ArchiveResourceWriterFactory( out, resId );
            final String[] error = new String[1];
            ResourceReaderFactory fresh = new StandardResourceReaderFactory( created.getPath() );
            try
            {
                ArchiveWriter first = new ArchiveWriter();
                first.initialize( fresh, factory );
                first.setLog( errorLog( error ) );
                first.putClassArchive( new ArchiveFilter()
                {
                    public boolean filter( ArchiveEntry entry, ResourceWriterFactory f )
                    {
                        return true;
                    }
                } );
                putStart( first, factory, null );
                first.write();
                ArchiveWriter second = new ArchiveWriter();
                second.initialize( old, factory );
                second.setLog( errorLog( error ) );
                final ArchiveFilter resources = new UpdateUninstallerResourcesFilter( this, resId, PRODUCT_DEFINITION );
                final ArchiveFilter classes = new UpdateUninstallerClassesFilter( this, created.getPath() );
                second.putClassArchive( new ArchiveFilter()
                {
                    public boolean filter( ArchiveEntry entry, ResourceWriterFactory f ) throws IOException
                    {
                        return resources.filter( entry, f ) && classes.filter( entry, f );
                    }
                } );
                second.write();
                out.finish();
            }
            finally
            {
                out.close();
                fresh.close();
            }
            old.close();
            created.delete();
            if ( error[0] != null || !target.delete() || !merged.renameTo( target ) )
            {
                if ( target.exists() )
                {
                    merged.delete();
                }
                throw new IOException( "The uninstaller " + target + " could not be updated" + ( error[0] != null ? ": " + error[0] : "" ) );
            }
        }
        finally
        {
            old.close();
        }
    }

    /** Takes over what the earlier tree had installed and this install left alone, and the files it created. */
    private void keepInstalled( ProductTree earlier )
    {
        ProductBean[] beans = earlier.getBeans();
        for ( int i = 0; i < beans.length; i++ )
        {
            ProductBean now = getProductTree().getBean( beans[i].getBeanId() );
            if ( beans[i] instanceof SoftwareObject && now instanceof SoftwareObject && ( (SoftwareObject)beans[i] ).getInstallStatus() == 3
                 && ( (SoftwareObject)now ).getInstallStatus() != 3 )
            {
                ( (SoftwareObject)now ).setInstallStatus( 3 );
                ( (SoftwareObject)now ).setActiveForUninstall( true );
                SoftwareObjectUtils.updateKey( ( (SoftwareObject)now ).getKey(), ( (SoftwareObject)beans[i] ).getKey() );
            }
        }
        String[] files = earlier.getUninstallerArchive().getInstalledFiles();
        for ( int i = 0; i < files.length; i++ )
        {
            putInstalledFile( files[i] );
        }
    }

    /**
     * The end of an uninstall. Once the product is uninstalled (its root has status 4), the files
     * and directories the install created go, as far as they are empty; those of the uninstaller
     * itself, and what is not empty yet, when the uninstaller ends. Otherwise directories left
     * empty go, and the uninstaller keeps the tree of what is left, all of it chosen for the next
     * uninstall.
     */
    public void uninstall( ProductActionSupport support ) throws ProductException
    {
        if ( uninstallResources != null )
        {
            FileUtils.deleteTempFile( uninstallResources );
            uninstallResources = null;
        }
        String[] files = getInstalledFiles();
        try
        {
            if ( ( (SoftwareObject)getProductTree().getRoot() ).getInstallStatus() == 4 )
            {
                String uninstaller = new File( getAbsoluteInstallLocation() ).getAbsolutePath();
                Vector later = new Vector();
                for ( int i = files.length - 1; i >= 0; i-- )
                {
                    File f = new File( files[i] );
                    if ( f.getAbsolutePath().startsWith( uninstaller ) || !f.delete() && f.exists() )
                    {
                        later.insertElementAt( files[i], 0 );
                    }
                }
                // deleted on exit last first, after what is scheduled later (the user's files)
                SystemUtilService util = (SystemUtilService)getService( "systemUtilService" );
                for ( int i = 0; i < later.size(); i++ )
                {
                    util.deleteFileOnExit( (String)later.elementAt( i ) );
                }
                return;
            }
            for ( int i = files.length - 1; i >= 0; i-- )
            {
                File f = new File( files[i] );
                String[] list = f.list();
                if ( list != null && list.length == 0 && f.delete() )
                {
                    installedFiles.removeElement( files[i] );
                }
            }
            // what is left is all chosen again for the next uninstall
            ProductBean[] beans = getProductTree().getBeans();
            for ( int i = 0; i < beans.length; i++ )
            {
                if ( beans[i] instanceof SoftwareObject )
                {
                    ( (SoftwareObject)beans[i] ).setActiveForUninstall( ( (SoftwareObject)beans[i] ).getInstallStatus() == 3 );
                }
            }
            rewriteTree();
        }
        catch ( IOException e )
        {
            throw new ProductException( e );
        }
        catch ( ServiceException e )
        {
            throw new ProductException( e );
        }
    }

    /** Writes the uninstaller anew from the running one, with the tree as it is now. */
    private void rewriteTree() throws IOException
    {
        File target = new File( getAbsoluteArchiveFileName() );
        File file = new File( target.getPath() + ".tmp" );
        final String resId = getResourceRoot( getServices().getHome() );
        UninstallerArchiveWriter writer = new UninstallerArchiveWriter( this, file.getPath(), resId );
        final String[] error = new String[1];
        writer.setLog( errorLog( error ) );
        final ArchiveFilter tree = new UpdateUninstallerResourcesFilter( this, resId, PRODUCT_DEFINITION );
        final ResourceWriterFactory[] factory = new ResourceWriterFactory[1];
        writer.putClassArchive( new ArchiveFilter()
        {
            public boolean filter( ArchiveEntry entry, ResourceWriterFactory f ) throws IOException
            {
                factory[0] = f;
                return tree.filter( entry, f );
            }
        } );
        putStart( writer, factory[0], null );
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ProductTreeSource( getServices() ).write( getProductTree(), bytes );
        writer.putResource( new InstallerBuilder.BytesReader( PRODUCT_DEFINITION, bytes.toByteArray() ),
                            factory[0].createDefinitionWriter( PRODUCT_DEFINITION ) );
        writer.write();
        writer.close();
        if ( error[0] != null || !file.renameTo( target ) )
        {
            file.delete();
            throw new IOException( "The uninstaller " + target + " could not be rewritten" + ( error[0] != null ? ": " + error[0] : "" ) );
        }
    }

    /**
     * Puts the uninstaller's definition, as found in the installer's home, and the classes its beans
     * and their views need, into the installer being built.
     */
    public void build( ProductBuilderSupport support )
    {
        if ( !isActive() )
        {
            return;
        }
        ArchiveBuilderSupport archive = (ArchiveBuilderSupport)support;
        try
        {
            archive.putResource( "/" + uninstallerWizard );
            InputStream in = getResource( "/" + uninstallerWizard );
            NodeList beans;
            try
            {
                beans = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( in ).getElementsByTagName( "*" );
            }
            finally
            {
                in.close();
            }
            String[] views = { "ConsoleImpl", "SwingImpl", "AWTImpl" };
            for ( int i = 0; i < beans.getLength(); i++ )
            {
                String className = ( (Element)beans.item( i ) ).getAttribute( "class" );
                if ( className.length() == 0 )
                {
                    continue;
                }
                archive.putClass( className );
                for ( Class c = Class.forName( className ); WizardPanel.class.isAssignableFrom( c ) && c != WizardPanel.class; c = c.getSuperclass() )
                {
                    for ( int v = 0; v < views.length; v++ )
                    {
                        if ( getClass().getClassLoader().getResource( c.getName().replace( '.', '/' ) + views[v] + ".class" ) != null )
                        {
                            archive.putClass( c.getName() + views[v] );
                        }
                    }
                }
            }
            archive.putClass( Wizard.class.getName() );
            archive.putRequiredService( "fileService" );
            archive.putRequiredService( "systemUtilService" );
            archive.putRequiredService( "productService" );
            archive.putRequiredService( "registryService" );
        }
        catch ( Exception e )
        {
            support.logEvent( this, "err", "The uninstaller's definition " + uninstallerWizard + " cannot be read: " + e );
        }
    }

    /** The manifest that starts the wizard, and, for a home with a resource folder, where it is. */
    private static void putStart( ArchiveWriter writer, ResourceWriterFactory factory, String resId ) throws IOException
    {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put( Attributes.Name.MANIFEST_VERSION, "1.0" );
        manifest.getMainAttributes().put( Attributes.Name.MAIN_CLASS, Wizard.class.getName() );
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        manifest.write( bytes );
        writer.putResource( new InstallerBuilder.BytesReader( MANIFEST, bytes.toByteArray() ), factory.createClassResourceWriter( MANIFEST ) );
        if ( resId != null && !resId.equals( "/" ) )
        {
            Properties inf = new Properties();
            inf.setProperty( "resourceRoot", resId );
            bytes = new ByteArrayOutputStream();
            inf.store( bytes, null );
            writer.putResource( new InstallerBuilder.BytesReader( WIZARD_INF.substring( 1 ), bytes.toByteArray() ), factory.createClassResourceWriter( WIZARD_INF.substring( 1 ) ) );
        }
    }

    /**
     * The resource folder of a home: that of the built archive it is (its wizard.inf says), or "/"
     * for a home whose definitions lie at its top, as in the installer's jar.
     */
    static String getResourceRoot( String home ) throws IOException
    {
        ResourceReaderFactory readers = new StandardResourceReaderFactory( home );
        try
        {
            ResourceReader reader = readers.createResourceReader( WIZARD_INF );
            if ( reader == null )
            {
                return "/";
            }
            Properties inf = new Properties();
            InputStream in = reader.getInputStream();
            try
            {
                inf.load( in );
            }
            finally
            {
                in.close();
            }
            return inf.getProperty( "resourceRoot", "/" );
        }
        finally
        {
            readers.close();
        }
    }

    private boolean isExcluded( String name )
    {
        for ( int i = 0; i < resourceExclusions.length; i++ )
        {
            try
            {
                if ( Rex.matches( name, resourceExclusions[i] ) )
                {
                    return true;
                }
            }
            catch ( RegExprSyntaxException e )
            {
                logEvent( this, "wrn", e );
            }
        }
        return false;
    }

    /** A log that passes events on and keeps the first error. */
    private Log errorLog( final String[] error )
    {
        return new Log()
        {
            public void logEvent( Object source, String type, Object message )
            {
                UninstallerArchive.this.logEvent( source, type, message );
                if ( type.equals( "err" ) && error[0] == null )
                {
                    error[0] = String.valueOf( message );
                }
            }
        };
    }

    private static byte[] read( URL url ) throws IOException
    {
        InputStream in = url.openStream();
        try
        {
            return FileUtils.readFully( in );
        }
        finally
        {
            in.close();
        }
    }
}
