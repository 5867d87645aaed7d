package com.installshield.product;

import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.actions.UninstallerJVMResolution;
import com.installshield.util.OperationRejectedException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The product tree: a root bean (a product or suite), its features and components, and their
 * product actions, in install order. It also holds what belongs to the tree as a whole: the
 * uninstaller's archive, launcher and Java resolution, the selected locales, the install log, the
 * failure options (1 go on with the other components, 2 stop the install, 3 stop and undo it
 * all), and, when installing over an earlier install, that install's tree (the uninstall tree).
 */
public class ProductTree implements Serializable
{
    private ProductBean root;
    private Hashtable parents = new Hashtable();
    private Hashtable children = new Hashtable();
    private transient ProductTree uninstallTree;
    private UninstallerArchive uninstallerArchive;
    private UninstallerJVMResolution uninstallerJVMResolution;
    private ProductAction uninstallerLauncher;
    private String selectedLocales = "";
    private String logFile = "";
    private int installFailureOption = 2;
    private int replaceFailureOption = 2;

    public ProductTree()
    {
    }

    public ProductBean getRoot()
    {
        return root;
    }

    /** Makes the bean the root of an empty tree. */
    public void setRoot( ProductBean bean ) throws OperationRejectedException
    {
        if ( bean == null || !canAdd( null, bean ) )
        {
            throw new OperationRejectedException( "the tree does not take this root" );
        }
        parents.clear();
        children.clear();
        root = bean;
        children.put( bean, new Vector() );
        bean.setProductTree( this );
    }

    /** Whether the item may be added under the parent: only a bean the tree does not hold yet. */
    public boolean canAdd( ProductBean parent, ProductBean item )
    {
        return !children.containsKey( item );
    }

    public boolean contains( ProductBean bean )
    {
        return children.containsKey( bean );
    }

    public void add( ProductBean parent, ProductBean child ) throws OperationRejectedException
    {
        insert( parent, getChildCount( parent ), child );
    }

    public void insert( ProductBean parent, int index, ProductBean child ) throws OperationRejectedException
    {
        if ( !children.containsKey( parent ) || !canAdd( parent, child ) )
        {
            throw new OperationRejectedException( "cannot add " + child.getBeanId() + " under " + parent.getBeanId() );
        }
        ( (Vector)children.get( parent ) ).insertElementAt( child, index );
        parents.put( child, parent );
        children.put( child, new Vector() );
        child.setProductTree( this );
    }

    /** Takes the bean and everything under it out of the tree. */
    public void remove( ProductBean bean )
    {
        Vector kids = (Vector)children.get( bean );
        if ( kids == null || bean == root )
        {
            return;
        }
        while ( kids.size() > 0 )
        {
            remove( (ProductBean)kids.lastElement() );
        }
        ProductBean parent = (ProductBean)parents.remove( bean );
        ( (Vector)children.get( parent ) ).removeElement( bean );
        children.remove( bean );
    }

    public ProductBean getParent( ProductBean bean )
    {
        return (ProductBean)parents.get( bean );
    }

    public int getChildCount( ProductBean parent )
    {
        Vector kids = (Vector)children.get( parent );
        return kids == null ? 0 : kids.size();
    }

    public ProductBean getChild( ProductBean parent, int index )
    {
        return (ProductBean)( (Vector)children.get( parent ) ).elementAt( index );
    }

    /** The bean's place among its parent's children, or -1. */
    public int getChildIndex( ProductBean bean )
    {
        ProductBean parent = getParent( bean );
        return parent == null ? -1 : ( (Vector)children.get( parent ) ).indexOf( bean );
    }

    public ProductBean getFirstChild( ProductBean bean )
    {
        return getChildCount( bean ) > 0 ? getChild( bean, 0 ) : null;
    }

    public ProductBean getNextSibling( ProductBean bean )
    {
        ProductBean parent = getParent( bean );
        int index = getChildIndex( bean );
        return parent != null && index + 1 < getChildCount( parent ) ? getChild( parent, index + 1 ) : null;
    }

    public Enumeration children( ProductBean parent )
    {
        Vector kids = (Vector)children.get( parent );
        return kids == null ? new Vector().elements() : ( (Vector)kids.clone() ).elements();
    }

    /** The bean with this ID, or null; a null ID names the root. */
    public ProductBean getBean( String beanId )
    {
        if ( beanId == null )
        {
            return root;
        }
        for ( Enumeration e = children.keys(); e.hasMoreElements(); )
        {
            ProductBean b = (ProductBean)e.nextElement();
            if ( beanId.equals( b.getBeanId() ) )
            {
                return b;
            }
        }
        return null;
    }

    /** Every bean of the tree, the root first, each parent before its children. */
    public ProductBean[] getBeans()
    {
        Vector all = new Vector();
        if ( root != null )
        {
            collect( root, all );
        }
        ProductBean[] beans = new ProductBean[all.size()];
        all.copyInto( beans );
        return beans;
    }

    private void collect( ProductBean bean, Vector all )
    {
        all.addElement( bean );
        for ( int i = 0; i < getChildCount( bean ); i++ )
        {
            collect( getChild( bean, i ), all );
        }
    }

    /**
     * The software object of the tree that the key names: the same UID, and the same version
     * and instance where the key gives them.
     */
    public SoftwareObject resolveKey( SoftwareObjectKey key )
    {
        if ( key == null )
        {
            return null;
        }
        ProductBean[] beans = getBeans();
        for ( int i = 0; i < beans.length; i++ )
        {
            if ( beans[i] instanceof SoftwareObject )
            {
                SoftwareObjectKey k = ( (SoftwareObject)beans[i] ).getKey();
                if ( k.getUID().equals( key.getUID() )
                     && ( key.getVersion().compareTo( new SoftwareVersion() ) == 0 || k.getVersion().equals( key.getVersion() ) )
                     && ( key.getInstance() == 0 || k.getInstance() == 0 || k.getInstance() == key.getInstance() ) )
                {
                    return (SoftwareObject)beans[i];
                }
            }
        }
        return null;
    }

    /** The software object with this UID installed at this location, or null. */
    public SoftwareObject findSoftwareObject( String uid, String installLocation )
    {
        ProductBean[] beans = getBeans();
        for ( int i = 0; i < beans.length; i++ )
        {
            if ( beans[i] instanceof SoftwareObject && ( (SoftwareObject)beans[i] ).getKey().getUID().equals( uid )
                 && getInstallLocation( beans[i] ).equals( installLocation ) )
            {
                return (SoftwareObject)beans[i];
            }
        }
        return null;
    }

    /**
     * Where the bean installs: the product's absolute install location, or a software object's
     * own location (relative to its parent's unless absolute), else its parent's location.
     */
    public String getInstallLocation( ProductBean bean )
    {
        if ( bean instanceof Product && getParent( bean ) == null )
        {
            return ( (Product)bean ).getAbsoluteInstallLocation();
        }
        ProductBean parent = getParent( bean );
        String parentLocation = parent == null ? "" : getInstallLocation( parent );
        if ( bean instanceof GenericSoftwareObject )
        {
            String own = bean.resolveString( ( (GenericSoftwareObject)bean ).getInstallLocation() );
            if ( own != null && own.trim().length() > 0 )
            {
                File f = new File( own.trim() );
                return f.isAbsolute() || parentLocation.length() == 0 ? f.getAbsolutePath() : new File( parentLocation, own.trim() ).getPath();
            }
        }
        return parentLocation;
    }

    public ProductTree getUninstallTree()
    {
        return uninstallTree;
    }

    public void setUninstallTree( ProductTree uninstallTree )
    {
        this.uninstallTree = uninstallTree;
    }

    /** Whether the bean's tree installs over an earlier install, whose tree is its uninstall tree. */
    public static boolean isReplaceInstall( GenericSoftwareObject bean )
    {
        return isReplaceInstall( bean.getProductTree() );
    }

    public static boolean isReplaceInstall( ProductTree tree )
    {
        return tree != null && tree.getUninstallTree() != null && tree.getUninstallTree() != tree;
    }

    /** A copy of the bean, without its place in a tree. */
    public static ProductBean copyBean( ProductBean bean ) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream( bytes );
        out.writeObject( bean );
        out.close();
        try
        {
            return (ProductBean)new ObjectInputStream( new ByteArrayInputStream( bytes.toByteArray() ) ).readObject();
        }
        catch ( ClassNotFoundException e )
        {
            throw new IOException( e.getMessage() );
        }
    }

    private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        for ( Enumeration e = children.keys(); e.hasMoreElements(); )
        {
            ( (ProductBean)e.nextElement() ).setProductTree( this );
        }
        if ( uninstallerArchive != null )
        {
            ( (ProductBean)uninstallerArchive ).setProductTree( this );
        }
        if ( uninstallerJVMResolution != null )
        {
            ( (ProductBean)uninstallerJVMResolution ).setProductTree( this );
        }
        if ( uninstallerLauncher != null )
        {
            ( (ProductBean)uninstallerLauncher ).setProductTree( this );
        }
    }

    /** The uninstaller's archive; a default one until the definition gives one. */
    public UninstallerArchive getUninstallerArchive()
    {
        if ( uninstallerArchive == null )
        {
            setUninstallerArchive( new UninstallerArchive() );
        }
        return uninstallerArchive;
    }

    public void setUninstallerArchive( UninstallerArchive uninstallerArchive )
    {
        this.uninstallerArchive = uninstallerArchive;
        ( (ProductBean)uninstallerArchive ).setProductTree( this );
    }

    /** How the uninstaller finds its Java; inactive until the definition gives one. */
    public UninstallerJVMResolution getUninstallerJVMResolution()
    {
        if ( uninstallerJVMResolution == null )
        {
            UninstallerJVMResolution jvm = new UninstallerJVMResolution();
            jvm.setActive( false );
            setUninstallerJVMResolution( jvm );
        }
        return uninstallerJVMResolution;
    }

    public void setUninstallerJVMResolution( UninstallerJVMResolution uninstallerJVMResolution )
    {
        this.uninstallerJVMResolution = uninstallerJVMResolution;
        ( (ProductBean)uninstallerJVMResolution ).setProductTree( this );
    }

    /** The uninstaller's launcher; inactive until the definition gives one. */
    public ProductAction getUninstallerLauncher()
    {
        if ( uninstallerLauncher == null )
        {
            ProductAction launcher = new ProductAction();
            launcher.setActive( false );
            setUninstallerLauncher( launcher );
        }
        return uninstallerLauncher;
    }

    public void setUninstallerLauncher( ProductAction uninstallerLauncher )
    {
        this.uninstallerLauncher = uninstallerLauncher;
        ( (ProductBean)uninstallerLauncher ).setProductTree( this );
    }

    /** The locales chosen for the install, comma separated; beans of other locales are left out. */
    public String getSelectedLocales()
    {
        return selectedLocales;
    }

    public void setSelectedLocales( String selectedLocales )
    {
        this.selectedLocales = selectedLocales;
    }

    /** The install log, relative to the product's install location; empty for none. */
    public String getLogFile()
    {
        return logFile;
    }

    public void setLogFile( String logFile )
    {
        this.logFile = logFile;
    }

    public int getInstallFailureOption()
    {
        return installFailureOption;
    }

    public void setInstallFailureOption( int installFailureOption )
    {
        this.installFailureOption = installFailureOption;
    }

    public int getReplaceFailureOption()
    {
        return replaceFailureOption;
    }

    public void setReplaceFailureOption( int replaceFailureOption )
    {
        this.replaceFailureOption = replaceFailureOption;
    }

    /** What a failed install of the component does: its own option, or the tree's. */
    public int getInstallFailureOption( ProductComponent component )
    {
        return component.getInstallFailureOption() != 0 ? component.getInstallFailureOption() : installFailureOption;
    }

    public int getReplaceFailureOption( ProductComponent component )
    {
        return component.getReplaceFailureOption() != 0 ? component.getReplaceFailureOption() : replaceFailureOption;
    }
}
