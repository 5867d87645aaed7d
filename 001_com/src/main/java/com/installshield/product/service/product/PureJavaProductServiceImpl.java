package com.installshield.product.service.product;

import com.installshield.archive.ArchiveResourceWriterFactory;
import com.installshield.archive.ArchiveWriter;
import com.installshield.archive.ArchiveWriterEntry;
import com.installshield.archive.ArchiveWriterOutputStream;
import com.installshield.archive.ArchiveWriterZipOutputStream;
import com.installshield.archive.ResourceReader;
import com.installshield.archive.ResourceReaderFactory;
import com.installshield.archive.StandardResourceReaderFactory;
import com.installshield.archive.index.ResourceIndexRange;
import com.installshield.product.DynamicSuite;
import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.Product;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductComponent;
import com.installshield.product.ProductException;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductTree;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.ProductTreeIteratorFactory;
import com.installshield.product.RequiredBytesTable;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareObjectReference;
import com.installshield.product.SoftwareObjectUtils;
import com.installshield.product.SoftwareVersion;
import com.installshield.product.StandardProductTreeIterator;
import com.installshield.product.StaticSuite;
import com.installshield.product.UninstallProductAction;
import com.installshield.product.actions.JVMResolution;
import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.iterators.SoftwareObjectTreeIterator;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.CommandLineTokenizer;
import com.installshield.util.FileUtils;
import com.installshield.util.LocaleUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.Log;
import com.installshield.util.LogListener;
import com.installshield.util.OperationRejectedException;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardException;
import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.AsynchronousOperation;
import com.installshield.wizard.service.OperationKey;
import com.installshield.wizard.service.OperationState;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.ServiceFactory;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.WizardServicesImpl;
import com.installshield.wizard.service.file.FileService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The product service in plain Java: it reads the product tree of a source (its definition, e.g.
 * /product.xml, which the installer carries) once and keeps it, gets and sets its beans'
 * properties, and installs it in its own thread: the install checks first (disk space,
 * dependencies, patch, patch target, update), then each bean (InstallProduct), recording what
 * is installed in the registry, writing the uninstaller and registering it. It uninstalls an
 * installed tree (the uninstaller's /product.xml) in its own thread too (Uninstaller), and rolls
 * a canceled install back through the same Uninstaller.
 */
public class PureJavaProductServiceImpl extends AbstractServiceImplementor implements ProductService
{
    private static final String RESOURCES = "com.installshield.product.i18n.ProductResources";

    private Hashtable trees = new Hashtable();
    private Hashtable operations = new Hashtable();
    private int overallResult = 0;
    private int actionsDone = 0;

    public PureJavaProductServiceImpl()
    {
    }

    /**
     * A property of a bean. The bean ID may go on into a path of properties, e.g. bean "suite",
     * property "key.version.formatted" asked as "suite.key.version" and "formatted"; an ID that
     * names no bean at all starts the path at the root.
     */
    public Object getProductBeanProperty( String source, String beanId, String property ) throws ServiceException
    {
        ProductTree tree = getProductTree( source );
        Object value = tree.getBean( beanId );
        String path = property;
        if ( value == null )
        {
            value = tree.getRoot();
            path = beanId + "." + property;
            for ( int dot = beanId.lastIndexOf( '.' ); dot > 0; dot = beanId.lastIndexOf( '.', dot - 1 ) )
            {
                if ( tree.getBean( beanId.substring( 0, dot ) ) != null )
                {
                    value = tree.getBean( beanId.substring( 0, dot ) );
                    path = beanId.substring( dot + 1 ) + "." + property;
                    break;
                }
            }
            if ( value == tree.getRoot() && beanId.indexOf( '.' ) < 0 )
            {
                throw new ServiceException( source + " has no bean " + beanId );
            }
        }
        try
        {
            for ( StringTokenizer t = new StringTokenizer( path, "." ); t.hasMoreTokens() && value != null; )
            {
                value = Wizard.getBeanProperty( value, t.nextToken() );
            }
            return value;
        }
        catch ( WizardException e )
        {
            throw new ServiceException( e.getMessage() );
        }
    }

    /** Sets the property by name from its text, as -P options are. */
    public void setProductBeanProperty( String source, String beanId, String property, Object value ) throws ServiceException
    {
        try
        {
            Wizard.setBeanProperty( bean( source, beanId ), property, String.valueOf( value ) );
        }
        catch ( WizardException e )
        {
            throw new ServiceException( e.getMessage() );
        }
    }

    public ProductTree getSoftwareObjectTree( String source ) throws ServiceException
    {
        return getProductTree( source );
    }

    public String getProductTreeRoot( String source ) throws ServiceException
    {
        return getProductTree( source ).getRoot().getBeanId();
    }

    public Object getProductTreeProperty( String source, String property ) throws ServiceException
    {
        try
        {
            return Wizard.getBeanProperty( getProductTree( source ), property );
        }
        catch ( WizardException e )
        {
            throw new ServiceException( e.getMessage() );
        }
    }

    public Properties[] getProductBeanChildren( String source, String beanId, String[] propertyNames, Properties filter ) throws ServiceException
    {
        ProductBean parent = bean( source, beanId );
        ProductTree tree = parent.getProductTree();
        Vector found = new Vector();
        for ( int i = 0; i < tree.getChildCount( parent ); i++ )
        {
            ProductBean child = tree.getChild( parent, i );
            if ( filter != null && filter.getProperty( "filter.class" ) != null && !child.getClass().getName().equals( filter.getProperty( "filter.class" ) ) )
            {
                continue;
            }
            if ( filter != null && filter.getProperty( "filter.active" ) != null && child.isActive() != Boolean.valueOf( filter.getProperty( "filter.active" ) ).booleanValue() )
            {
                continue;
            }
            found.addElement( describe( child, propertyNames ) );
        }
        Properties[] result = new Properties[found.size()];
        found.copyInto( result );
        return result;
    }

    public Properties[] getRequiredFeatures( String source, String beanId, boolean recursive ) throws ServiceException
    {
        Vector features = new Vector();
        requiredFeatures( bean( source, beanId ), recursive, features );
        return describeAll( features );
    }

    public Properties[] getRequiredByFeatures( String source, String beanId, boolean recursive ) throws ServiceException
    {
        Vector features = new Vector();
        requiringFeatures( bean( source, beanId ), recursive, features );
        return describeAll( features );
    }

    private void requiredFeatures( ProductBean bean, boolean recursive, Vector features )
    {
        if ( !( bean instanceof SoftwareObject ) )
        {
            return;
        }
        SoftwareObjectReference[] refs = ( (SoftwareObject)bean ).getRequired();
        for ( int i = 0; i < refs.length; i++ )
        {
            SoftwareObject so = bean.getProductTree().resolveKey( refs[i].getKey() );
            if ( so instanceof ProductFeature && !features.contains( so ) )
            {
                features.addElement( so );
                if ( recursive )
                {
                    requiredFeatures( (ProductBean)so, recursive, features );
                }
            }
        }
    }

    private void requiringFeatures( ProductBean bean, boolean recursive, Vector features )
    {
        ProductBean[] beans = bean.getProductTree().getBeans();
        for ( int i = 0; i < beans.length; i++ )
        {
            if ( beans[i] instanceof ProductFeature && !features.contains( beans[i] ) )
            {
                Vector required = new Vector();
                requiredFeatures( beans[i], false, required );
                if ( required.contains( bean ) )
                {
                    features.addElement( beans[i] );
                    if ( recursive )
                    {
                        requiringFeatures( beans[i], recursive, features );
                    }
                }
            }
        }
    }

    private static Properties[] describeAll( Vector beans )
    {
        Properties[] result = new Properties[beans.size()];
        for ( int i = 0; i < result.length; i++ )
        {
            result[i] = describe( (ProductBean)beans.elementAt( i ), new String[] { "beanId" } );
        }
        return result;
    }

    /** The named properties of the bean in text; one it lacks is left out. */
    private static Properties describe( ProductBean bean, String[] propertyNames )
    {
        Properties p = new Properties();
        for ( int i = 0; propertyNames != null && i < propertyNames.length; i++ )
        {
            try
            {
                Object value = Wizard.getBeanProperty( bean, propertyNames[i] );
                if ( value != null )
                {
                    p.put( propertyNames[i], String.valueOf( value ) );
                }
            }
            catch ( WizardException e )
            {
            }
        }
        return p;
    }

    /** Starts installing the source's tree in its own thread. */
    public OperationKey install( String source ) throws ServiceException
    {
        getProductTree( source );
        Installer installer = new Installer( this, source, this );
        operations.put( installer.getKey(), installer );
        return installer.start();
    }

    public OperationState getOperation( OperationKey key )
    {
        AsynchronousOperation operation = (AsynchronousOperation)operations.get( key );
        return operation == null ? null : operation.getState();
    }

    /** The tree of the source, read at first use and kept (with its uninstall tree, see setUninstallTree). */
    synchronized ProductTree getProductTree( String source ) throws ServiceException
    {
        ProductTreeSet set = (ProductTreeSet)trees.get( source );
        if ( set == null )
        {
            set = new ProductTreeSet( new ProductTreeSource( getServices() ).getProductTree( source ) );
            trees.put( source, set );
        }
        return set.getInstallTree();
    }

    /**
     * Before an install of the source: its uninstall tree is the installed tree of the product
     * the registry holds at its location, read from the definition in that product's registered
     * uninstaller; with none there, the install is a new one.
     */
    synchronized void setUninstallTree( String source ) throws ServiceException
    {
        ProductTree tree = getProductTree( source );
        ProductTreeSet set = (ProductTreeSet)trees.get( source );
        String location = tree.getInstallLocation( tree.getRoot() );
        SoftwareObject installed = getVPD().getSoftwareObject( ( (SoftwareObject)tree.getRoot() ).getKey().getUID(), location );
        String uninstaller = installed == null ? "" : getVPD().getUninstaller( installed.getKey() );
        set.setUninstallTree( null );
        if ( uninstaller.length() == 0 )
        {
            return;
        }
        UninstallerInfo info = new UninstallerInfo();
        info.decodeRegistryValue( uninstaller );
        info.setProductInstallLocation( location );
        try
        {
            ResourceReaderFactory archive = new StandardResourceReaderFactory( info.getAbsoluteArchiveFileName() );
            ResourceReader definition = archive.createResourceReader( "product.xml" );
            if ( definition != null )
            {
                InputStream in = definition.getInputStream();
                set.setUninstallTree( new ProductTreeSource( getServices() ).read( in, info.getAbsoluteArchiveFileName() ) );
                in.close();
            }
            archive.close();
        }
        catch ( IOException e )
        {
            getServices().logEvent( this, "err", e );
        }
    }

    /** The bean with this ID in the source's tree (the root for null), or null. */
    ProductBean getProductBean( String source, String beanId ) throws ServiceException
    {
        return getProductTree( source ).getBean( beanId );
    }

    private ProductBean bean( String source, String beanId ) throws ServiceException
    {
        ProductBean bean = getProductBean( source, beanId );
        if ( bean == null )
        {
            throw new ServiceException( source + " has no bean " + beanId );
        }
        return bean;
    }

    RegistryService getRegistryService() throws ServiceException
    {
        return (RegistryService)getServices().getService( "registryService" );
    }

    /** The registry of installed software. */
    RegistryService getVPD() throws ServiceException
    {
        return getRegistryService();
    }

    /** The bean's name for messages, e.g. "Server (server)". */
    String createBeanLabelForMessage( ProductBean bean )
    {
        String name = getServices().resolveString( bean.getDisplayName() );
        return name == null || name.length() == 0 ? bean.getBeanId() : name + " (" + bean.getBeanId() + ")";
    }

    /** What an operation does, for its summary: 2 install, 4 uninstall. */
    String createActionDescription( int action )
    {
        return LocalizedStringResolver.resolve( RESOURCES, action == 4 ? "PureJavaProductServiceImpl.uninstall" : "PureJavaProductServiceImpl.install" );
    }

    /**
     * Makes the checks an install needs; their messages go to the wizard's log. A check that
     * fails stops the install with its messages.
     */
    void performInstallChecks( LogSummary summary, int action, String source ) throws ServiceException
    {
        if ( action != 2 || source == null )
        {
            return;
        }
        InstallCheck[] checks = { new DiskSpaceCheck( this ), new DependenciesCheck( this ), new PatchCheck( this ),
                                  new PatchTargetCheck( this ), new UpdateCheck( this ) };
        StringBuffer failures = new StringBuffer();
        for ( int i = 0; i < checks.length; i++ )
        {
            final LogSummary events = new LogSummary( checks[i].getName() );
            final Log log = new WizardServicesLog( getServices() );
            checks[i].execute( source, getServices(), new Log()
            {
                public void logEvent( Object source, String type, Object message )
                {
                    log.logEvent( source, type, message );
                    events.eventLogged( source, type, message );
                }
            } );
            if ( checks[i].isValid() && !checks[i].isPassed() )
            {
                for ( Enumeration e = events.errors(); e.hasMoreElements(); )
                {
                    failures.append( failures.length() > 0 ? "\n" : "" ).append( e.nextElement() );
                }
                for ( Enumeration e = events.warnings(); e.hasMoreElements(); )
                {
                    failures.append( failures.length() > 0 ? "\n" : "" ).append( e.nextElement() );
                }
            }
        }
        if ( failures.length() > 0 )
        {
            throw new ServiceException( failures.toString() );
        }
    }

    void fireBeginEvent( String source, LogSummary summary )
    {
        overallResult = 0;
        getServices().logEvent( this, "msg2", summary.getDescription() + " of " + source + " begins" );
    }

    /** Whether a multi-product install goes on to the next product. */
    boolean continueExecution( boolean continueInstall )
    {
        return continueInstall;
    }

    /** Records the object in the registry at the location it installs to. */
    SoftwareObjectKey add( GenericSoftwareObject object ) throws ServiceException
    {
        return getVPD().addSoftwareObject( object, object.getProductTree().getInstallLocation( object ) );
    }

    void installProductAction( ProductAction action, ProductActionSupport support ) throws ProductException
    {
        AsynchronousOperation operation = support.getOperation();
        operation.setStatusDetail( getServices().resolveString( action.getDisplayName().length() > 0 ? action.getDisplayName() : action.getBeanId() ) );
        action.install( support );
        actionsDone++;
        int estimated = operation.getState().getEstimatedTimeToComplete();
        operation.setPercentComplete( Math.min( 99, actionsDone * 100 / Math.max( 1, estimated ) ) );
    }

    void uninstallProductAction( ProductAction action, ProductActionSupport support ) throws ProductException
    {
        action.uninstall( support );
    }

    void replaceProductAction( ProductAction newAction, ProductAction oldAction, ProductActionSupport support ) throws ProductException
    {
        newAction.replace( oldAction, support );
    }

    /** Resolves the expressions left in a message. */
    String expandMessage( String message )
    {
        return getServices().resolveString( message );
    }

    String getProductDisplayName( ProductBean bean )
    {
        return bean.getDisplayName();
    }

    /** A new install starts its uninstaller's record of created files afresh. */
    void configureUninstallerForCreation( ProductTree tree )
    {
        tree.getUninstallerArchive().setInstalledFiles( new String[0] );
    }

    ProductActionSupport createProductActionSupport( UninstallResources resources, AsynchronousOperation operation, UninstallerArchive archive )
    {
        return new ProductActionSupport( resources, operation, archive );
    }

    void preInstallProduct( ProductTree tree, ProductActionSupport support )
    {
        actionsDone = 0;
        support.getOperation().setStatusDetail( "" );
    }

    void postInstallProduct( ProductTree tree, ProductActionSupport support )
    {
        support.getOperation().setStatusDetail( "" );
        support.getOperation().setPercentComplete( 100 );
    }

    /**
     * With an install log named by the tree (relative to the install location), the wizard's log
     * is written there from now on; the uninstaller removes it.
     */
    void configureWizardLogForInstall( ProductTree tree ) throws IOException
    {
        String logFile = getServices().resolveString( tree.getLogFile() );
        if ( logFile == null || logFile.trim().length() == 0 )
        {
            return;
        }
        File file = new File( FileUtils.createFileName( tree.getInstallLocation( tree.getRoot() ), logFile.trim() ) );
        String[] created = FileUtils.createDirs( file.getParentFile() );
        for ( int i = 0; i < created.length; i++ )
        {
            tree.getUninstallerArchive().putInstalledFile( created[i] );
        }
        tree.getUninstallerArchive().putInstalledFile( file.getAbsolutePath() );
        getServices().getWizardLog().setOutput( new PrintStream( new FileOutputStream( file, true ), true ) );
    }

    /** Marks what the tree installs as what its uninstaller removes. */
    void setProductUninstaller( ProductTree tree )
    {
        ProductBean[] beans = tree.getBeans();
        for ( int i = 0; i < beans.length; i++ )
        {
            if ( beans[i] instanceof SoftwareObject && beans[i].isActive() )
            {
                ( (SoftwareObject)beans[i] ).setActiveForUninstall( true );
            }
        }
    }

    /** For an install over an earlier one: its uninstaller removes what either installed. */
    void updateProductUninstaller( ProductTree installTree, ProductTree uninstallTree )
    {
        setProductUninstaller( installTree );
        uninstallTree.setUninstallerArchive( uninstallTree.getUninstallerArchive() );
    }

    /** The service reads and installs the same tree, so the tree it holds is already the installed one. */
    void updateProductIOManager( ProductBean root, ProductTree tree, ProductActionSupport support )
    {
    }

    void setOverallResult( int result )
    {
        overallResult = result;
    }

    /** 2002 once an install failed or was canceled, else 0. */
    int getOverallResult()
    {
        return overallResult;
    }

    /** Results 0 (done) and 1 (a component failed, go on) continue an install. */
    boolean shouldContinue( int result )
    {
        return result == 0 || result == 1;
    }

    boolean preInstallProductComponent( ProductBean bean, ProductActionSupport support )
    {
        support.getOperation().setStatusDetail( getServices().resolveString( bean.getDisplayName() ) );
        return true;
    }

    void postInstallProductComponent( ProductBean bean, ProductActionSupport support )
    {
        getServices().logEvent( this, "msg2", "installed " + createBeanLabelForMessage( bean ) );
    }

    void preComponentUninstallCleanup( ProductComponent component )
    {
        getServices().logEvent( this, "msg2", "undoing " + createBeanLabelForMessage( (ProductBean)component ) );
    }

    /** Above 0 when a is newer than b, by the versions of their keys. */
    int compareSoftwareObjects( SoftwareObject a, SoftwareObject b )
    {
        return a.getKey().getVersion().compareTo( b.getKey().getVersion() );
    }

    /**
     * Rolls back what the running install of the tree installed, through the uninstaller in its
     * tree mode. It runs in the install's own thread, so the operation has ended when its key is
     * returned.
     */
    OperationKey uninstallProduct( ProductTree tree, ProductActionSupport support )
    {
        Uninstaller uninstaller = new Uninstaller( this, tree, support );
        operations.put( uninstaller.getKey(), uninstaller );
        uninstaller.run();
        return uninstaller.getKey();
    }

    /** Starts uninstalling the source's installed tree in its own thread. */
    public OperationKey uninstall( String source ) throws ServiceException
    {
        getProductTree( source );
        Uninstaller uninstaller = new Uninstaller( this, source );
        operations.put( uninstaller.getKey(), uninstaller );
        return uninstaller.start();
    }

    void preUninstallProduct( ProductActionSupport support, String source )
    {
        actionsDone = 0;
        support.getOperation().setStatusDetail( "" );
        getServices().logEvent( this, "msg2", createActionDescription( 4 ) + " of " + ( source == null ? "the canceled install" : source ) + " begins" );
    }

    /**
     * A rollback (no source) also takes away the files and directories the install created,
     * last first, as far as they are empty; a real uninstall leaves that to the uninstaller's
     * archive. A canceled install over an earlier one leaves them to its installer: its archive is
     * the earlier install's (whose root stays installed), which keeps what that one created.
     */
    void postUninstallProduct( ProductActionSupport support, String source )
    {
        support.getOperation().setStatusDetail( "" );
        support.getOperation().setPercentComplete( 100 );
        if ( source == null && ( (SoftwareObject)support.getUninstallerArchive().getProductTree().getRoot() ).getInstallStatus() != 3 )
        {
            String[] created = support.getUninstallerArchive().getInstalledFiles();
            for ( int i = created.length - 1; i >= 0; i-- )
            {
                new File( created[i] ).delete();
            }
            support.getUninstallerArchive().setInstalledFiles( new String[0] );
        }
    }

    /**
     * Records in the registry, with the tree's root, where its uninstaller is (see
     * UninstallerInfo), and notes it in the log.
     */
    void registerUninstaller( ProductTree tree )
    {
        UninstallerArchive archive = tree.getUninstallerArchive();
        UninstallerInfo info = new UninstallerInfo();
        info.setProductInstallLocation( tree.getInstallLocation( tree.getRoot() ) );
        info.setInstallLocation( archive.getInstallLocation() );
        info.setArchiveFileName( archive.getArchiveFileName() );
        info.setDataFileName( archive.getArchiveFileName() );
        info.setUninstallerResId( archive.getUninstallerResId() );
        info.setUninstallerStatus( archive.isActive() ? info.AVAILABLE : info.NOT_AVAILABLE );
        try
        {
            getVPD().setUninstaller( ( (SoftwareObject)tree.getRoot() ).getKey(), info.encodeRegistryValue() );
            getVPD().finalizeRegistry();
            getServices().logEvent( this, "msg2", "uninstaller written to " + info.getAbsoluteArchiveFileName() );
        }
        catch ( ServiceException e )
        {
            getServices().logEvent( this, "err", e );
        }
    }

    /**
     * Once the root is uninstalled, the registry no longer names its uninstaller (its entry went
     * with it); after a partial uninstall the uninstaller stays registered for what is left.
     */
    void unregisterUninstaller( ProductTree tree ) throws ServiceException
    {
        SoftwareObject root = (SoftwareObject)tree.getRoot();
        if ( root.getInstallStatus() == 4 )
        {
            if ( getVPD().getSoftwareObject( root.getKey() ) != null )
            {
                getVPD().setUninstaller( root.getKey(), "" );
                getVPD().finalizeRegistry();
            }
            getServices().logEvent( this, "msg2", "the uninstaller of " + createBeanLabelForMessage( tree.getRoot() ) + " is unregistered" );
        }
    }

    /**
     * Whether the bean (for a reference, the object it names in the tree) has the install status:
     * 3 for what an uninstall removes, 2 for what a canceled install was installing.
     */
    boolean hasInstallStatus( ProductBean bean, int status )
    {
        SoftwareObject so = softwareObject( bean );
        return so != null && so.getInstallStatus() == status;
    }

    /**
     * Whether the bean is chosen for uninstall: a software object that is active for uninstall,
     * a component (or reference) only when the feature it belongs to is chosen too.
     */
    boolean canUninstall( ProductBean bean )
    {
        ProductTree tree = bean.getProductTree();
        if ( bean instanceof SoftwareObject && !( (SoftwareObject)bean ).isActiveForUninstall() )
        {
            return false;
        }
        if ( bean instanceof ProductFeature || bean instanceof Product )
        {
            return true;
        }
        for ( ProductBean b = tree.getParent( bean ); b != null; b = tree.getParent( b ) )
        {
            if ( b instanceof ProductFeature )
            {
                return canUninstall( b );
            }
        }
        return bean instanceof SoftwareObject || bean instanceof SoftwareObjectReference;
    }

    private static SoftwareObject softwareObject( ProductBean bean )
    {
        if ( bean instanceof SoftwareObjectReference )
        {
            return bean.getProductTree().resolveKey( ( (SoftwareObjectReference)bean ).getKey() );
        }
        return bean instanceof SoftwareObject ? (SoftwareObject)bean : null;
    }

    /**
     * The components of the tree that stay in use: by component bean ID, the beans (the
     * component or references to it) that have the status but are not chosen for uninstall.
     * Such a component is kept when another of its beans is uninstalled.
     */
    Hashtable getSharedComponents( ProductTree tree, ProductActionSupport support, int installState )
    {
        Hashtable shared = new Hashtable();
        ProductBean[] beans = tree.getBeans();
        for ( int i = 0; i < beans.length; i++ )
        {
            SoftwareObject so = softwareObject( beans[i] );
            if ( so instanceof ProductComponent && hasInstallStatus( beans[i], installState ) && !canUninstall( beans[i] ) )
            {
                String id = ( (ProductBean)so ).getBeanId();
                if ( !shared.containsKey( id ) )
                {
                    shared.put( id, new Vector() );
                }
                ( (Vector)shared.get( id ) ).addElement( beans[i] );
            }
        }
        return shared;
    }

    /**
     * Uninstalls a component or feature (or a reference to a component): a component's product
     * actions, last first (in a rollback only those the install got to), then its registry entry;
     * its status becomes 4, or 1 after a rollback. A component another bean still uses is kept.
     */
    void uninstallSoftwareObject( ProductTree tree, ProductBean bean, Hashtable sharedComponents, ProductActionSupport support, int installState )
    {
        SoftwareObject so = softwareObject( bean );
        if ( so instanceof ProductComponent && sharedComponents.containsKey( ( (ProductBean)so ).getBeanId() ) )
        {
            getServices().logEvent( this, "msg2", createBeanLabelForMessage( (ProductBean)so ) + " is still used; it is kept" );
            return;
        }
        uninstallBean( (ProductBean)so, tree, support, installState );
    }

    /** Uninstalls a product: its own product actions, last first, then its registry entry. */
    void uninstallProductBean( ProductBean product, ProductTree tree, Hashtable sharedComponents, ProductActionSupport support, int installState )
    {
        uninstallBean( product, tree, support, installState );
    }

    private void uninstallBean( ProductBean bean, ProductTree tree, ProductActionSupport support, int installState )
    {
        SoftwareObject so = (SoftwareObject)bean;
        AsynchronousOperation operation = support.getOperation();
        operation.setStatusDetail( getServices().resolveString( bean.getDisplayName() ) );
        if ( installState == 2 && bean instanceof ProductComponent )
        {
            preComponentUninstallCleanup( (ProductComponent)bean );
        }
        so.setInstallStatus( 5 );
        for ( int i = tree.getChildCount( bean ) - 1; i >= 0; i-- )
        {
            ProductBean child = tree.getChild( bean, i );
            if ( !( child instanceof ProductAction ) || installState == 2 && !( (ProductAction)child ).getTransientInstallState() )
            {
                continue;
            }
            try
            {
                operation.setStatusDetail( getServices().resolveString( child.getDisplayName().length() > 0 ? child.getDisplayName() : child.getBeanId() ) );
                uninstallProductAction( (ProductAction)child, support );
            }
            catch ( Throwable t )
            {
                support.logEvent( this, "err", LocalizedStringResolver.resolve( RESOURCES, "PureJavaProductServiceImpl.uninstallationFailed" ) );
                getServices().logEvent( child, "err", t );
            }
            ( (ProductAction)child ).setTransientInstallState( false );
            actionsDone++;
            operation.setPercentComplete( Math.min( 99, actionsDone * 100 / Math.max( 1, actionsDone + i ) ) );
        }
        try
        {
            getVPD().removeSoftwareObject( so.getKey() );
        }
        catch ( ServiceException e )
        {
            support.logEvent( this, "err", e.getMessage() );
            getServices().logEvent( bean, "err", e );
        }
        so.setInstallStatus( installState == 2 ? 1 : 4 );
        getServices().logEvent( this, "msg2", ( installState == 2 ? "undone " : "uninstalled " ) + createBeanLabelForMessage( bean ) );
    }

    /**
     * The resources an install gathers for its uninstall (product actions may put theirs), written
     * to a temporary archive: a zip holding them under the resource folder named by the resource
     * ID, which the uninstaller's archive takes over. They are read from the installer's home.
     */
    static class UninstallResources extends ArchiveWriter
    {
        private ArchiveWriterOutputStream out;
        private ResourceReaderFactory readers;

        /** The source is where resources are read from: null for the installer's home. */
        UninstallResources( PureJavaProductServiceImpl service, Object source, String archive, String resourceId ) throws IOException
        {
            File file = new File( archive );
            out = new UninstallerArchiveWriterOutputStream( service, file.getParent(), file.getName() );
            readers = new StandardResourceReaderFactory( source == null ? service.getServices().getHome() : source.toString() );
            initialize( readers, new ArchiveResourceWriterFactory( out, resourceId ) );
            setCalculateProgress( false );
        }

        void close() throws IOException
        {
            out.finish();
            out.close();
            readers.close();
        }
    }

    /**
     * The log summary is a log listener that provides back a summary of all errors,
     * warnings and messages that occurred for an operation.
     */
    class LogSummary implements LogListener {
    	private String description;
    	/**
    	 * Events are sorted into these three vectors by their type string.
    	 */
    	private Vector errors = new Vector();
    	private Vector warnings = new Vector();
    	private Vector messages = new Vector();

    	public LogSummary(String description) {
    		this.description = description;
    	}

    	/**
    	 * @return int error count
    	 */
    	public int errorCount() {
    		return errors.size();
    	}

    	/**
    	 * @return Enumeration
    	 */
    	public Enumeration errors() {
    		return errors.elements();
    	}

    	/**
    	 * 
    	 * @param source java.lang.Object
    	 * @param type java.lang.String One of "err", "wrn", "msg1" or "msg2".
    	 * @param message java.lang.Object
    	 */
    	public void eventLogged(java.lang.Object source, java.lang.String type, java.lang.Object message) {
    		// type must not be null. A type other than "err", "wrn", "msg1" or "msg2" is dropped
    		// without being counted.
    		if (type.equals("err")) {
    			errors.addElement(message);
    		}
    		else if (type.equals("wrn")) {
    			warnings.addElement(message);
    		}
    		else if (type.equals("msg1") || type.equals("msg2")) {
    			messages.addElement(message);
    		}
    	}

    	/**
    	 * @return java.lang.String
    	 */
    	public String getDescription() {
    		return description;
    	}

    	/**
    	 * @return boolean
    	 */
    	public boolean hasErrors() {
    		return (errors.size() > 0);
    	}

    	/**
    	 * @return boolean
    	 */
    	public boolean hasMessages() {
    		return (messages.size() > 0);
    	}

    	/**
    	 * @return boolean
    	 */
    	public boolean hasWarnings() {
    		return (warnings.size() > 0);
    	}

    	/**
    	 * @return int message count
    	 */
    	public int messageCount() {
    		return messages.size();
    	}

    	/**
    	 * @return Enumeration
    	 */
    	public Enumeration messages() {
    		return messages.elements();
    	}

    	/**
    	 * @return int warning count
    	 */
    	public int warningCount() {
    		return warnings.size();
    	}

    	/**
    	 * @return Enumeration
    	 */
    	public Enumeration warnings() {
    		return warnings.elements();
    	}

    }

    /**
     * Adapts WizardServices to Log by forwarding every event unchanged.
     */
    static class WizardServicesLog implements Log {
        WizardServices services;

        WizardServicesLog(WizardServices services) {
            this.services = services;
        }

        public void logEvent(Object source, String type, Object details) {
            services.logEvent(source, type, details);
        }
    }

    /**
     * This installation check performs a check for disk space availability on the target platform.
     */
    class DiskSpaceCheck extends InstallCheck {
    	private final PureJavaProductServiceImpl productService;

    	protected DiskSpaceCheck(PureJavaProductServiceImpl productService) {
    		this.productService = productService;
    	}

    	public void execute(String source, WizardServices services, Log log) {
    		try {
    			FileService fileService = (FileService) services.getService("fileService");
    			String implementorType = ServiceFactory.getCurrentImplementorType(fileService);
    			// Without the native file service, partition free space cannot be measured, so the
    			// check only warns and passes.
    			if (implementorType.endsWith("PureJavaFileServiceImpl")) {
    				log.logEvent(this, "wrn", LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.DiskSpaceCheck.nativeSupportRequired"));
    				setPassed(true);
    			}
    			else {
    				ProductBean bean = productService.getProductBean(source, null);
    				if (bean != null) {
    					boolean insufficientSpace = false;
    					String[] partitionNames = fileService.getPartitionNames();
    					// The partition of the current working directory serves as the default target
    					// when consolidating locations.
    					String defaultTarget = fileService.getPartitionName(new File("").getAbsolutePath(), partitionNames);
    					RequiredBytesTable table = new RequiredBytes().getEstimatedRequiredBytes(bean, productService.getProductTree(source), new ProductTreeSource(productService.getServices()), productService.getRegistryService(), productService);
    					// Consolidation maps the estimated bytes onto partitions, so free space is
    					// compared per consolidated location.
    					table = table.consolidate(partitionNames, defaultTarget, fileService);
    					Enumeration paths = table.locations();
    					while (paths.hasMoreElements()) {
    						long availableSpace = 0;
    						long requiredSpace = 0;
    						long sizeDifference = 0;

    						String path = (String) paths.nextElement();
    						requiredSpace = table.getBytes(path);
    						// Locations needing zero bytes are skipped, so free space is never queried
    						// for them.
    						if (requiredSpace != 0) {
    							availableSpace = fileService.getPartitionFreeSpace(path, requiredSpace);
    							// For example, 300 bytes available against 500 required gives -200,
    							// which is reported as 200 bytes short. Every short location is logged
    							// before the result is set.
    							sizeDifference = availableSpace - requiredSpace;
    							if (sizeDifference < 0) {
    								String diff = FileUtils.formatSizeAsBytes(-sizeDifference);
    								log.logEvent(this, "wrn", LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.DiskSpaceCheck.insufficientSpace", new String[] { path, diff }));
    								insufficientSpace = true;
    							}
    						}
    					}

    					if (insufficientSpace) {
    						setPassed(false);
    					}
    					else {
    						setPassed(true);
    					}
    				}
    				else {
    					boolean passed = true;
    					log.logEvent(this, "wrn", LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.DiskSpaceCheck.invalidProductSource", new String[] { source }));
    				}
    			}
    		}
    		catch (ServiceException e) {
    			log.logEvent(this, "wrn", e.getMessage());
    			setPassed(true);
    		}
    	}

    	public String getName() {
    		return "diskspace";
    	}
    }

    /**
     * Install check that walks every required-component reference under a bean and fails when a
     * reference resolves neither in the product tree nor, where allowed, in the registry.
     */
    class DependenciesCheck extends InstallCheck {
    	private final PureJavaProductServiceImpl productService;

    	protected DependenciesCheck(PureJavaProductServiceImpl productService) {
    		this.productService = productService;
    	}

    	/**
    	 * Returns false if any reference below bean is unresolved, and logs each unresolved one as an
    	 * "err" event. References found in the tree are checked recursively, so their own dependencies
    	 * count too.
    	 */
    	private boolean checkDependenciesOnBean(ProductBean bean, ProductTree tree, Log log, WizardServices services) throws ServiceException {
    		RegistryService registryService = (RegistryService) productService.getServices().getService("registryService");
    		boolean foundAllSourceChoices = true;

    		ProductTreeIterator iter = ProductTreeIteratorFactory.createRequiredComponentIterator(bean);
    		ProductBean lastTreeBean = iter.begin();
    		// begin() is a position marker rather than a bean to check, so the walk starts from the
    		// bean after it.
    		ProductBean currentTreeBean = iter.getNext(lastTreeBean);

    		while (currentTreeBean != iter.end()) {

    			if (currentTreeBean instanceof SoftwareObjectReference) {
    				SoftwareObjectReference ref = (SoftwareObjectReference) currentTreeBean;

    				/*
    				 * First, look for a SoftwareObject corresponding to this
    				 * dependency in the tree itself.
    				 */
    				SoftwareObject dependency = tree.resolveKey(ref.getKey());

    				if (dependency != null) {
    					// Because of the short-circuit, once the result is false, later tree objects
    					// are no longer checked recursively.
    					foundAllSourceChoices = foundAllSourceChoices && checkDependenciesOnBean((ProductBean) dependency, tree, log, services);
    				}

    				/*
    				 * If no SWObj exists in the tree, check the registry when the
    				 * reference's resolution preference is 2.
    				 */
    				else {
    					// Only preference 2 consults the registry; any other value leaves dependency null
    					// and goes on to the source-choice handling below.
    					if (ref.getResolutionPreference() == 2)
    						dependency = registryService.getSoftwareObject(ref.getKey());
    				}

    				if (dependency == null) {
    					/*
    					 * If no SWObj can be found on the system and there are source
    					 * choices, then publish an error if there is no source available
    					 * that is participating in this installation.
    					 */
    					String sourceChoices[] = ref.getSources();
    					boolean foundChoice = false;

    					if (sourceChoices != null) {
    						int i = 0;

    						while (foundChoice == false && i < sourceChoices.length) {
    							i++;
    						}
    					}

    					if (!foundChoice) {
    						foundAllSourceChoices = false;

    						String source = new String();

    						// The message names the referencing parent when it is a software object or
    						// reference, and otherwise uses a localized "parent not found" text.
    						ProductBean parent = ref.getProductTree().getParent(ref);
    						if (parent instanceof SoftwareObject) {
    							source = productService.createBeanLabelForMessage(parent);
    						}
    						else if (parent instanceof SoftwareObjectReference) {
    							source = productService.createBeanLabelForMessage(parent);
    						}
    						else {
    							source = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.DependenciesCheck.parentNotFound");
    						}

    						String target = productService.createBeanLabelForMessage(ref);

    						log.logEvent(this, "err", LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.DependenciesCheck.unresolvedDependency", new String[] { source, target }));
    					}
    				}
    			}

    			currentTreeBean = iter.getNext(currentTreeBean);
    		}

    		return foundAllSourceChoices;
    	}

    	public void execute(String source, WizardServices services, Log log) {
    		try {
    			ProductTree tree = productService.getProductTree(source);
    			setPassed(checkDependenciesOnBean(tree.getRoot(), tree, log, services));
    		}
    		catch (ServiceException e) {
    			log.logEvent(this, "err", e.getMessage());
    			invalidate();
    		}
    	}

    	public String getName() {
    		return "dependencies";
    	}
    }

    /**
     * Fails a patch unless the registry holds the same UID at a version no newer than the patch's key
     * version. Non-patch products pass.
     */
    class PatchCheck extends InstallCheck {
    	private final PureJavaProductServiceImpl productService;

    	protected PatchCheck(PureJavaProductServiceImpl productService) {
    		this.productService = productService;
    	}

    	public void execute(String source, WizardServices services, Log log) {
    		try {
    			boolean ok = true;
    			Product product = (Product) productService.getProductTree(source).getRoot();
    			if (product.isPatch()) {
    				ok = false;
    				SoftwareVersion baseVersion = product.getKey().getVersion();
    				SoftwareObject targetObj = productService.getRegistryService().getNewestSoftwareObject(product.getKey().getUID());
    				// Walks the registry from newest to older entries and stops at the first version
    				// that is at or below the base version.
    				while (!ok && targetObj != null) {
    					if (targetObj.getKey().getVersion().compareTo(baseVersion) <= 0)
    						ok = true;
    					targetObj = productService.getRegistryService().getNextNewestSoftwareObject(targetObj);
    				}
    			}

    			if (!ok) {
    				log.logEvent(this, "err", LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.PatchCheck.noProductTargetForPatch", new String[] { productService.createBeanLabelForMessage(product) }));
    			}

    			setPassed(ok);
    		}
    		catch (Exception e) {
    			log.logEvent(this, "err", e.getMessage());
    			invalidate();
    		}
    	}

    	public java.lang.String getName() {
    		return "patch";
    	}
    }

    /**
     * Fails a patch when the registry has no object with the patch's UID at the patch's install
     * location. Non-patch products pass.
     */
    class PatchTargetCheck extends InstallCheck {
    	private final PureJavaProductServiceImpl productService;

    	protected PatchTargetCheck(PureJavaProductServiceImpl productService) {
    		this.productService = productService;
    	}

    	public void execute(String source, WizardServices services, Log log) {
    		try {
    			boolean ok = true;
    			Product product = (Product) productService.getProductTree(source).getRoot();
    			if (product.isPatch()) {
    				String location = product.getProductTree().getInstallLocation(product);
    				// Unlike PatchCheck, this lookup is tied to a specific install location.
    				SoftwareObject soTarget = productService.getRegistryService().getSoftwareObject(product.getKey().getUID(), location);
    				if (soTarget == null) {
    					ok = false;
    					log.logEvent(this, "err", LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.PatchTargetCheck.invalidProductTargetForPatch", new String[] { productService.createBeanLabelForMessage(product), location }));
    				}
    			}

    			setPassed(ok);
    		}
    		catch (Exception e) {
    			log.logEvent(this, "err", e.getMessage());
    			invalidate();
    		}
    	}

    	public java.lang.String getName() {
    		return "patchtarget";
    	}
    }

    /**
     * Passes unless the product to install compares below the installed one.
     */
    class UpdateCheck extends InstallCheck {
        private final PureJavaProductServiceImpl service;

        protected UpdateCheck(PureJavaProductServiceImpl service) {
            this.service = service;
        }

        /**
         * With no installed product and no uninstall tree, passed stays true.
         */
        public void execute(String source, WizardServices services, Log log) {
            try {
                boolean passed = true;
                ProductTree productTree = service.getProductTree(source);

                GenericSoftwareObject psoToInstall = (GenericSoftwareObject)productTree.getRoot();
                String uid = psoToInstall.getKey().getUID();
                String scope = productTree.getInstallLocation(psoToInstall);

                // Attempt to get the installed product that matches the one we will install,
                // and check the version first
                String installedSoftwareObjectName = "";

                // If the installed-product lookup throws, the root of this tree's uninstall tree is
                // compared instead.
                try {
                    SoftwareObject installedSO =
                    service.getVPD().getSoftwareObject(uid, scope);

                    if (installedSO != null) {
                        // A negative comparison fails the check; the installed name is kept for the
                        // error message.
                        passed = service.compareSoftwareObjects(psoToInstall, installedSO) >= 0;

                        if (installedSO instanceof GenericSoftwareObject) {
                            installedSoftwareObjectName = service.getProductDisplayName(
                            (GenericSoftwareObject)installedSO);
                        }
                        else {
                            installedSoftwareObjectName = installedSO.getDisplayName();
                        }
                    }
                }
                catch (Exception e) {
                    // The installed product lookup failed, so look for the pso in the uninstall tree
                    // to check the version
                    if (productTree.getUninstallTree() != null) {
                        SoftwareObject uninstallSO = (SoftwareObject)productTree.getUninstallTree().getRoot();
                        passed = service.compareSoftwareObjects(psoToInstall, uninstallSO) >= 0;

                        if (uninstallSO instanceof GenericSoftwareObject) {
                            installedSoftwareObjectName = service.getProductDisplayName(
                            (GenericSoftwareObject)uninstallSO);
                        }
                        else {
                            installedSoftwareObjectName = uninstallSO.getDisplayName();
                        }
                    }
                }

                // log an error if failed
                if (!passed) {
                    log.logEvent(this, "err", LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.UpdateCheck.installingProductOlder", new String[] { service.getProductDisplayName(
                    psoToInstall), installedSoftwareObjectName }));
                }

                // Reached only when no outer exception occurred; otherwise the check is invalidated
                // instead of passed or failed.
                setPassed(passed);
            }
            catch (Exception e) {
                log.logEvent(this, "err", e.getMessage());
                invalidate();
            }
        }

        public String getName() {
            return "update";
        }
    }

    /**
     * Asynchronous operation that runs the install checks for one source and then installs its product
     * tree.
     */
    class Installer extends AsynchronousOperation {
    	private final PureJavaProductServiceImpl productService;

    	private String source = null;

    	Installer(PureJavaProductServiceImpl productService, String source, AbstractServiceImplementor implementor) {
    		super("Installer for " + source, implementor);
    		this.productService = productService;
    		this.source = source;
    	}

    	public void execute() {
    		// The summary collects events for this run and receives the exception message if any step
    		// throws.
    		PureJavaProductServiceImpl.LogSummary summary = productService.new LogSummary(productService.createActionDescription(2));
    		try {
    			/*
    			 * Check for bad situations, like insufficient disk space, etc.
    			 */
    			productService.setUninstallTree(source);
    			productService.performInstallChecks(summary, 2, source);
    			ProductTree tree = productService.getProductTree(source);
    			setStatusDescription(LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.Installer.installing", new String[] { productService.createBeanLabelForMessage(tree.getRoot())}));

    			/*
    			 * Fire begin event.
    			 */
    			productService.fireBeginEvent(source, summary);

    			if (tree.getRoot() instanceof DynamicSuite) {
    				//For dynamic suites, get all products in the tree.
    				ProductTreeIterator productIterator = ProductTreeIteratorFactory.createDynamicSuiteProductIterator(tree, new ProductTreeSource(productService.getServices()), productService);
    				// begin() is only a position marker, so iteration starts at the element after it.
    				ProductBean currentProduct = productIterator.getNext(productIterator.begin());
    				boolean continueInstall = true;

    				//Force each one to install in turn.
    				while (productService.continueExecution(continueInstall) && currentProduct != productIterator.end()) {

    					//For each product, other than the root itself, execute an
    					//install on the product's own tree.
    					if (currentProduct != tree.getRoot())
    						continueInstall = productService.shouldContinue(new PureJavaProductServiceImpl.InstallProduct(productService).install(currentProduct.getProductTree(), this, summary));

    					currentProduct = productIterator.getNext(currentProduct);
    				} 

    			}
    			else {
    				//For other products, just execute an install.
    				new PureJavaProductServiceImpl.InstallProduct(productService).install(tree, this, summary);
    			}
    		}

    		catch (Exception e) {
    			productService.getServices().logEvent(this, "err", e);

    			//Log this summary event.
    			summary.eventLogged(this, "err", e.getMessage());
    			productService.setOverallResult(2002);
    		}
    	}

    }

    // XXX this base class should be a reusable bean visitor used for all generic bean tree traversals
    /**
     * A bean visitor that installs a tree of beans.
     */
    class InstallProduct extends InstallableObjectVisitor {
    	private final PureJavaProductServiceImpl impl;

    	InstallProduct(PureJavaProductServiceImpl impl) {
    		this.impl = impl;
    	}

    	/**
    	 * A result of 0 means success. Any other value, including the 3 from a cancel, counts as
    	 * failure.
    	 */
    	boolean actionsFailed(Object result) {
    		return ((Integer) result).intValue() != 0;
    	}

    	boolean actionsReplaceFailed(Object result) {
    		return ((Integer) result).intValue() != 0;
    	}

    	private void addParentInVPD(ProductBean bean, SoftwareObjectKey newParent) throws ServiceException {
    		// get the parent key
    		ProductBean parent = bean.getProductTree().getParent(bean);
    		SoftwareObjectKey parentKey = null;
    		if (parent == null) {
    			parentKey = newParent;
    		} else if (parent instanceof SoftwareObject) {
    			parentKey = ((SoftwareObject) parent).getKey();
    		} else if (parent instanceof SoftwareObjectReference) {
    			parentKey = ((SoftwareObjectReference) parent).getKey();
    		}

    		// is this SO a child of a product bean?  If so, then do some processing.
    		if (parentKey != null &&
    		    (installing(bean.getProductTree(), parentKey) ||
    		    replacing(bean.getProductTree(), parentKey) ||
    		    installed(bean.getProductTree(), parentKey))) {
    			// record the parent of the newly installed SO
    			// XXX if we decide to treat references the same as regular
    			// children, this code will need to change
    			impl.getVPD().addParentSoftwareObjects(newParent, new SoftwareObjectKey[] {parentKey});
    		}
    	}

    	private void addToVPD(GenericSoftwareObject bean, SoftwareObject previousVersion) throws ServiceException {
    		if (previousVersion == null) {
    			// add new entry to the VPD
    			SoftwareObjectKey keyInUse = impl.add(bean);
    			// after the installation data has gone into the VPD, we'll know what key to associate
    			// with the newly installed bean
    			SoftwareObjectUtils.updateKey(bean.getKey(), keyInUse);

    			// if this SO was a child of a product bean, add it to the VPD
    			addParentInVPD(bean, bean.getKey());

    			// if another SO is now depending on this SO (because it's been 
    			// installed), update the VPD
    			updateRequiredOnParent(bean, bean.getKey());

    			// if this SO now contains children, update the VPD
    			updateParentOnChildren(bean, bean.getKey());
    		} else {
    			// update the VPD entry
    			SoftwareObjectKey keyInUse = impl.getVPD().updateSoftwareObject(previousVersion, bean);
    			SoftwareObjectUtils.updateKey(bean.getKey(), keyInUse);
    		}
    	}

    	private void appendBeanToUninstallTree(GenericSoftwareObject previous, GenericSoftwareObject bean, ProductTree tree) throws OperationRejectedException {
    		tree.add(previous, bean);
    		// The appended bean and its subtree are initialized with the services of the bean it hangs
    		// under.
    		initializeBean(bean, previous.getServices());
    	}

    	/**
    	 * Returns 3 on cancel and 0 otherwise. In install(), 3 is the result that triggers
    	 * rollbackProduct. Callers check before and after each action, so a cancel raised during an
    	 * action is also caught.
    	 */
    	private int checkCanceled(ProductActionSupport support) {
    		if (support.getOperationState().isCanceled()) {
    			support.logEvent(this, "err", LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.installationCanceled"));
    			impl.getServices().logEvent(this, "err", "User cancelled installation.");
    			return 3;
    		}

    		return 0;
    	}

    	boolean checkInstalledVersion(SoftwareObject installedBean, SoftwareObject bean, ProductActionSupport support, Log result) throws ServiceException {
    		boolean result1 = super.checkInstalledVersion(installedBean, bean, support, result);

    		// An already installed bean at this level counts as success: it gets status 3 and takes
    		// over the installed object's key. Otherwise it gets status 6 for a replace install and 2
    		// for a normal one.
    		if (result1) {
    			// if the product is already installed at this level, it's
    			// considered a successful installation
    			bean.setInstallStatus(3);

    			SoftwareObjectUtils.updateKey(bean.getKey(), installedBean.getKey());
    		} else {
    			// mark this bean as installing, it's met all the conditions
    			GenericSoftwareObject gsoBean = (GenericSoftwareObject) bean;
    			if (ProductTree.isReplaceInstall(gsoBean)) {
    				gsoBean.setInstallStatus(6);
    			} else {
    				gsoBean.setInstallStatus(2);
    			}

    			// since this product is being replace/updated, we need to update
    			// the VPD entry now (we're writing the uninstaller later)
    			addToVPD(gsoBean, installedBean);

    			// if we're doing a replace, build a new uninstall tree by "superimposing"
    			// the latest uninstall tree over the new uninstall tree
    			ProductTree newUninstallTree = gsoBean.getProductTree().getUninstallTree();
    			String elementName = gsoBean.getProductTree().getInstallLocation(gsoBean);

    			if (ProductTree.isReplaceInstall(gsoBean)) {
    				SoftwareObject origBean = newUninstallTree.findSoftwareObject(gsoBean.getKey().getUID(), elementName);
    				if (origBean == null) {
    					// this bean is not in the previous version, so add it
    					processInsertSoftwareObject(gsoBean, newUninstallTree, support);
    				} else {
    					// we found the original SoftwareObject bean, see if we need to replace it in the uninstall tree
    					processReplaceSoftwareObject(origBean, gsoBean, newUninstallTree, support);
    				}
    			}
    		}

    		return result1;
    	}

    	private void checkUninstallerJVMResolution(ProductTree newUninstallTree, ProductTree currentUninstallTree, ProductActionSupport support) throws ServiceException {
    		// are we planning to resolve the JVM as part of the uninstaller creation?
    		boolean installUninstallerJVM = false;
    		// Both the new and the current tree must have an active JVM resolution. When the new root
    		// already has status 3, the current tree's resolve-on-reinstalls setting decides instead.
    		if (((ProductBean) newUninstallTree.getUninstallerJVMResolution()).isActive() &&
    		    ((ProductBean) currentUninstallTree.getUninstallerJVMResolution()).isActive()) {
    			installUninstallerJVM = true;

    			// depending on the root's install status, check the setting of the current tree
    			// to see if we are supposed to resolve the JVM for uninstaller upon re-installs
    			if (((SoftwareObject) newUninstallTree.getRoot()).getInstallStatus() == 3) {
    				installUninstallerJVM = currentUninstallTree.getUninstallerJVMResolution().getResolveOnReinstalls();
    			}
    		}

    		if (installUninstallerJVM) {
    			// as part of the uninstaller creation, the JVMResolutionAction will be added to the
    			// uninstaller, so it needs to be installed before the uninstaller archive is written out.
    			try {
    				((JVMResolution) newUninstallTree.getUninstallerJVMResolution()).install(support);
    			} catch (ProductException e) {
    				// ProductException is wrapped so that callers only deal with ServiceException.
    				throw new ServiceException(e);
    			}
    		}
    	}

    	private GenericSoftwareObject clone(GenericSoftwareObject bean) throws IOException {
    		return (GenericSoftwareObject) ProductTree.copyBean(bean);
    	}

    	private String[] createDirs(String dir, FileService fs) throws ServiceException, IOException {
    		fs.validateFileName(dir);

    		// create a stack of dirs to create so we have enough info to undo the ones we created
    		Stack parentDirs = new Stack();
    		// Pushes each missing directory up to the first one that exists, or until getParent
    		// returns null. Popping from the stack then creates parents before children. For example,
    		// with only /a present, /a/b/c pushes /a/b/c and /a/b, then creates /a/b and then /a/b/c.
    		while (dir != null && fs.fileExists(dir) == false) {
    			parentDirs.push(dir);
    			dir = fs.getParent(dir);
    		}

    		Vector newDirs = new Vector();
    		while (parentDirs.isEmpty() == false) {
    			dir = (String) parentDirs.pop();

    			// create the dir; it's possible it exists if
    			// a user has this directory open
    			if (fs.fileExists(dir) == false) {
    				try {
    					fs.createDirectory(dir);
    					newDirs.addElement(dir);
    				} catch (ServiceException e) {
    					throw new IOException("Could not create directory " + dir);
    				}
    			}
    		}

    		String[] result = new String[newDirs.size()];
    		newDirs.copyInto(result);
    		return result;
    	}

    	Object getDefaultResult() {
    		return new Integer(0);
    	}

    	protected Object getReplaceValue(String key) {
    		return impl.getServices().getValue(key);
    	}

    	boolean getResolveProductReferences() {
    		return false;
    	}

    	Object getResultForAppendProductAction(ProductAction action, SoftwareObject component, ProductTree newUninstallTree, ProductActionSupport support) throws ServiceException {
    		if (System.getProperty("is.debug.order") != null) {
    			support.logEvent(this, "wrn", "Appending:  id = " + action.getBeanId() + " ; " + "name = " + action.getDisplayName());
    		}

    		int result = checkCanceled(support);
    		if (result == 0) {
    			try {
    				// The flag is set before the install call so that processActionsFailed can undo
    				// this action even if the install throws partway through.
    				action.setTransientInstallState(true);
    				impl.installProductAction(action, support);

    				// add a copy of this ProductAction to the list of uninstallations
    				ProductBean copy = ProductTree.copyBean(action);
    				newUninstallTree.add((GenericSoftwareObject) component, copy);

    				// make sure all the beans that go into the uninstall tree know about the services
    				initializeBean(copy, ((GenericSoftwareObject) component).getServices());

    				result = checkCanceled(support);
    			} catch (Throwable t) {
    				// get the parent component (i.e., the one that's being installed)
    				ProductComponent parentComponent = action.getParentComponent();
    				// On any Throwable, the result becomes whatever replace failure option the tree
    				// holds for the owning component. The message comes from the component's own
    				// summary resource, or the default text when that is null or empty.
    				result = parentComponent.getProductTree().getReplaceFailureOption(parentComponent);

    				String resName = parentComponent.getOnReplaceFailSummaryMessage();
    				String s = null;
    				if (resName == null || resName.length() == 0) {
    					s = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.replaceFailed");
    				} else {
    					s = impl.getServices().resolveString(resName);
    				}

    				String message = impl.expandMessage(s);
    				support.logEvent(this, "err", message);
    				impl.getServices().logEvent(action, "err", message);
    				impl.getServices().logEvent(action, "err", t);
    			}
    		}

    		return new Integer(result);
    	}

    	Object getResultForProductAction(ProductAction action, ProductActionSupport support) throws ServiceException {
    		if (System.getProperty("is.debug.order") != null) {
    			support.logEvent(this, "wrn", "Install:  id = " + action.getBeanId() + " ; " + "name = " + action.getDisplayName());
    		}

    		int result = checkCanceled(support);
    		if (result == 0) {
    			try {
    				// install the ProductAction
    				action.setTransientInstallState(true);
    				impl.installProductAction(action, support);

    				result = checkCanceled(support);
    			} catch (Throwable t) {
    				// get the parent component (i.e., the one that's being installed)
    				ProductComponent parentComponent = action.getParentComponent();
    				// Same as the replace paths, but using the install failure option and the
    				// component's install failure message.
    				result = parentComponent.getProductTree().getInstallFailureOption(parentComponent);

    				String resName = parentComponent.getOnFailSummaryMessage();
    				String s = null;
    				if (resName == null || resName.length() == 0) {
    					s = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.installationFailed");
    				} else {
    					s = impl.getServices().resolveString(resName);
    				}

    				String message = impl.expandMessage(s);
    				support.logEvent(this, "err", message);
    				impl.getServices().logEvent(action, "err", message);
    				impl.getServices().logEvent(action, "err", t);
    			}
    		}

    		return new Integer(result);
    	}

    	Object getResultForRemoveProductAction(SoftwareObject bean, UninstallProductAction action, ProductTree newUninstallTree, ProductActionSupport support) throws ServiceException {
    		int result = checkCanceled(support);
    		if (result == 0) {
    			try {
    				action.setTransientInstallState(true);

    				// find the ProductAction that was installed for this
    				// UninstallProductAction
    				ProductAction actionToRemove = findAction((ProductComponent) bean, action.getTargetBeanId());
    				if (System.getProperty("is.debug.order") != null) {
    					support.logEvent(this, "wrn", "Removing:  id = " + actionToRemove.getBeanId() + " ; " + "name = " + actionToRemove.getDisplayName());
    				}

    				// uninstall the ProductAction that was installed for this
    				// UninstallProductAction
    				impl.uninstallProductAction(actionToRemove, support);

    				// remove the ProductAction that we uninstalled
    				newUninstallTree.remove(actionToRemove);

    				result = checkCanceled(support);
    			} catch (Throwable t) {
    				// get the parent component (i.e., the one that's being installed)
    				ProductComponent parentComponent = action.getParentComponent();
    				result = parentComponent.getProductTree().getReplaceFailureOption(parentComponent);

    				String resName = parentComponent.getOnReplaceFailSummaryMessage();
    				String s = null;
    				if (resName == null || resName.length() == 0) {
    					s = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.replaceFailed");
    				} else {
    					s = impl.getServices().resolveString(resName);
    				}

    				String message = impl.expandMessage(s);
    				support.logEvent(this, "err", message);
    				impl.getServices().logEvent(action, "err", message);
    				impl.getServices().logEvent(action, "err", t);
    			}
    		}

    		return new Integer(result);
    	}

    	Object getResultForReplaceProductAction(ProductAction oldAction, ProductAction newAction, SoftwareObject currentComponent, ProductTree newUninstallTree, ProductActionSupport support) throws ServiceException {
    		if (System.getProperty("is.debug.order") != null) {
    			support.logEvent(this, "wrn", "Replacing:  id = " + oldAction.getBeanId() + " ; " + "name = " + oldAction.getDisplayName());
    		}

    		int result = checkCanceled(support);
    		if (result == 0) {
    			try {
    				newAction.setTransientInstallState(true);

    				// Status 3 means the same version is already in place, so the action is replaced
    				// directly. Otherwise the new action is installed and its copy takes the old
    				// action's place in the uninstall tree.
    				if (currentComponent.getInstallStatus() == 3) {
    					// replace an existing (but the same version) component
    					impl.replaceProductAction(newAction, oldAction, support);
    				} else {
    					// replace a component for which a new version has been installed;
    					// remove the oldAction and add the new action
    					impl.installProductAction(newAction, support);

    					// add a copy of this ProductAction to the list of uninstallations
    					ProductBean copy = ProductTree.copyBean(newAction);
    					// The index is read before the insert, so the copy takes the old action's slot
    					// and the old action moves down one place before it is removed. For example,
    					// old action at 2 gives copy at 2 and old at 3, then old is removed. The
    					// uninstall order stays as it was.
    					int index = newUninstallTree.getChildIndex(oldAction);
    					newUninstallTree.insert((GenericSoftwareObject) currentComponent, index, copy);
    					newUninstallTree.remove(oldAction);

    					// make sure all the beans that go into the uninstall tree know about the services
    					initializeBean(copy, ((GenericSoftwareObject) currentComponent).getServices());
    				}

    				result = checkCanceled(support);
    			} catch (Throwable t) {
    				// get the parent component (i.e., the one that's being installed)
    				ProductComponent parentComponent = newAction.getParentComponent();
    				result = parentComponent.getProductTree().getReplaceFailureOption(parentComponent);

    				String resName = parentComponent.getOnReplaceFailSummaryMessage();
    				String s = null;
    				if (resName == null || resName.length() == 0) {
    					s = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.replaceFailed");
    				} else {
    					s = impl.getServices().resolveString(resName);
    				}
    				String message = impl.expandMessage(s);
    				support.logEvent(this, "err", message);
    				impl.getServices().logEvent(newAction, "err", message);
    				impl.getServices().logEvent(newAction, "err", t);
    			}
    		}

    		return new Integer(result);
    	}

    	private String[] getSelectedLocales(ProductBean bean) {
    		// Returns an empty array, never null, when there is no tree or no locale selection.
    		String[] result = new String[0];
    		ProductTree tree = bean.getProductTree();
    		if (tree != null && tree.getSelectedLocales() != null) {
    			result = LocaleUtils.parseLocales(tree.getSelectedLocales());
    		}

    		return result;
    	}

    	private void initializeBean(ProductBean bean, WizardServices services) {
    		ProductBean child = bean.getProductTree().getFirstChild(bean);

    		// Children are initialized before their parent. Every SoftwareObject in the subtree is
    		// marked active for uninstall.
    		while (child != null) {
    			initializeBean(child, services);
    			child = bean.getProductTree().getNextSibling(child);
    		}

    		bean.initialize(services);
    		if (bean instanceof SoftwareObject) {
    			((SoftwareObject) bean).setActiveForUninstall(true);
    		}
    	}

    	/**
    	 * Installs the beans.
    	 *
    	 * @param productTree The product tree to install.
    	 * @param operation The operation object that installation status will be
    	 * posted to.
    	 * @param result The log summary that receives the installation's log events.
    	 *
    	 * @return An integer, which indicates whether the installation was
    	 * successful, failed, or ended for some other reason.
    	 */
    	int install(ProductTree productTree, AsynchronousOperation operation, PureJavaProductServiceImpl.LogSummary result) throws IOException, ServiceException, ProductException {
    		int lastResult = ((Integer) getDefaultResult()).intValue();
    		Product rootBean = (Product) productTree.getRoot();
    		// If the root is inactive, fails its conditions or fails its locale, nothing is done and
    		// the default result 0 is returned.
    		if (rootBean.isActive() && rootBean.conditionsMet() && isLocaleMet(rootBean)) {
    			operation.setPercentComplete(0);

    			String displayName = new String();
    			String s = impl.getProductDisplayName(productTree.getRoot());
    			displayName = impl.getServices().resolveString(s);
    			operation.setStatusDescription(LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.Installer.installing", new String [] {displayName}));

    			boolean isReplaceInstall = ProductTree.isReplaceInstall(productTree);
    			ProductTree newUninstallTree;
    			String[] installedBefore = null;
    			// A normal install uses the product tree itself as the uninstall tree. A replace
    			// install writes into the separate uninstall tree and carries over the current
    			// archive's class and resource exclusions.
    			if (!isReplaceInstall) {
    				impl.configureUninstallerForCreation(productTree);
    				newUninstallTree = productTree;
    			} else {
    				// what uninstaller files have previously been installed?
    				newUninstallTree = productTree.getUninstallTree();
    				UninstallerArchive newUA = newUninstallTree.getUninstallerArchive();
    				UninstallerArchive currentUA = productTree.getUninstallerArchive();
    				newUA.setClassUpdateExclusions(currentUA.getClassUpdateExclusions());
    				newUA.setResourceExclusions(currentUA.getResourceExclusions());
    				installedBefore = newUA.getInstalledFiles();
    			}

    			/*
    				Here we find the resources that we will need to read in during
    				the installing and get ready for the installation. We make a
    				queue of indexed resources and put this information into the
    				services so that extractResource and checkCRC calls will get
    				resources from the correct index. A media disk they need that is
    				not there ends the installer here, before the install location
    				or a temporary file is made.
    			*/
    			RequiredResourceIndices rri = new RequiredResourceIndices();
    			ResourceIndexRange[] ranges = rri.getRequiredResourceIndices(productTree.getRoot(), productTree, new ProductTreeSource(impl.getServices()), impl.getVPD(), impl);
    			WizardServicesImpl whole = (WizardServicesImpl)productTree.getRoot().getServices();
    			// This queue must be cleared in the finally block below, so that a failed install does
    			// not leave the services reading from these index ranges.
    			whole.queueIndexedResources(ranges);

    			// overwrite the uninstall resources, but don't overwrite existing product
    			// resources when writing the uninstall archive
    			final String uninstallResourcesArchive = FileUtils.createTempFile();
    			String defaultResourcesArchivePath = newUninstallTree.getUninstallerArchive().getUninstallerResId();
    			PureJavaProductServiceImpl.UninstallResources uaWriter = new PureJavaProductServiceImpl.UninstallResources(impl, null, uninstallResourcesArchive, defaultResourcesArchivePath);
    			ProductActionSupport support = impl.createProductActionSupport(uaWriter, operation, newUninstallTree.getUninstallerArchive());
    			support.addLogListener(result);

    			impl.preInstallProduct(productTree, support);

    			// make sure the product location exists
    			String location = ((Product) productTree.getRoot()).getAbsoluteInstallLocation();
    			FileService fs = (FileService) impl.getServices().getService("fileService");
    			if (fs.fileExists(location) == false) {
    				String[] createdDirs = createDirs(location, fs);

    				// Directories created for the install location are registered with the uninstaller
    				// archive.
    				for (int i = 0; i < createdDirs.length; i++) {
    					newUninstallTree.getUninstallerArchive().putInstalledFile(createdDirs[i]);
    				}
    			}

    			// if an installation log is being used, make sure the log has been
    			// set up appropriately
    			impl.configureWizardLogForInstall(productTree);

    			// let the uninstaller know what it's supposed to uninstall
    			if (!isReplaceInstall) {
    				impl.setProductUninstaller(newUninstallTree);
    			} else {
    				impl.updateProductUninstaller(productTree, newUninstallTree);
    			}

    			/*
    				Here we inform the operation of the estimated time
    				to install.
    			 */
    			TimeToInstall timeTask = new TimeToInstall();
    			int current = timeTask.getEstimatedTimeToInstall(productTree.getRoot(), productTree, new ProductTreeSource(impl.getServices()), impl.getVPD(), impl);
    			// A negative estimate is reported as 0.
    			operation.setEstimatedTimeToComplete(Math.max(current, 0));

    			try {
    				// if appropriate, resolve the JVM that will be associated with
    				// the uninstaller
    				checkUninstallerJVMResolution(newUninstallTree, productTree, support);

    				operation.setLastMessage("install.start");

    				if (System.getProperty("is.debug.order") != null) {
    					support.logEvent(this, "wrn", "Installing:");
    				}
    				// all prerequisites have completed, begin the installation
    				lastResult = ((Integer) visitProductBeans(productTree.getRoot(), new ProductTreeSource(impl.getServices()), support, impl.getVPD(), impl)).intValue();

    				operation.setLastMessage("install.finish");

    				switch (lastResult) {
    					case 0 :
    					case 1 :
    						// update the products io manager
    						impl.updateProductIOManager(productTree.getRoot(), productTree, support);

    						// The switch has already picked this case, so setting lastResult to 2 here
    						// does not run the case 2 steps (overall result 2002, uninstall tree IO
    						// update, registry finalize). The new value only changes the
    						// shouldContinue checks after the switch.
    						if (productTree.getRoot() instanceof Product && ((Product)productTree.getRoot()).getInstallStatus() == 3) {
    							// commit changes to the registry
    							impl.getVPD().finalizeRegistry();
    							operation.setStatusDescription(LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.Installer.createUninstaller"));
    						} else {
    							lastResult = 2;
    						}

    						break;

    					case 2 :
    						impl.setOverallResult(2002);

    						// update the products io manager
    						impl.updateProductIOManager(productTree.getRoot(), productTree, support);
    						// also update the new uninstaller archive's products io manager
    						if (productTree.getUninstallTree() != null) {
    							impl.updateProductIOManager(productTree.getUninstallTree().getRoot(), productTree.getUninstallTree(), support);
    						}

    						// commit changes to the registry
    						impl.getVPD().finalizeRegistry();

    						break;

    					case 3 :
    						impl.setOverallResult(2002);
    						// On cancel the product is rolled back and the uninstaller JVM resolution
    						// is undone. The registry is finalized only for a replace install.
    						rollbackProduct(productTree, support);
    						// Over an earlier install, what this one created goes (last first, as far as
    						// it is empty), and the uninstaller keeps what the earlier one created.
    						if (isReplaceInstall) {
    							String[] created = newUninstallTree.getUninstallerArchive().getInstalledFiles();
    							for (int i = created.length - 1; i >= 0; i--) {
    								if (!Arrays.asList(installedBefore).contains(created[i])) {
    									new File(created[i]).delete();
    								}
    							}
    							newUninstallTree.getUninstallerArchive().setInstalledFiles(installedBefore);
    						}

    						// update the products io manager
    						impl.updateProductIOManager(productTree.getRoot(), productTree, support);
    						// also rollback the new uninstaller archive's products io manager
    						if (productTree.getUninstallTree() != null) {
    							impl.updateProductIOManager(productTree.getUninstallTree().getRoot(), productTree.getUninstallTree(), support);
    						}

    						rollbackUninstallerJVMResolution(newUninstallTree, support);

    						// commit changes to the registry
    						if (isReplaceInstall) {
    							impl.getVPD().finalizeRegistry();
    						}

    						break;

    					default :
    						break;
    				}

    				if (impl.shouldContinue(lastResult)) {
    					impl.postInstallProduct(productTree, support);
    				}

    				if (impl.shouldContinue(lastResult)) {
    					uaWriter.write();
    				}

    				// The resources writer is closed whether or not it was written.
    				uaWriter.close();

    				// On a replace install the uninstaller archive is rewritten and registered even
    				// when impl.shouldContinue returns false. The launcher is installed only for a
    				// new, non-replace install.
    				if (impl.shouldContinue(lastResult) || isReplaceInstall) {
    					operation.setLastMessage("uninstall.create.start");
    					if (!isReplaceInstall && ((ProductBean) newUninstallTree.getUninstallerLauncher()).isActive()) {
    						newUninstallTree.getUninstallerLauncher().install(support);
    					}

    					// write the now fully installed uninstaller archive file.
    					UninstallerArchive uarchive = newUninstallTree.getUninstallerArchive();
    					uarchive.setUninstallResources(uninstallResourcesArchive);
    					uarchive.install(support);

    					// add an uninstaller data entry to the registry
    					impl.registerUninstaller(newUninstallTree);

    					operation.setLastMessage("uninstall.create.finish");
    				} else {
    					// the resources of an uninstaller that is not written go with it
    					FileUtils.deleteTempFile(uninstallResourcesArchive);
    				}
    			} catch (IOException e) {
    				// Each failure sets overall result 2002 before rethrowing, so the overall outcome
    				// is recorded even though the exception goes up.
    				impl.setOverallResult(2002);
    				throw e;
    			} catch (ServiceException e) {
    				impl.setOverallResult(2002);
    				throw e;
    			} catch (ProductException e) {
    				impl.setOverallResult(2002);
    				throw e;
    			} finally {
    				whole.clearIndexedResourceQueue();
    			}
    		}

    		return lastResult;
    	}

    	private boolean installed(ProductTree tree, SoftwareObjectKey key) {
    		return isObjectInstalled(tree.resolveKey(key));
    	}

    	private boolean installing(ProductTree tree, SoftwareObjectKey key) {
    		return isObjectInstalling(tree.resolveKey(key));
    	}

    	private boolean isLocaleMet(ProductBean bean) {
    		// other beans are considered "met" (Products and ProductComponents)
    		boolean result = true;

    		if (bean instanceof SoftwareObject) {
    			result = false;
    			String[] selectedLocales = getSelectedLocales(bean);
    			String locale = ((SoftwareObject) bean).getLocale();

    			// A bean with a locale must match one of the selected locales exactly. If no locales
    			// are selected, it is not met. A null or empty locale always counts as met.
    			if (locale != null && locale.length() > 0) {
    				for (int i = 0; result == false && i < selectedLocales.length; i++) {
    					result = locale.equals(selectedLocales[i]);
    				}
    			} else {
    				// treat neutral resources as success
    				result = true;
    			}
    		}

    		return result;
    	}

    	protected void logCantReplace(SoftwareObject currentBean, SoftwareObject newBean, ProductActionSupport support, Log result) {
    		String s = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.InstallProduct.couldNotReplaceSoftwareObject", new String [] {currentBean.getDisplayName(), newBean.getDisplayName()});
    		// With no log given, the message is dropped.
    		if (result != null) {
    			result.logEvent(this, "msg1", s);
    		}
    	}

    	private String mapResponse(String response) {
    		// The chosen button label is mapped back to a fixed token. A label matching none of the
    		// four is treated as "yes".
    		String result = "yes";

    		if (response.equals(impl.getServices().resolveString("$L(com.installshield.wizard.i18n.WizardResources, yesWithMn)"))) {
    			result = "yes";
    		} else if (response.equals(resolveString("$L(com.installshield.wizard.i18n.WizardResources, yesToAllWithMn)"))) {
    			result = "yesToAll";
    		} else if (response.equals(resolveString("$L(com.installshield.wizard.i18n.WizardResources, noWithMn)"))) {
    			result = "no";
    		} else if (response.equals(resolveString("$L(com.installshield.wizard.i18n.WizardResources, noToAllWithMn)"))) {
    			result = "noToAll";
    		}

    		return result;
    	}

    	void postVisitComponent(ProductBean bean, ProductActionSupport support) throws ServiceException {
    		impl.postInstallProductComponent(bean, support);
    	}

    	boolean preVisitComponent(ProductBean bean, ProductActionSupport support) throws ServiceException {
    		return impl.preInstallProductComponent(bean, support);
    	}

    	void processActionsFailed(ProductBean bean, ProductActionSupport support, ProductTreeIterator iterator) throws ServiceException {
    		ProductBean productBean = iterator.getNext(iterator.begin());

    		while (productBean != iterator.end()) {
    			ProductAction action = (ProductAction) productBean;

    			// Only actions flagged with setTransientInstallState(true) before their install call
    			// are undone. A failing uninstall is logged and the loop goes on. The flag is cleared
    			// either way, so a second pass will not undo the same action again.
    			if (action.getTransientInstallState()) {
    				try {
    					impl.uninstallProductAction(action, support);
    				} catch (Throwable t) {
    					String message = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.uninstallationFailed");
    					message = impl.expandMessage(message);
    					support.logEvent(this, "err", message);
    					impl.getServices().logEvent(this, "err", message);
    					impl.getServices().logEvent(action, "err", t);
    				}

    				action.setTransientInstallState(false);
    			}

    			productBean = iterator.getNext(productBean);
    		}

    		// After its actions are undone, the component is set back to install status 0.
    		impl.preComponentUninstallCleanup((ProductComponent) bean);
    		((ProductComponent) bean).setInstallStatus(0);
    	}

    	void processActionsReplaceFailed(ProductBean bean, ProductActionSupport support) throws ServiceException {}

    	private void processInsertSoftwareObject(SoftwareObject bean, ProductTree newUninstallTree, ProductActionSupport support) throws ServiceException {
    		// first, make sure we have a SoftwareObject bean
    		if (bean instanceof GenericSoftwareObject == false) {
    			return;
    		}

    		// process hierarchy and add to uninstall tree
    		try {
    			ProductBean currentHierarchyItem = (GenericSoftwareObject) bean;
    			Vector newHierarchy = new Vector();
    			SoftwareObject previousHierarchyItem = null;

    			ProductBean parent = currentHierarchyItem.getProductTree().getParent(currentHierarchyItem);
    			// Climbs from the bean's parent until an ancestor already in the uninstall tree is
    			// found. Clones of the ancestors passed on the way are collected nearest first. A
    			// parent that is not a SoftwareObject fails the cast and ends in the handler below.
    			while (previousHierarchyItem == null && parent != null) {
    				previousHierarchyItem = newUninstallTree.findSoftwareObject(((SoftwareObject) parent).getKey().getUID(), currentHierarchyItem.getProductTree().getInstallLocation(parent));
    				if (previousHierarchyItem == null) {
    					newHierarchy.addElement(clone((GenericSoftwareObject) parent));
    					parent = currentHierarchyItem.getProductTree().getParent(parent);
    				}
    			}

    			// make sure we found something to hook this bean onto
    			if (previousHierarchyItem == null) {
    				impl.getServices().logEvent(this, "err", "could not add SoftwareObject " + bean.getDisplayName() + " to existing product");
    				// This Error is caught by the Throwable handler below, like any other failure in
    				// this block. The bean is then left out of the uninstall tree and the failure is
    				// only logged, not passed to the caller.
    				throw new Error();
    			}

    			// add a copy of this SoftwareObject to the list of uninstallations
    			for (int i = newHierarchy.size() - 1; i >= 0; i--) {
    				GenericSoftwareObject newBean = (GenericSoftwareObject) newHierarchy.elementAt(i);
    				appendBeanToUninstallTree((GenericSoftwareObject) previousHierarchyItem, newBean, newUninstallTree);
    				previousHierarchyItem = newBean;
    			}

    			// at this point, previousHierarchyItem contains the SO that the
    			// copy of the bean should be appended to
    			appendBeanToUninstallTree((GenericSoftwareObject) previousHierarchyItem, clone((GenericSoftwareObject) bean), newUninstallTree);
    		} catch (Throwable t) {
    			String errorMessage2 = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.insertionFailed", new String [] {bean.getDisplayName()});
    			support.logEvent(this, "err", errorMessage2);
    			impl.getServices().logEvent(this, "err", errorMessage2);
    			impl.getServices().logEvent(this, "err", t);
    		}
    	}

    	/**
    	 * The latest result always wins, so the visit's overall result is that of the last bean
    	 * processed.
    	 */
    	Object processNewResult(Object currentResult, Object newResult) {
    		return newResult;
    	}

    	void processReplaceSoftwareObject(SoftwareObject origBean, SoftwareObject bean, ProductTree newUninstallTree, ProductActionSupport support) throws ServiceException {
    		// go through the uninstall tree and replace all references to the old version
    		StandardProductTreeIterator iterator = new StandardProductTreeIterator(newUninstallTree, true);
    		// References are matched against origBean's key as it stands before the update further
    		// down. The loop stops at null as well as at the iterator's end.
    		ProductBean current = iterator.getNext(iterator.begin());
    		while (current != null && current != iterator.end()) {
    			if (current instanceof SoftwareObjectReference) {
    				SoftwareObjectReference ref = (SoftwareObjectReference) current;
    				if (ref.getKey().equals(origBean.getKey())) {
    					// replace with new key
    					SoftwareObjectUtils.updateKey(ref.getKey(), bean.getKey());
    				}
    			}

    			current = iterator.getNext(current);
    		}

    		// change keys
    		SoftwareObjectUtils.updateKey(origBean.getKey(), bean.getKey());
    		// get static properties that should be replaced (not added)
    		SoftwareObjectUtils.transferStaticProperties(origBean, bean);
    	}

    	boolean promptToReplace(SoftwareObject vpdSO, SoftwareObject installingSO, int replaceOption, ProductActionSupport support) {
    		try {
    			// Both answers are seeded with "unspecified" so the string comparisons below never see
    			// null.
    			if (getReplaceValue("InstallProduct_replaceExistingSO") == null) {
    				setReplaceValue("InstallProduct_replaceExistingSO", "unspecified");
    			}

    			if (getReplaceValue("InstallProduct_replaceNewerSO") == null) {
    				setReplaceValue("InstallProduct_replaceNewerSO", "unspecified");
    			}

    			// Option 4 always asks the replace-newer question. Option 5 asks it only when the
    			// installing object compares older than the VPD one, and otherwise asks the
    			// replace-existing question. Any other option is logged and refused.
    			if (replaceOption == 4) {
    				refreshReplaceNewerResponse(vpdSO);

    				String response = (String) getReplaceValue("InstallProduct_replaceNewerSO");
    				return response.equals("yes") || response.equals("yesToAll");
    			} else if (replaceOption == 5) {
    				if (impl.compareSoftwareObjects(installingSO, vpdSO) < 0) {
    					refreshReplaceNewerResponse(vpdSO);

    					String response = (String) getReplaceValue("InstallProduct_replaceNewerSO");
    					return response.equals("yes") || response.equals("yesToAll");
    				} else {
    					// The "older version exists" wording is used when the installing object
    					// compares newer than the one in the VPD.
    					refreshReplaceExistingResponse(vpdSO, (impl.compareSoftwareObjects(installingSO, vpdSO) > 0));

    					String response = (String) getReplaceValue("InstallProduct_replaceExistingSO");
    					return response.equals("yes") || response.equals("yesToAll");
    				}
    			} else {
    				support.logEvent(this, "err", LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.InstallProduct.illegalReplaceOption", new String [] {String.valueOf(replaceOption)}));
    				return false;
    			}
    		} catch (Exception e) {
    			support.logEvent(this, "err", e);
    			return false;
    		}
    	}

    	protected final void refreshReplaceExistingResponse(SoftwareObject bean, boolean isOlderVersion) throws ServiceException {
    		String value = (String) getReplaceValue("InstallProduct_replaceExistingSO");
    		// A stored yesToAll or noToAll answer is reused without asking again. The answer is kept
    		// in the wizard services under this key, so it holds for every later object. Here the
    		// default button is yes.
    		if (!value.equals("yesToAll") && !value.equals("noToAll")) {
    			// unless an answer was already given for all objects, ask the user
    			String defaultResponse = resolveString("$L(com.installshield.wizard.i18n.WizardResources, yesWithMn)");
    			String prompt = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.InstallProduct.replaceExistingSO");
    			String message = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.InstallProduct.alreadyExists", new String [] {bean.getDisplayName()});
    			if (isOlderVersion) {
    				message = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.InstallProduct.olderVersionExists", new String [] {bean.getDisplayName()});
    			}
    			String yes = resolveString("$L(com.installshield.wizard.i18n.WizardResources, yesWithMn)");
    			String yesToAll = resolveString("$L(com.installshield.wizard.i18n.WizardResources, yesToAllWithMn)");
    			String no = resolveString("$L(com.installshield.wizard.i18n.WizardResources, noWithMn)");
    			String noToAll = resolveString("$L(com.installshield.wizard.i18n.WizardResources, noToAllWithMn)");
    			value = (String) impl.getServices().getUserInput(prompt, message, new Object [] {yes, yesToAll, no, noToAll}, defaultResponse);
    			setReplaceValue("InstallProduct_replaceExistingSO", mapResponse(value));
    		}
    	}

    	protected final void refreshReplaceNewerResponse(SoftwareObject bean) throws ServiceException {
    		String value = (String) getReplaceValue("InstallProduct_replaceNewerSO");
    		// As for the replace-existing question, but the default button is no.
    		if (!value.equals("yesToAll") && !value.equals("noToAll")) {
    			// unless an answer was already given for all objects, ask the user
    			String defaultResponse = resolveString("$L(com.installshield.wizard.i18n.WizardResources, noWithMn)");
    			String prompt = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.InstallProduct.replaceExistingSO");
    			String message = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.InstallProduct.newerVersionExists", new String [] {bean.getDisplayName()});
    			String yes = resolveString("$L(com.installshield.wizard.i18n.WizardResources, yesWithMn)");
    			String yesToAll = resolveString("$L(com.installshield.wizard.i18n.WizardResources, yesToAllWithMn)");
    			String no = resolveString("$L(com.installshield.wizard.i18n.WizardResources, noWithMn)");
    			String noToAll = resolveString("$L(com.installshield.wizard.i18n.WizardResources, noToAllWithMn)");
    			value = (String) impl.getServices().getUserInput(prompt, message, new Object [] {yes, yesToAll, no, noToAll}, defaultResponse);
    			setReplaceValue("InstallProduct_replaceNewerSO", mapResponse(value));
    		}
    	}

    	private boolean replacing(ProductTree tree, SoftwareObjectKey key) {
    		return isObjectReplacing(tree.resolveKey(key));
    	}

    	private String resolveString(String s) {
    		return impl.getServices().resolveString(s);
    	}

    	private void rollbackProduct(ProductTree productTree, ProductActionSupport support) throws ServiceException {
    		OperationKey opKey = impl.uninstallProduct(productTree, support);
    		OperationState opState = impl.getOperation(opKey);

    		// wait() has no timeout, so this thread sleeps until the operation state is notified or
    		// wakes spuriously. Re-checking isEnded on every pass keeps a spurious wakeup from ending
    		// the rollback early.
    		while (!opState.isEnded()) {
    			synchronized (opState) {
    				try {
    					opState.wait();
    				} catch (InterruptedException e) {
    					// An interrupt while waiting is turned into an Error, so the rollback never
    					// returns to the caller half finished.
    					throw new Error();
    				}
    			}
    		}
    	}

    	private void rollbackUninstallerJVMResolution(ProductTree currentUninstallTree, ProductActionSupport support) throws ProductException {
    		// uninstall the JVM resolution components associated with the uninstaller JVM
    		if (((ProductBean) currentUninstallTree.getUninstallerJVMResolution()).isActive()) {
    			((JVMResolution) currentUninstallTree.getUninstallerJVMResolution()).uninstall(support);
    		}
    	}

    	protected void setReplaceValue(String key, Object value) {
    		impl.getServices().setValue(key, value);
    	}

    	/**
    	 * Only results 0 and 1 count as continuing.
    	 */
    	boolean shouldContinue(Object lastResult) {
    		return (((Integer) lastResult).intValue() == 0) || (((Integer) lastResult).intValue() == 1);
    	}

    	private void updateParentOnChildren(ProductBean bean, SoftwareObjectKey thisKey) throws ServiceException {
    		// update our VPD entries for any children that we have
    		int children = bean.getProductTree().getChildCount(bean);
    		for (int i = 0; i < children; i++) {
    			ProductBean child = bean.getProductTree().getChild(bean, i);
    			SoftwareObjectKey childKey = null;
    			if (child instanceof SoftwareObject) {
    				childKey = ((SoftwareObject) child).getKey();
    			} else if (child instanceof SoftwareObjectReference) {
    				childKey = ((SoftwareObjectReference) child).getKey();
    			}

    			// Only children that are installing, replacing or installed and that already have a
    			// VPD entry get this key recorded as their parent.
    			if (childKey != null &&
    			    (installing(child.getProductTree(), childKey) || replacing(child.getProductTree(), childKey) || installed(child.getProductTree(), childKey))) {

    				SoftwareObject vpdChild = impl.getVPD().getSoftwareObject(childKey);
    				if (vpdChild != null) {
    					// the child is installed, possibly as part of this product install, so update this SO's entry as
    					// the child's parent in VPD
    					impl.getVPD().updateParentSoftwareObject(childKey, thisKey);
    				}
    			}
    		}

    		// update our VPD entries for any beans that we're dependent on
    		if (bean instanceof SoftwareObject) {
    			SoftwareObjectReference[] requiredRefs = ((SoftwareObject) bean).getRequired();
    			for (int i = 0; i < requiredRefs.length; i++) {
    				SoftwareObjectKey requiredKey = requiredRefs[i].getKey();
    				// only update dependencies to other SOs
    				if (requiredKey.getInstance() != 0) {
    					SoftwareObject vpdRequiredObj = impl.getVPD().getSoftwareObject(requiredKey);

    					// make sure we have an entry in the VPD for the required object
    					if (vpdRequiredObj != null) {
    						// put our key in VPD as the required object's parent
    						impl.getVPD().updateParentSoftwareObject(requiredKey, thisKey);
    					}
    				}
    			}
    		}
    	}

    	private void updateRequiredOnParent(ProductBean thisBean, SoftwareObjectKey thisKey) throws ServiceException {
    		// if our parent object is dependent on us at the moment, then
    		// we need to update the VPD entry

    		// get the parent key
    		ProductBean parent = thisBean.getProductTree().getParent(thisBean);
    		SoftwareObjectKey parentKey = null;
    		if (parent != null) {
    			if (parent instanceof SoftwareObject) {
    				parentKey = ((SoftwareObject) parent).getKey();
    			} else if (parent instanceof SoftwareObjectReference) {
    				parentKey = ((SoftwareObjectReference) parent).getKey();
    			}
    		}

    		// is our parent also being installed?
    		if (parentKey != null &&
    			(installing(thisBean.getProductTree(), parentKey) || replacing(thisBean.getProductTree(), parentKey))) {
    			// see if this SO is required by our parent, according to VPD
    			SoftwareObject parentSO = impl.getVPD().getSoftwareObject(parentKey);
    			if (parentSO != null) {
    				SoftwareObjectReference[] refs = parentSO.getRequired();
    				for (int i = 0; i < refs.length; i++) {
    					// Only required references with instance 0 that equal this key are rewritten
    					// in the VPD and in the tree.
    					if (refs[i].getKey().getInstance() == 0 &&
    						refs[i].getKey().equals(thisKey)) {
    						// update the VPD entry
    						impl.getVPD().updateRequiredSoftwareObject(parentSO.getKey(), thisKey);
    					}
    				}
    			}

    			// now update our tree to ensure we're using the new key
    			// XXX this code may need to be removed later if we decide to treat
    			// references the same as regular children
    			if (parent instanceof SoftwareObject) {
    				SoftwareObjectReference[] refs = ((SoftwareObject) parent).getRequired();
    				for (int i = 0; i < refs.length; i++) {
    					if (refs[i].getKey().getInstance() == 0 &&
    						refs[i].getKey().equals(thisKey)) {
    						// update our key
    						refs[i].setKey(thisKey);
    					}
    				}
    			}
    		}
    	}

    	void updateSoftwareObject(ProductBean bean, SoftwareObjectKey key) throws ServiceException {
    		// add this SO to its parent's entry in VPD
    		addParentInVPD(bean, key);

    		// add this SO's new key to its parent's metadata (if necessary)
    		updateRequiredOnParent(bean, key);
    	}
    }

    /**
     * Runs one uninstall asynchronously in one of two modes. The tree constructor takes the caller's
     * support and sets installState 2. The source constructor sets installState 3: then execute loads
     * the tree and creates temporary resources and support itself, and afterwards finalizes the
     * registry and processes the uninstaller archive.
     */
    class Uninstaller extends AsynchronousOperation {
        private final PureJavaProductServiceImpl service;
        private ProductTree tree;
        private String source;
        private ProductActionSupport support;
        private int installState;

        Uninstaller(PureJavaProductServiceImpl service, ProductTree tree, ProductActionSupport support) {
            super("Uninstaller for " + tree, service);
            this.service = service;
            this.tree = tree;
            this.support = support;
            installState = 2;
        }

        Uninstaller(PureJavaProductServiceImpl service, String source) {
            super("Uninstaller for " + source, service);
            this.service = service;
            this.source = source;
            installState = 3;
        }

        /**
         * False if the product itself fails the check, or if any feature passes the check with state
         * 3. The scan stops at the first such feature.
         */
        private boolean canUninstallProduct(Product product) {
            // the product itself must be uninstallable
            boolean canUninstall = service.canUninstall(product);

            // then check each of its features
            if (canUninstall) {
                ProductTreeIterator iterator = ProductTreeIteratorFactory.createFeatureIterator(product);
                ProductBean feature = iterator.getNext(iterator.begin());
                // The iterator can yield null or its end marker; either one ends the scan.
                while (canUninstall && feature != null && feature != iterator.end()) {
                    if (service.hasInstallStatus(feature, 3)) {
                        canUninstall = false;
                    }

                    feature = iterator.getNext(feature);
                }
            }

            return canUninstall;
        }

        /**
         * Maps each component bean id to a Vector of the beans that lead to it: the component itself
         * and every reference that resolves to it, in tree order. Each bean is listed at most once.
         * References that do not resolve, or that resolve to something other than a ProductComponent,
         * are skipped.
         */
        private Hashtable createComponentReferenceTable(ProductTree tree) {
            Hashtable componentReferenceTable = new Hashtable();
            StandardProductTreeIterator treeIterator = new StandardProductTreeIterator(tree, true);
            SoftwareObjectTreeIterator iterator = new SoftwareObjectTreeIterator(treeIterator);
            ProductBean bean = iterator.getNext(iterator.begin());
            while (bean != null && bean != iterator.end()) {
                SoftwareObject so = null;
                if (bean instanceof SoftwareObject) {
                    so = (SoftwareObject)bean;
                }
                else if (bean instanceof SoftwareObjectReference) {
                    SoftwareObjectReference reference = (SoftwareObjectReference)bean;
                    // The key is resolved in the reference's own tree.
                    so = bean.getProductTree().resolveKey(reference.getKey());
                }

                if (so != null && so instanceof ProductComponent) {
                    ProductComponent component = (ProductComponent)so;

                    if (!componentReferenceTable.containsKey(component.getBeanId())) {
                        componentReferenceTable.put(component.getBeanId(), new Vector());
                    }

                    Vector references = (Vector)componentReferenceTable.get(component.getBeanId());

                    if (!references.contains(bean)) {
                        references.addElement(bean);
                    }
                }

                bean = iterator.getNext(bean);
            }

            return componentReferenceTable;
        }

        /**
         * Any exception ends the run at that point, so the later steps are skipped. It is logged and
         * recorded in the log summary, not rethrown.
         */
        public void execute() {

            // create a new LogSummary object. This will monitor any logEvent
            // that occurs while the uninstall is in progress.
            PureJavaProductServiceImpl.LogSummary ls = service.new LogSummary(service.createActionDescription(4));

            try {
                service.performInstallChecks(ls, 4, source);

                // The tree is only null in source mode.
                if (tree == null) {
                    tree = service.getProductTree(source);
                }

                setStatusDescription(LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.Uninstaller.uninstalling", new String[] { service.getServices().resolveString(service.getProductDisplayName(tree.getRoot())) }));

                PureJavaProductServiceImpl.UninstallResources resources = null;
                String tempUninstallFile = null;

                // support is null when the uninstaller was created from a source
                if (support == null) {
                    // This temp file later becomes the archive's uninstall resources; it stays null
                    // when support was supplied.
                    tempUninstallFile = FileUtils.createTempFile();

                    // create a UninstallResources instance for storing
                    // temporary resources
                    resources = new PureJavaProductServiceImpl.UninstallResources(service, null, tempUninstallFile, service.getServices().getId());

                    // create product action support for this uninstall operation
                    support = service.createProductActionSupport(resources, this, tree.getUninstallerArchive());
                }

                // we need this listener so we know if any
                // uninstallation actions log events
                support.addLogListener(ls);

                // state setup before actions are uninstalled
                service.preUninstallProduct(support, source);

                // get all software objects used by this product
                Hashtable sharedComponents = service.getSharedComponents(tree,support,installState);

                // uninstall all components used by this product
                if (System.getProperty("is.debug.order") != null) {
                    support.logEvent(this, "wrn", "Uninstalling Components:");
                }

                // Get a table of component references for fast lookup of shared components
                Hashtable componentReferences = createComponentReferenceTable(tree);

                // Iterate the tree in reverse order
                ProductTreeIterator compIter = ProductTreeIteratorFactory.createOrderedComponentIterator(tree.getRoot());
                // Walks backwards from just before end and stops at begin, so components go in the
                // reverse of the ordered iterator.
                ProductBean softwareObject = compIter.getPrevious(compIter.end());
                while(softwareObject != null && softwareObject != compIter.begin()) {
                    // uninstall each reference to this component, last one first
                    Vector references = (Vector)componentReferences.get(softwareObject.getBeanId());
                    // Every component reached here needs an entry in componentReferences; a missing id
                    // leaves references null and aborts the whole run through the catch. References
                    // are handled last first, each checked and uninstalled separately.
                    for(int i = references.size()-1; i >= 0; i--) {
                        ProductBean component = (ProductBean)references.elementAt(i);
                        if (service.hasInstallStatus(component, installState) && service.canUninstall(component)) {
                            if (System.getProperty("is.debug.order") != null) {
                                support.logEvent(this, "wrn", "Uninstall:  id = " + component.getBeanId() + " ; " + "name = " + component.getDisplayName());
                            }

                            service.uninstallSoftwareObject(tree,component,sharedComponents,support,installState);
                        }
                    }

                    softwareObject = compIter.getPrevious(softwareObject);
                }

                // clean up feature installation
                if (System.getProperty("is.debug.order") != null) {
                    support.logEvent(this, "wrn", "Uninstalling Features:");
                }

                // Iterate features in reverse order
                ProductTreeIterator featIter = ProductTreeIteratorFactory.createFeatureIterator(tree.getRoot());
                // Features are handled after all components, also in reverse and excluding begin.
                ProductBean feature = featIter.getPrevious(featIter.end());
                while(feature != null && feature != featIter.begin()) {
                    if (service.hasInstallStatus(feature, installState) && service.canUninstall(feature)) {
                        if (System.getProperty("is.debug.order") != null) {
                            support.logEvent(this, "wrn", "Uninstall:  id = " + feature.getBeanId() + " ; " + "name = " + feature.getDisplayName());
                        }

                        service.uninstallSoftwareObject(tree,feature,sharedComponents,support,installState);
                    }

                    feature = featIter.getPrevious(feature);
                }

                if (System.getProperty("is.debug.order") != null) {
                    support.logEvent(this, "wrn", "Uninstalling Products:");
                }

                // iterate children highest-level product(s), uninstall
                if (tree.getRoot() instanceof StaticSuite) {
                    // Stays true only if every child that passes the state-3 check can also be
                    // uninstalled. Children that fail that check do not clear it.
                    boolean all = true;

                    // Iterate products in reverse order
                    for (int i = tree.getChildCount(tree.getRoot()) - 1; i >= 0; --i) {
                        Product p = (Product)tree.getChild(tree.getRoot(),i);

                        if (service.hasInstallStatus(p, 3)) {
                            if (canUninstallProduct(p)) {
                                if (System.getProperty("is.debug.order") != null) {
                                    support.logEvent(this, "wrn", "Uninstall:  id = " + p.getBeanId() + " ; " + "name = " + p.getDisplayName());
                                }

                                service.uninstallProductBean(p,tree,sharedComponents,support,installState);
                            }
                            else {
                                all = false;
                            }
                        }
                    }

                    // The suite root itself is uninstalled only after all qualifying children were.
                    if (all) {
                        // uninstall top-level
                        if (System.getProperty("is.debug.order") != null) {
                            support.logEvent(this, "wrn", "Uninstall:  id = " + tree.getRoot().getBeanId() + " ; " + "name = " + tree.getRoot().getDisplayName());
                        }

                        service.uninstallProductBean(tree.getRoot(),tree,sharedComponents,support,installState);
                    }
                }
                else {
                    Product p = (Product)tree.getRoot();

                    // A single product root is uninstalled under the same two conditions as a suite
                    // child.
                    if (service.hasInstallStatus(p, 3) && canUninstallProduct(p)) {
                        if (System.getProperty("is.debug.order") != null) {
                            support.logEvent(this, "wrn", "Uninstall:  id = " + p.getBeanId() + " ; " + "name = " + p.getDisplayName());
                        }

                        service.uninstallProductBean(p,tree,sharedComponents,support,installState);
                    }
                }

                // The registry is finalized only in source mode, after every product and before
                // postUninstallProduct.
                if (installState == 3) {
                    service.getVPD().finalizeRegistry();
                }

                // state cleanup after actions are uninstalled
                service.postUninstallProduct(support, source);

                // Resources are non-null only when created in this method. They must be written
                // (source mode only) and closed before the archive reads the temp file below.
                if (resources != null) {
                    if (installState == 3) {
                        // write out the uninstall resources
                        resources.write();
                    }

                    // close uninstall resources if we created them
                    // (need to close before we extract the archive)
                    resources.close();
                }

                // if this is an actual uninstall, there will be an archive to uninstall from
                if (installState == 3) {
                    // uninstall the installer archive
                    UninstallerArchive archive = tree.getUninstallerArchive();
                    archive.setUninstallResources(tempUninstallFile);
                    archive.uninstall(support);

                    // uninstall all application level items (uninstaller & jvm) if all products uninstalled
                    // (top-level has proper status in multi-product install)
                    if (((SoftwareObject)tree.getRoot()).getInstallStatus() == 4) {
                        // The launcher and JVM resolution are only removed when the root reports
                        // status 4, and each only if it is active.
                        if (((ProductBean)tree.getUninstallerLauncher()).isActive()) {
                            tree.getUninstallerLauncher().uninstall(support);
                        }

                        if (((ProductBean)tree.getUninstallerJVMResolution()).isActive()) {
                            ((JVMResolution)tree.getUninstallerJVMResolution()).uninstall(support);
                        }
                    }

                    // unregister it at the end
                    service.unregisterUninstaller(tree);
                }
            }
            catch (Exception e) {
                // log an event indicating uninstall failed
                service.getServices().logEvent(this, "err", e);

                // record the failure in the log summary
                ls.eventLogged(this, "err", e.getMessage());
            }
        }
    }

    /**
     * Node in a dependency graph of product beans, linked to its parent and child nodes.
     */
    static class Node {

    	ProductBean bean = null;
    	Vector parents = new Vector();
    	Vector children = new Vector();

    	/*
    	 * The active state will begin as "true" for each node.
    	 * During the check process,
    	 * if a node's status is not active, then it's status will be set to false;
    	 * if any of a node's ancestors are canceled, then it's status will be set to false (recursively).
    	 */
    	boolean active = true;

    	Node(ProductBean bean) {
    		this.bean = bean;
    	}

    	/**
    	 * disabledAncestors records visited nodes, so a cycle ends. A node already visited is not
    	 * rechecked and keeps its current state. Parent beans must be SoftwareObjects for the cast
    	 * below.
    	 */
    	void checkAncestors(Vector dependents, ProductBean root, Vector disabledAncestors) {

    		if (!disabledAncestors.contains(this)) {
    			disabledAncestors.addElement(this);
    			Enumeration e = parents.elements();

    			// Stops at the first parent that leaves this node inactive.
    			while (active == true && e.hasMoreElements()) {
    				Node parent = (Node) e.nextElement();
    				SoftwareObject parentObj = (SoftwareObject) parent.bean;
    				SoftwareObjectKey parentKey = parentObj.getKey();

    				/*
    				 * If the parent has been disabled, so has the child.
    				 */
    				if (!parent.getActive())
    					active = false;

    				else {
    					/*
    					 * Disable a node if it's ancestors are not present in the installation.
    					 */
    					if (!dependents.contains(parentKey)) {
    						// A feature that is active for uninstall stays active even when its
    						// parent's key is not among the dependents.
    						if (bean instanceof ProductFeature && ((ProductFeature) bean).isActiveForUninstall())
    							active = true;
    						else
    							active = false;
    					}

    					/*
    					 * Avoid circular references.
    					 */
    					else if (parent.equals(this)) {
    						/*
    						 * Allow the root to be a parent to itself, but do not allow
    						 * any other object to disable itself.
    						 */
    						if (!bean.equals(root))
    							active = false;
    					}

    					/*
    					 * Recurse up to check the parent's parents.
    					 */
    					else {
    						// The parent's state is settled first, and the child then takes that
    						// state.
    						parent.checkAncestors(dependents, root, disabledAncestors);
    						active = parent.getActive();
    					}
    				}
    			}
    		}
    	}

    	boolean getActive() {
    		return this.active;
    	}

    	void setActive(boolean active) {
    		this.active = active;
    	}
    }

    /**
    * Holds an install tree and keeps track of its corresponding
    * uninstall tree.
    */
    static class ProductTreeSet {

    	private ProductTree installTree;

    	public ProductTreeSet(ProductTree installTree) {
    		this(installTree, null);
    	}

    	/**
    	 * productTree must not be null, because setUninstallTree stores the value on it.
    	 */
    	public ProductTreeSet(ProductTree productTree, ProductTree uninstallTree) {
    		this.installTree = productTree;
    		setUninstallTree(uninstallTree);
    	}

    	/**
    	 * @return ProductTree
    	 */
    	public ProductTree getInstallTree() {
    		return installTree;
    	}

    	/**
    	 * @return ProductTree
    	 */
    	public ProductTree getUninstallTree() {
    		// The uninstall tree is kept on the install tree, so after setInstallTree this returns the
    		// new tree's uninstall tree.
    		return installTree.getUninstallTree();
    	}

    	/**
    	 * @param tree ProductTree
    	 */
    	public void setInstallTree(ProductTree tree) {
    		this.installTree = tree;
    	}

    	/**
    	 * @param tree ProductTree
    	 */
    	public void setUninstallTree(ProductTree tree) {
    		installTree.setUninstallTree(tree);
    	}
    }

    /**
     * Only install location, archive, data and launcher names round-trip through the registry value.
     * The product install location, resource id and status must be set separately.
     */
    static class UninstallerInfo {
        /**
         * These are instance fields, not static, so they need an instance. The status starts as
         * NOT_AVAILABLE.
         */
        public final int NOT_AVAILABLE = 1;
        public final int AVAILABLE = 2;
        public final int OBTAINABLE = 3;

        private int uninstallerStatus = NOT_AVAILABLE;
        private String productInstallLocation = "";
        private String installLocation = "";
        private String archiveFileName = "";
        private String dataFileName = "";
        private String launcherFileName = "";

        // uninstaller resource id
        private String uninstallerResId = "";

        public UninstallerInfo() {
        }

        /**
         * Decodes the string representation of this object. This is used to tokenize information needed for uninstalling the
         * product.
         *
         * @param value String encoded object.
         */
        public void decodeRegistryValue(String value) {
            // Tokens are read in a fixed order: install location, archive, data file, launcher. A
            // missing trailing token sets its field to empty rather than keeping the old value, and
            // extra tokens are ignored.
            CommandLineTokenizer tokenizer = new CommandLineTokenizer(value);

            if (tokenizer.hasMoreElements()) {
                setInstallLocation((String)tokenizer.nextElement());
            }
            else {
                setInstallLocation("");
            }

            if (tokenizer.hasMoreElements()) {
                setArchiveFileName((String)tokenizer.nextElement());
            }
            else {
                setArchiveFileName("");
            }

            if (tokenizer.hasMoreElements()) {
                setDataFileName((String)tokenizer.nextElement());
            }
            else {
                setDataFileName("");
            }

            if (tokenizer.hasMoreElements()) {
                setLauncherFileName((String)tokenizer.nextElement());
            }
            else {
                setLauncherFileName("");
            }
        }

        /**
         * Creates a string representation of this object, usable later for uninstalling.
         *
         * @return String encoded object.
         */
        public String encodeRegistryValue() {
            // The order must match decodeRegistryValue, or the fields shift on reading back.
            return CommandLineTokenizer.createSpaceDelimitedString(new String[] { installLocation,
                    archiveFileName, dataFileName, launcherFileName });
        }

        /**
         * Joined as product install location, then install location, then archive name.
         */
        public String getAbsoluteArchiveFileName() {
            // the archive is located in the install location below the product install location
            return FileUtils.createFileName(productInstallLocation, FileUtils.createFileName(installLocation, archiveFileName));
        }

        public String getAbsoluteDataFileName() {
            // the data file is located in the install location below the product install location
            return FileUtils.createFileName(productInstallLocation, FileUtils.createFileName(installLocation, dataFileName));
        }

        public String getAbsoluteDataResourceLocation() {
            // get archive name and append resource location
            return getAbsoluteDataFileName() + "+/" + uninstallerResId;
        }

        public String getArchiveFileName() {
            return archiveFileName;
        }

        public String getDataFileName() {
            return dataFileName;
        }

        public String getInstallLocation() {
            return installLocation;
        }

        public String getLauncherFileName() {
            return launcherFileName;
        }

        public String getProductInstallLocation() {
            return productInstallLocation;
        }

        public String getUninstallerResId() {
            return uninstallerResId;
        }

        public int getUninstallerStatus() {
            return uninstallerStatus;
        }

        public void setArchiveFileName(String archiveFileName) {
            this.archiveFileName = archiveFileName;
        }

        public void setDataFileName(String dataFileName) {
            this.dataFileName = dataFileName;
        }

        public void setInstallLocation(String installLocation) {
            this.installLocation = installLocation;
        }

        public void setLauncherFileName(String launcherFileName) {
            this.launcherFileName = launcherFileName;
        }

        public void setProductInstallLocation(String productInstallLocation) {
            this.productInstallLocation = productInstallLocation;
        }

        public void setUninstallerResId(String uninstallerResId) {
            this.uninstallerResId = uninstallerResId;
        }

        public void setUninstallerStatus(int status) {
            uninstallerStatus = status;
        }
    }

    /**
     * Writes the uninstaller archive with all data kept inside the archive itself. Only entry type 1
     * is accepted. External entries and types 2 and 3 throw IOException, which aborts the write.
     */
    static class UninstallerArchiveWriterOutputStream extends ArchiveWriterZipOutputStream {
        private final PureJavaProductServiceImpl service;

        public UninstallerArchiveWriterOutputStream(PureJavaProductServiceImpl service, String uninstallerArchiveName, String dataFileName) {
            // data file folder is empty string because we don't have one... put the
            // data directly in our archive.
            super(uninstallerArchiveName, "disk", dataFileName, "", null);
            this.service = service;
        }

        protected void closeExternalEntry(ArchiveWriterEntry entry) throws IOException {
            // there should not be any external references in this item
            throw new IOException("External entries not supported for UninstallerArchive.");
        }

        /**
         * Any type other than 1 throws; the unknown-type message gives the entry id, not the type.
         */
        protected void closeInternalEntry(ArchiveWriterEntry entry) throws IOException {
            int entryType = entry.getEntryType();

            if (entryType == 1) {
                // closing archive entry
                closeArchiveEntry(entry);
            }
            else if (entryType == 2 || entryType == 3) {
                // closing indexed or tagged file entry
                // should not be in here...
                throw new IOException("Indexed entries not supported for UninstallerArchive.");
            }
            else {
                // unknown entry type
                throw new IOException("Unknown archive entry type: " + entry.getId());
            }
        }

        /**
         * The archive root folder joined with the archive name.
         */
        public String getApplicationArchiveName() {
            // the archive root folder combined with the archive name
            return FileUtils.createFileName(super.getArchiveRootFolder(),super.getArchiveName());
        }

        protected void putNextExternalEntry(ArchiveWriterEntry entry) throws IOException {
            // there should not be any external references in this item
            throw new IOException("External entries not supported for UninstallerArchive.");
        }

        protected void putNextInternalEntry(ArchiveWriterEntry entry) throws IOException {
            int entryType = entry.getEntryType();

            if (entryType == 1) {
                // putting next archive entry
                putNextArchiveEntry(entry);
            }
            else if (entryType == 3 || entryType == 2) {
                // putting next indexed or tagged file entry
                // should not be in here...
                throw new IOException("Indexed entries not supported for UninstallerArchive.");
            }
            else {
                // unknown entry type
                throw new IOException("Unknown archive entry type: " + entry.getId());
            }
        }

        protected boolean requireMediaInfs() {
            return false;
        }

        protected void writeToExternalArchive(byte[] b, int offset, int length) throws IOException {
            // there should not be any external references in this item
            throw new IOException("External entries not supported for UninstallerArchive.");
        }
    }
}
