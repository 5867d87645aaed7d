package com.installshield.product;

/**
 * A step of a component's install: install does the work, uninstall undoes it, replace installs
 * it over the same action of an installed component. The transient install state marks an action
 * installed in the running install, so a failure can undo it.
 */
public class ProductAction extends ProductBean
{
    private transient boolean transientInstallState = false;

    public ProductAction()
    {
    }

    public void install( ProductActionSupport support ) throws ProductException
    {
    }

    public void uninstall( ProductActionSupport support ) throws ProductException
    {
    }

    /** Installs this action over the old one of the installed component; by default it installs again. */
    public void replace( ProductAction oldAction, ProductActionSupport support ) throws ProductException
    {
        install( support );
    }

    public boolean getTransientInstallState()
    {
        return transientInstallState;
    }

    public void setTransientInstallState( boolean transientInstallState )
    {
        this.transientInstallState = transientInstallState;
    }

    /** The component this action belongs to: the nearest component above it. */
    public ProductComponent getParentComponent()
    {
        ProductTree tree = getProductTree();
        for ( ProductBean b = tree == null ? null : tree.getParent( this ); b != null; b = tree.getParent( b ) )
        {
            if ( b instanceof ProductComponent )
            {
                return (ProductComponent)b;
            }
        }
        return null;
    }

    /** The bytes the action writes to disk, for the disk space check. */
    public long getRequiredBytes()
    {
        return 0;
    }
}
