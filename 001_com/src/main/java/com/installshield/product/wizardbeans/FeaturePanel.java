/*
 * Keeps the state of the feature choice for a wizard step, reading and writing each bean's active
 * property through the product service and asking the registry service whether a bean is already
 * installed. The console and Swing views call isBeanActive, isBeanRequired, isBeanInstalled and
 * setBeanActive to draw rows and apply toggles. keepRequired runs after each toggle, in queryEnter
 * and in execute, so that every active feature's required features are switched on. Service
 * failures are logged and answered with false, null or partial output rather than thrown.
 */
package com.installshield.product.wizardbeans;

import com.installshield.product.ProductBean;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductTree;
import com.installshield.product.SoftwareObject;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.service.ServiceException;

import java.util.Properties;

/**
 * Lets the user choose the product's features, shown as a tree under the product. A feature
 * that an active feature requires is required: it stays chosen and cannot be cleared, and
 * choosing a feature chooses the features it requires. Features found installed at their
 * location are marked so.
 */
public class FeaturePanel extends WizardPanel
{
    /**
     * Every product-service call in this class names this source, so all methods work on the same
     * product tree.
     */
    private static final String PRODUCT_SOURCE = "/product.xml";
    private static final String RESOURCES = "com.installshield.product.i18n.ProductResources";

    public FeaturePanel()
    {
        // The description is stored as a $L(bundle, key) reference naming the product resources,
        // not as literal text.
        setDescription( "$L(" + RESOURCES + ", FeaturePanel.description)" );
    }

    /** The product tree whose features are chosen. */
    public ProductTree getProductTree() throws ServiceException
    {
        // Asked of the service on each call rather than kept in a field; bean() and the other
        // methods all go through here.
        return productService().getSoftwareObjectTree( PRODUCT_SOURCE );
    }

    public boolean isBeanActive( String beanId )
    {
        ProductBean bean = bean( beanId );
        // A missing bean, or a tree that could not be read (bean returns null), counts as not
        // active.
        return bean != null && bean.isActive();
    }

    /** Whether an active feature requires the bean, directly or through other features. */
    public boolean isBeanRequired( String beanId )
    {
        try
        {
            // Each entry names, under the beanId key, a feature that requires this bean; one
            // active entry is enough. For example, if A and B require C and only B is active, C is
            // required; with both cleared, C is free to change.
            Properties[] requiring = productService().getRequiredByFeatures( PRODUCT_SOURCE, beanId, true );
            for ( int i = 0; i < requiring.length; i++ )
            {
                if ( isBeanActive( requiring[i].getProperty( "beanId" ) ) )
                {
                    return true;
                }
            }
        }
        catch ( ServiceException e )
        {
            // On a service failure the bean is reported as not required, so the views leave it
            // changeable.
            logEvent( this, "err", e );
        }
        return false;
    }

    /** Whether the registry holds the bean at the location it installs to. */
    public boolean isBeanInstalled( String beanId )
    {
        ProductBean bean = bean( beanId );
        // Only software objects carry a registry key; any other bean is reported as not installed.
        if ( !( bean instanceof SoftwareObject ) )
        {
            return false;
        }
        try
        {
            RegistryService registry = (RegistryService)getService( "registryService" );
            // Looks up by UID and by the location the product tree gives this bean, so a copy
            // installed elsewhere does not count.
            return registry.getSoftwareObject( ( (SoftwareObject)bean ).getKey().getUID(), bean.getProductTree().getInstallLocation( bean ) ) != null;
        }
        catch ( ServiceException e )
        {
            logEvent( this, "err", e );
            return false;
        }
    }

    /** Chooses or clears the bean; the features that the chosen ones require are chosen too. */
    public void setBeanActive( String beanId, boolean active )
    {
        try
        {
            productService().setProductBeanProperty( PRODUCT_SOURCE, beanId, "active", String.valueOf( active ) );
            // Reached only when the write succeeded, since a failure jumps to the catch.
            propertyChanged( "active" );
        }
        catch ( ServiceException e )
        {
            logEvent( this, "err", e );
        }
        // Runs even when the write failed; clearing a feature that an active one still requires is
        // undone here, because the requirer's pass sets it back to true.
        keepRequired();
    }

    public boolean queryEnter( WizardBeanEvent event )
    {
        // Re-applied before the panel is shown, so the views start from a state where each active
        // feature's requirements are active.
        keepRequired();
        return super.queryEnter( event );
    }

    /** Without a user interface the features stay as they are chosen (-P beanId.active=...). */
    public void execute( WizardBeanEvent event )
    {
        keepRequired();
    }

    /** -P beanId.active= of each feature: a template (type 1) or this run's choice. */
    public OptionsTemplateEntry[] getOptionsTemplateEntries( int templateType )
    {
        // One line per feature; for active f1 and cleared f2 in a non-template run this yields "-P
        // f1.active=true\n-P f2.active=false\n".
        StringBuffer value = new StringBuffer();
        try
        {
            ProductBean[] beans = getProductTree().getBeans();
            for ( int i = 0; i < beans.length; i++ )
            {
                // The product root and other non-feature beans get no line.
                if ( beans[i] instanceof ProductFeature )
                {
                    value.append( "-P " ).append( beans[i].getBeanId() ).append( ".active=" )
                         .append( templateType == 1 ? "<true | false>" : String.valueOf( beans[i].isActive() ) ).append( "\n" );
                }
            }
        }
        catch ( ServiceException e )
        {
            // On failure the entry is still returned, holding whatever lines were written before
            // it.
            logEvent( this, "err", e );
        }
        return new OptionsTemplateEntry[] { new OptionsTemplateEntry( LocalizedStringResolver.resolve( RESOURCES, "FeaturePanel.ote1Title" ),
                                                                      LocalizedStringResolver.resolve( RESOURCES, "FeaturePanel.ote1Doc" ),
                                                                      value.toString() ) };
    }

    /**
     * Single pass over the tree's beans; for each active feature, each required feature not yet
     * active is set to true and logged at dbg level. It only ever sets true and never clears a
     * feature.
     */
    private void keepRequired()
    {
        try
        {
            ProductService productService = productService();
            ProductBean[] beans = getProductTree().getBeans();
            for ( int i = 0; i < beans.length; i++ )
            {
                if ( beans[i] instanceof ProductFeature && beans[i].isActive() )
                {
                    Properties[] required = productService.getRequiredFeatures( PRODUCT_SOURCE, beans[i].getBeanId(), true );
                    for ( int r = 0; r < required.length; r++ )
                    {
                        // Already active requirements are skipped, so only real changes are
                        // written and logged.
                        if ( !isBeanActive( required[r].getProperty( "beanId" ) ) )
                        {
                            productService.setProductBeanProperty( PRODUCT_SOURCE, required[r].getProperty( "beanId" ), "active", "true" );
                            logEvent( this, "dbg", required[r].getProperty( "beanId" ) + " is required by " + beans[i].getBeanId() );
                        }
                    }
                }
            }
        }
        catch ( ServiceException e )
        {
            // A failure stops the pass part way; features changed before it keep their new state.
            logEvent( this, "err", e );
        }
    }

    /**
     * Returns null both for an unknown id and when the tree cannot be read; callers treat null as
     * inactive or not installed.
     */
    private ProductBean bean( String beanId )
    {
        try
        {
            return getProductTree().getBean( beanId );
        }
        catch ( ServiceException e )
        {
            logEvent( this, "err", e );
            return null;
        }
    }

    private ProductService productService() throws ServiceException
    {
        // Looked up by name on each call.
        return (ProductService)getService( "productService" );
    }

    public void build( WizardBuilderSupport support )
    {
        super.build( support );
        // Declares both services that this class looks up by name.
        support.putRequiredService( "productService" );
        support.putRequiredService( "registryService" );
        try
        {
            // Adds both view classes; an IOException is only logged and the build goes on.
            support.putClass( FeaturePanelConsoleImpl.class.getName() );
            support.putClass( FeaturePanelSwingImpl.class.getName() );
        }
        catch ( java.io.IOException e )
        {
            support.logEvent( this, "err", e );
        }
    }
}
