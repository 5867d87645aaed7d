package com.installshield.product.wizardbeans;

import com.installshield.product.ProductBean;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductTree;
import com.installshield.product.SoftwareObject;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;

import java.util.Properties;

/**
 * The uninstaller's feature panel: the installed product and its installed features, each chosen
 * for removal ([x]) or kept. A chosen bean is one active for uninstall. Choosing the product
 * chooses all its features; a feature that requires a chosen feature, or lies under one, goes
 * with it; the product itself goes once all its features go. Without a user interface the choice
 * is as the options give it (-P beanId.activeForUninstall=false keeps a feature). Its views are
 * UninstallFeaturePanelConsoleImpl and UninstallFeaturePanelSwingImpl.
 */
public class UninstallFeaturePanel extends FeaturePanel
{
    private static final String PRODUCT_SOURCE = "/product.xml";

    public UninstallFeaturePanel()
    {
        setDescription( "$L(com.installshield.product.i18n.ProductResources, UninstallFeaturePanel.description)" );
    }

    /** Whether the bean is chosen for removal; what is not installed is not. */
    public boolean isBeanActive( String beanId )
    {
        ProductBean bean = installed( beanId );
        return bean != null && ( (SoftwareObject)bean ).isActiveForUninstall();
    }

    /** Whether the feature must go: it lies under a chosen feature or requires one. */
    public boolean isBeanRequired( String beanId )
    {
        ProductBean bean = installed( beanId );
        if ( bean == null )
        {
            return false;
        }
        ProductTree tree = bean.getProductTree();
        for ( ProductBean parent = tree.getParent( bean ); parent instanceof ProductFeature; parent = tree.getParent( parent ) )
        {
            if ( isBeanActive( parent.getBeanId() ) )
            {
                return true;
            }
        }
        try
        {
            Properties[] required = ( (ProductService)getService( "productService" ) ).getRequiredFeatures( PRODUCT_SOURCE, beanId, true );
            for ( int i = 0; i < required.length; i++ )
            {
                if ( isBeanActive( required[i].getProperty( "beanId" ) ) )
                {
                    return true;
                }
            }
        }
        catch ( ServiceException e )
        {
            logEvent( this, "err", e );
        }
        return false;
    }

    /** Chooses or keeps the bean; the product chooses or keeps all its features. */
    public void setBeanActive( String beanId, boolean active )
    {
        try
        {
            ProductTree tree = getProductTree();
            ProductBean bean = beanId == null ? tree.getRoot() : tree.getBean( beanId );
            ProductBean[] beans = bean == tree.getRoot() ? tree.getBeans() : new ProductBean[] { bean };
            for ( int i = 0; i < beans.length; i++ )
            {
                if ( beans[i] == tree.getRoot() || beans[i] instanceof ProductFeature )
                {
                    setChosen( beans[i], active );
                }
            }
            propertyChanged( "active" );
        }
        catch ( ServiceException e )
        {
            logEvent( this, "err", e );
        }
        keepRequired();
    }

    public boolean queryEnter( WizardBeanEvent event )
    {
        boolean enter = super.queryEnter( event );
        keepRequired();
        return enter;
    }

    public void execute( WizardBeanEvent event )
    {
        keepRequired();
    }

    /** Chooses what must go with the chosen features; the product goes when all its features go. */
    private void keepRequired()
    {
        try
        {
            ProductTree tree = getProductTree();
            ProductBean[] beans = tree.getBeans();
            boolean all = true;
            for ( int i = 0; i < beans.length; i++ )
            {
                if ( beans[i] instanceof ProductFeature && installed( beans[i].getBeanId() ) != null )
                {
                    if ( !isBeanActive( beans[i].getBeanId() ) && isBeanRequired( beans[i].getBeanId() ) )
                    {
                        setChosen( beans[i], true );
                    }
                    all &= isBeanActive( beans[i].getBeanId() );
                }
            }
            setChosen( tree.getRoot(), all );
        }
        catch ( ServiceException e )
        {
            logEvent( this, "err", e );
        }
    }

    private void setChosen( ProductBean bean, boolean chosen ) throws ServiceException
    {
        if ( installed( bean.getBeanId() ) != null )
        {
            ( (ProductService)getService( "productService" ) ).setProductBeanProperty( PRODUCT_SOURCE, bean.getBeanId(), "activeForUninstall", String.valueOf( chosen ) );
        }
    }

    /** The installed software object with this ID (status 3), or null. */
    private ProductBean installed( String beanId )
    {
        try
        {
            ProductBean bean = getProductTree().getBean( beanId );
            return bean instanceof SoftwareObject && ( (SoftwareObject)bean ).getInstallStatus() == 3 ? bean : null;
        }
        catch ( ServiceException e )
        {
            logEvent( this, "err", e );
            return null;
        }
    }
}
