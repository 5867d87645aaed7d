package com.installshield.product.service.product;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductComponent;
import com.installshield.product.ProductTree;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareObjectReference;
import com.installshield.product.StandardProductTreeIterator;
import com.installshield.product.UninstallProductAction;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.LocaleUtils;
import com.installshield.util.Log;
import com.installshield.wizard.service.ServiceException;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Walks a product tree the way an install goes: each active bean whose conditions and locale
 * are met, parents before children. A software object the registry already holds at its
 * location is checked against its replace option (installed at this level: its actions are left
 * alone); for each other component its product actions are taken in order, or, when it replaces
 * a component of the uninstall tree, each action replaces, is appended to or (an uninstall
 * product action) removes one of the old component's. What is done with each action, and how
 * results add up, is up to the hooks: by default nothing is done, which lets subclasses measure
 * an install (time, bytes) without making it. Once the whole walk succeeded, the objects it
 * installed (status 2) or replaced (6) are marked installed (3), and so are their counterparts in
 * the uninstall tree (which the uninstaller keeps even after a cancel). After a cancel, what was
 * installed before stays so; a part new to an install over an earlier one is undone as a plain
 * install's (status 2 for the rollback), and its counterpart is taken out of the uninstall tree
 * again or, when that tree held it already (not installed), gets its key's instance back.
 */
abstract class InstallableObjectVisitor
{
    private PureJavaProductServiceImpl service;
    private RegistryService registry;
    private Vector visited;
    private Hashtable replaceValues = new Hashtable();
    private Hashtable instances = new Hashtable();

    InstallableObjectVisitor()
    {
    }

    Object visitProductBeans( ProductBean root, ProductTreeSource source, ProductActionSupport support, RegistryService registry, PureJavaProductServiceImpl service ) throws ServiceException
    {
        this.service = service;
        this.registry = registry;
        visited = new Vector();
        Object result = visit( root, root.getProductTree(), support, getDefaultResult() );
        ProductTree tree = root.getProductTree();
        Vector added = new Vector();
        for ( int i = 0; i < visited.size(); i++ )
        {
            SoftwareObject so = (SoftwareObject)visited.elementAt( i );
            SoftwareObject old = ProductTree.isReplaceInstall( tree ) && ( so.getInstallStatus() == 6 || so.getInstallStatus() == 0 && !shouldContinue( result ) )
                ? tree.getUninstallTree().findSoftwareObject( so.getKey().getUID(), tree.getInstallLocation( (ProductBean)so ) ) : null;
            if ( old != null && !shouldContinue( result ) && old.getInstallStatus() != 3 )
            {
                so.setInstallStatus( 2 );
                if ( instances.containsKey( old ) )
                {
                    old.getKey().setInstance( ( (Integer)instances.get( old ) ).intValue() );
                }
                else
                {
                    added.addElement( old );
                }
            }
            else if ( old != null )
            {
                old.setInstallStatus( 3 );
                old.setActiveForUninstall( true );
            }
            if ( shouldContinue( result ) && ( so.getInstallStatus() == 2 || so.getInstallStatus() == 6 ) )
            {
                so.setInstallStatus( 3 );
            }
        }
        for ( int i = 0; i < added.size(); i++ )
        {
            tree.getUninstallTree().remove( (ProductBean)added.elementAt( i ) );
        }
        return result;
    }

    private Object visit( ProductBean bean, ProductTree tree, ProductActionSupport support, Object result ) throws ServiceException
    {
        if ( !bean.isActive() || !bean.conditionsMet() || !localeMet( bean, tree ) || bean instanceof ProductAction )
        {
            return result;
        }
        if ( bean instanceof SoftwareObjectReference && !getResolveProductReferences() )
        {
            return result;
        }
        if ( bean instanceof SoftwareObject )
        {
            SoftwareObject so = (SoftwareObject)bean;
            SoftwareObject installed = registry == null ? null : registry.getSoftwareObject( so.getKey().getUID(), tree.getInstallLocation( bean ) );
            SoftwareObject old = ProductTree.isReplaceInstall( tree ) ? tree.getUninstallTree().findSoftwareObject( so.getKey().getUID(), tree.getInstallLocation( bean ) ) : null;
            if ( old != null && old.getInstallStatus() != 3 )
            {
                instances.put( old, new Integer( old.getKey().getInstance() ) );
            }
            boolean installedAtThisLevel = checkInstalledVersion( installed, so, support, support );
            visited.addElement( so );
            if ( installedAtThisLevel )
            {
                updateSoftwareObject( bean, so.getKey() );
            }
            else if ( bean instanceof ProductComponent )
            {
                result = visitComponent( (ProductComponent)bean, tree, support, result );
                if ( !shouldContinue( result ) )
                {
                    return result;
                }
            }
        }
        for ( int i = 0; i < tree.getChildCount( bean ); i++ )
        {
            result = visit( tree.getChild( bean, i ), tree, support, result );
            if ( !shouldContinue( result ) )
            {
                return result;
            }
        }
        return result;
    }

    private Object visitComponent( ProductComponent component, ProductTree tree, ProductActionSupport support, Object result ) throws ServiceException
    {
        if ( !preVisitComponent( component, support ) )
        {
            return result;
        }
        ProductTree uninstallTree = tree.getUninstallTree();
        SoftwareObject old = null;
        if ( isObjectReplacing( component ) && uninstallTree != null )
        {
            old = uninstallTree.findSoftwareObject( component.getKey().getUID(), tree.getInstallLocation( component ) );
        }
        final Vector actions = new Vector();
        for ( int i = 0; i < tree.getChildCount( component ); i++ )
        {
            ProductBean child = tree.getChild( component, i );
            if ( child instanceof ProductAction && child.isActive() && child.conditionsMet()
                 && ( old != null || !( child instanceof UninstallProductAction ) ) )
            {
                actions.addElement( child );
            }
        }
        Object componentResult = getDefaultResult();
        boolean failed = false;
        for ( int i = 0; i < actions.size() && !failed; i++ )
        {
            ProductAction action = (ProductAction)actions.elementAt( i );
            Object r;
            if ( old == null )
            {
                r = getResultForProductAction( action, support );
                failed = actionsFailed( r );
            }
            else
            {
                if ( action instanceof UninstallProductAction )
                {
                    r = getResultForRemoveProductAction( old, (UninstallProductAction)action, uninstallTree, support );
                }
                else
                {
                    ProductAction oldAction = findAction( (ProductComponent)old, action.getBeanId() );
                    r = oldAction != null ? getResultForReplaceProductAction( oldAction, action, old, uninstallTree, support )
                        : getResultForAppendProductAction( action, old, uninstallTree, support );
                }
                failed = actionsReplaceFailed( r );
            }
            componentResult = processNewResult( componentResult, r );
        }
        if ( failed && ( old == null || old.getInstallStatus() != 3 ) )
        {
            processActionsFailed( component, support, new StandardProductTreeIterator( tree, true )
            {
                protected Vector sequence()
                {
                    return actions;
                }
            } );
        }
        else if ( failed )
        {
            processActionsReplaceFailed( component, support );
        }
        else
        {
            postVisitComponent( component, support );
        }
        return processNewResult( result, componentResult );
    }

    /** A bean for a locale must be for one of the selected locales; other beans always are. */
    private static boolean localeMet( ProductBean bean, ProductTree tree )
    {
        if ( !( bean instanceof SoftwareObject ) )
        {
            return true;
        }
        String locale = ( (SoftwareObject)bean ).getLocale();
        if ( locale == null || locale.length() == 0 )
        {
            return true;
        }
        String[] selected = tree.getSelectedLocales() == null ? new String[0] : LocaleUtils.parseLocales( tree.getSelectedLocales() );
        for ( int i = 0; i < selected.length; i++ )
        {
            if ( locale.equals( selected[i] ) )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the bean counts as installed at this level given the installed object (null when
     * none): replace option 1 keeps it, 2 replaces it, 3 replaces it unless it is newer, 4 does so
     * too but asks first when it is newer, 5 always asks.
     */
    boolean checkInstalledVersion( SoftwareObject installed, SoftwareObject bean, ProductActionSupport support, Log result ) throws ServiceException
    {
        if ( installed == null )
        {
            return false;
        }
        int option = bean instanceof GenericSoftwareObject ? ( (GenericSoftwareObject)bean ).getReplaceOption() : 3;
        int newer = service.compareSoftwareObjects( bean, installed );
        boolean replace;
        switch ( option )
        {
            case 1:
                replace = false;
                break;
            case 2:
                replace = true;
                break;
            case 4:
                replace = newer >= 0 || promptToReplace( installed, bean, 4, support );
                break;
            case 5:
                replace = promptToReplace( installed, bean, 5, support );
                break;
            default:
                replace = newer >= 0;
                break;
        }
        if ( !replace )
        {
            logCantReplace( installed, bean, support, result );
        }
        return !replace;
    }

    /** The product action with this bean ID among the component's children, or null. */
    ProductAction findAction( ProductComponent component, String beanId )
    {
        ProductTree tree = ( (ProductBean)component ).getProductTree();
        for ( int i = 0; i < tree.getChildCount( (ProductBean)component ); i++ )
        {
            ProductBean child = tree.getChild( (ProductBean)component, i );
            if ( child instanceof ProductAction && child.getBeanId().equals( beanId ) )
            {
                return (ProductAction)child;
            }
        }
        return null;
    }

    boolean isObjectInstalled( SoftwareObject object )
    {
        return object != null && object.getInstallStatus() == 3;
    }

    boolean isObjectInstalling( SoftwareObject object )
    {
        return object != null && object.getInstallStatus() == 2;
    }

    boolean isObjectReplacing( SoftwareObject object )
    {
        return object != null && object.getInstallStatus() == 6;
    }

    boolean actionsFailed( Object result )
    {
        return false;
    }

    boolean actionsReplaceFailed( Object result )
    {
        return false;
    }

    Object getDefaultResult()
    {
        return new Integer( 0 );
    }

    boolean getResolveProductReferences()
    {
        return false;
    }

    Object getResultForProductAction( ProductAction action, ProductActionSupport support ) throws ServiceException
    {
        return getDefaultResult();
    }

    Object getResultForAppendProductAction( ProductAction action, SoftwareObject component, ProductTree newUninstallTree, ProductActionSupport support ) throws ServiceException
    {
        return getResultForProductAction( action, support );
    }

    Object getResultForReplaceProductAction( ProductAction oldAction, ProductAction newAction, SoftwareObject currentComponent, ProductTree newUninstallTree, ProductActionSupport support ) throws ServiceException
    {
        return getResultForProductAction( newAction, support );
    }

    Object getResultForRemoveProductAction( SoftwareObject bean, UninstallProductAction action, ProductTree newUninstallTree, ProductActionSupport support ) throws ServiceException
    {
        return getDefaultResult();
    }

    protected void logCantReplace( SoftwareObject currentBean, SoftwareObject newBean, ProductActionSupport support, Log result )
    {
    }

    boolean preVisitComponent( ProductBean bean, ProductActionSupport support ) throws ServiceException
    {
        return true;
    }

    void postVisitComponent( ProductBean bean, ProductActionSupport support ) throws ServiceException
    {
    }

    void processActionsFailed( ProductBean bean, ProductActionSupport support, ProductTreeIterator iterator ) throws ServiceException
    {
    }

    void processActionsReplaceFailed( ProductBean bean, ProductActionSupport support ) throws ServiceException
    {
    }

    /** The result so far combined with a new one; by default the new one. */
    Object processNewResult( Object currentResult, Object newResult )
    {
        return newResult;
    }

    void processReplaceSoftwareObject( SoftwareObject origBean, SoftwareObject bean, ProductTree newUninstallTree, ProductActionSupport support ) throws ServiceException
    {
    }

    /** Whether to replace the installed object; without a user to ask, it is replaced. */
    boolean promptToReplace( SoftwareObject vpdSO, SoftwareObject installingSO, int replaceOption, ProductActionSupport support )
    {
        return true;
    }

    boolean shouldContinue( Object result )
    {
        return true;
    }

    void updateSoftwareObject( ProductBean bean, SoftwareObjectKey key ) throws ServiceException
    {
    }

    protected Object getReplaceValue( String key )
    {
        return replaceValues.get( key );
    }

    protected void setReplaceValue( String key, Object value )
    {
        replaceValues.put( key, value );
    }
}
