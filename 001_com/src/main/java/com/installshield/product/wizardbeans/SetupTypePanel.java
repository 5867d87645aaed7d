/*
 * Keeps a list of setup types and the ID of the chosen one, which its console and Swing views read
 * and write through the setter, and turns that choice into the product's feature selection. On
 * entry the first type is chosen if no ID is set. On exit, and in execute when an ID is set, every
 * feature bean of the product tree is set active or inactive by whether the chosen type lists its
 * bean ID. The build step packs the setup type class and both view classes into the installer.
 */
package com.installshield.product.wizardbeans;

import com.installshield.product.ProductBean;
import com.installshield.product.ProductFeature;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.service.ServiceException;

import java.util.Vector;

/**
 * Lets the user choose one of its setup types (selectedSetupTypeId holds the ID; the panel shows
 * the first type chosen when there is none). Leaving the panel, or running it without a user
 * interface, installs the features of the chosen type and none of the product's other features.
 */
public class SetupTypePanel extends WizardPanel
{
    /**
     * The product tree that the panel reads and changes through the product service.
     */
    private static final String PRODUCT_SOURCE = "/product.xml";
    private static final String RESOURCES = "com.installshield.product.i18n.ProductResources";

    /**
     * Setup types in the order they were added; the views show them in this order and the first
     * one is the default.
     */
    private Vector setupTypes = new Vector();
    /**
     * Never null: the setter stores null as an empty string and trims the rest, so an option value
     * " typical " selects the type with ID typical.
     */
    private String selectedSetupTypeId = "";

    public SetupTypePanel()
    {
        // A $L reference to the SetupTypePanel.description key of the RESOURCES bundle rather than
        // literal text.
        setDescription( "$L(" + RESOURCES + ", SetupTypePanel.description)" );
    }

    public void addSetupType( SetupType setupType )
    {
        setupTypes.addElement( setupType );
    }

    public SetupType[] getSetupTypes()
    {
        // A new array on each call, so reordering it leaves the panel's list as it is; the
        // SetupType objects in it are the panel's own.
        SetupType[] types = new SetupType[setupTypes.size()];
        setupTypes.copyInto( types );
        return types;
    }

    public String getSelectedSetupTypeId()
    {
        return selectedSetupTypeId;
    }

    public void setSelectedSetupTypeId( String selectedSetupTypeId )
    {
        this.selectedSetupTypeId = selectedSetupTypeId == null ? "" : selectedSetupTypeId.trim();
        propertyChanged( "selectedSetupTypeId" );
    }

    /** The chosen setup type, or null when the ID names none. */
    public SetupType getSelectedSetupType()
    {
        // The compare is exact and case-sensitive, and with duplicate IDs the first type added
        // wins.
        for ( int i = 0; i < setupTypes.size(); i++ )
        {
            SetupType type = (SetupType)setupTypes.elementAt( i );
            if ( type.getId().equals( selectedSetupTypeId ) )
            {
                return type;
            }
        }
        return null;
    }

    public boolean queryEnter( WizardBeanEvent event )
    {
        // Runs before super.queryEnter so the default is in place when the panel is entered; an ID
        // already set, for example by a -W option, is kept.
        chooseDefault();
        return super.queryEnter( event );
    }

    public boolean queryExit( WizardBeanEvent event )
    {
        // Runs before super.queryExit, so the features are already set even when the superclass
        // refuses the exit.
        applySetupType();
        return super.queryExit( event );
    }

    /** Without an ID the features are left as they are, e.g. as -P beanId.active options set them. */
    public void execute( WizardBeanEvent event )
    {
        if ( selectedSetupTypeId.length() > 0 )
        {
            applySetupType();
        }
    }

    private void chooseDefault()
    {
        if ( selectedSetupTypeId.length() == 0 && setupTypes.size() > 0 )
        {
            // Goes through the setter, so the default is announced as a change like any other.
            setSelectedSetupTypeId( ( (SetupType)setupTypes.elementAt( 0 ) ).getId() );
        }
    }

    /** Each feature of the product is made active when the chosen type names it, else inactive. */
    private void applySetupType()
    {
        SetupType type = getSelectedSetupType();
        if ( type == null )
        {
            // An ID that matches no type changes nothing; the error is only logged.
            logEvent( this, "err", "No setup type with ID \"" + selectedSetupTypeId + "\"; the features are left as they are" );
            return;
        }
        try
        {
            ProductService productService = (ProductService)getService( "productService" );
            // getBeans holds beans of every kind; only ProductFeature beans are changed below.
            ProductBean[] beans = productService.getSoftwareObjectTree( PRODUCT_SOURCE ).getBeans();
            for ( int i = 0; i < beans.length; i++ )
            {
                if ( beans[i] instanceof ProductFeature )
                {
                    boolean named = false;
                    // Example: type features {core, docs}, product features core, docs and samples
                    // give core true, docs true, samples false; once named is true, the || skips
                    // the remaining equals calls.
                    for ( int f = 0; f < type.getFeatures().length; f++ )
                    {
                        named = named || type.getFeatures()[f].equals( beans[i].getBeanId() );
                    }
                    // Written through the product service as the string "true" or "false" rather
                    // than set on the bean itself.
                    productService.setProductBeanProperty( PRODUCT_SOURCE, beans[i].getBeanId(), "active", String.valueOf( named ) );
                }
            }
            logEvent( this, "dbg", "Setup type " + type.getId() + " installs " + String.join( ",", type.getFeatures() ) );
        }
        catch ( ServiceException e )
        {
            logEvent( this, "err", e );
        }
    }

    /** -W beanId.selectedSetupTypeId=, with the IDs to choose from (type 1) or this run's choice. */
    public OptionsTemplateEntry[] getOptionsTemplateEntries( int templateType )
    {
        // Builds a list such as "typical (Typical), custom (Custom)" with resolved display names;
        // it becomes the argument of the documentation message.
        StringBuffer ids = new StringBuffer();
        for ( int i = 0; i < setupTypes.size(); i++ )
        {
            SetupType type = (SetupType)setupTypes.elementAt( i );
            ids.append( i > 0 ? ", " : "" ).append( type.getId() ).append( " (" ).append( resolveString( type.getDisplayName() ) ).append( ")" );
        }
        String title = LocalizedStringResolver.resolve( RESOURCES, "SetupTypePanel.ote1Title" );
        String doc = LocalizedStringResolver.resolve( RESOURCES, "SetupTypePanel.ote1Doc", new String[] { ids.toString() } );
        // Type 1 gives a <value> placeholder; any other type quotes the current ID, e.g. -W
        // setup.selectedSetupTypeId="custom" for a bean ID setup.
        String value = "-W " + getBeanId() + ".selectedSetupTypeId="
                       + ( templateType == 1 ? "<value>" : "\"" + selectedSetupTypeId + "\"" );
        return new OptionsTemplateEntry[] { new OptionsTemplateEntry( title, doc, value ) };
    }

    public void build( WizardBuilderSupport support )
    {
        super.build( support );
        support.putRequiredService( "productService" );
        // An IOException from any putClass is logged and build still returns normally.
        try
        {
            support.putClass( SetupType.class.getName() );
            support.putClass( SetupTypePanelConsoleImpl.class.getName() );
            support.putClass( SetupTypePanelSwingImpl.class.getName() );
        }
        catch ( java.io.IOException e )
        {
            support.logEvent( this, "err", e );
        }
    }
}
