/*
 * Builds a plain-text summary from the product tree each time the panel is entered and keeps it
 * for the console and Swing views. Every message comes from the resource bundle with the product's
 * display name and install location as arguments. Before the install, or after one whose root
 * status is 3 or 0, the summary gives the location and the active feature tree. After any other
 * root status it says the install was canceled or failed and adds the failure messages of
 * components. After the install the Back option is removed.
 */
package com.installshield.product.wizardbeans;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductComponent;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductTree;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.service.ServiceException;

import java.util.Enumeration;

/**
 * Sums up the install. Type 1 (before the install): where the product goes and the features
 * chosen. Type 2 (after it): where the product and which features were installed, or that the
 * install failed or was canceled, with the summary message of each component that failed.
 */
public class SummaryPanel extends WizardPanel
{
    /**
     * The values setType takes; any other value is handled as before the install, since only
     * POST_INSTALL is tested.
     */
    public static final int PRE_INSTALL = 1;
    public static final int POST_INSTALL = 2;

    private static final String PRODUCT_SOURCE = "/product.xml";
    private static final String RESOURCES = "com.installshield.product.i18n.ProductResources";
    /**
     * Lines end with the platform's line separator.
     */
    private static final String NL = System.getProperty( "line.separator" );

    private int type = PRE_INSTALL;
    /**
     * Empty until the panel is first entered, and again whenever the product service fails.
     */
    private String summary = "";

    public SummaryPanel()
    {
    }

    /** 1 before the install, 2 after it. */
    public int getType()
    {
        return type;
    }

    public void setType( int type )
    {
        this.type = type;
    }

    /** The summary as plain text lines, made when the panel is entered. */
    public String getSummary()
    {
        return summary;
    }

    public boolean queryEnter( WizardBeanEvent event )
    {
        try
        {
            summary = createSummary( ( (ProductService)getService( "productService" ) ).getSoftwareObjectTree( PRODUCT_SOURCE ) );
        }
        catch ( ServiceException e )
        {
            logEvent( this, "err", e );
            // An empty summary is not printed by the console view.
            summary = "";
        }
        if ( type == POST_INSTALL )
        {
            // the install is done: there is no going back to it
            setNavigationOptions( getNavigationOptions() & ~BACK );
        }
        propertyChanged( "summary" );
        return super.queryEnter( event );
    }

    private String createSummary( ProductTree tree )
    {
        GenericSoftwareObject root = (GenericSoftwareObject)tree.getRoot();
        // product[0] is the resolved display name and product[1] the install location; the same
        // pair is passed as arguments to every message.
        String[] product = { resolveString( root.getDisplayName() ), tree.getInstallLocation( root ) };
        StringBuffer text = new StringBuffer();
        int status = root.getInstallStatus();
        // Only after the install does the root status count; any status other than 3 or 0 takes
        // the failure branch.
        if ( type == POST_INSTALL && status != 3 && status != 0 )
        {
            // Canceled or failed is decided by the install action's state, not by the root status.
            text.append( text( isCanceled() ? "SummaryPanel.canceled" : "SummaryPanel.failed", product ) ).append( NL );
            ProductBean[] beans = tree.getBeans();
            for ( int i = 0; i < beans.length; i++ )
            {
                // A component is listed when it and all its ancestors are active and its status is
                // not 3; its message is added after a blank line only if it resolves non-empty.
                if ( beans[i] instanceof ProductComponent && isChosen( tree, beans[i] ) && ( (ProductComponent)beans[i] ).getInstallStatus() != 3 )
                {
                    String message = resolveString( ( (ProductComponent)beans[i] ).getOnFailSummaryMessage() );
                    if ( message.length() > 0 )
                    {
                        text.append( NL ).append( message ).append( NL );
                    }
                }
            }
            return text.toString();
        }
        text.append( text( type == POST_INSTALL ? "SummaryPanel.installed" : "SummaryPanel.willBeInstalled", product ) ).append( NL ).append( NL );
        // The location again, on its own line, indented four spaces.
        text.append( "    " ).append( product[1] ).append( NL ).append( NL );
        text.append( text( "SummaryPanel.features", product ) ).append( NL ).append( NL );
        addFeatures( tree, root, 1, text );
        return text.toString();
    }

    /** The active features under the bean (after the install, those installed), indented by depth. */
    private void addFeatures( ProductTree tree, ProductBean bean, int depth, StringBuffer text )
    {
        for ( int i = 0; i < tree.getChildCount( bean ); i++ )
        {
            ProductBean child = tree.getChild( bean, i );
            // Example: the root has active A with active child B, and inactive C with active child
            // D; this gives "    A" and "        B", and both C and D are left out since recursion
            // stops at an unlisted feature. After the install each listed feature also needs
            // status 3.
            if ( child instanceof ProductFeature && child.isActive() && ( type != POST_INSTALL || ( (ProductFeature)child ).getInstallStatus() == 3 ) )
            {
                for ( int d = 0; d < depth; d++ )
                {
                    text.append( "    " );
                }
                text.append( resolveString( child.getDisplayName() ) ).append( NL );
                addFeatures( tree, child, depth + 1, text );
            }
        }
    }

    /** Whether the bean and every bean above it are active. */
    private static boolean isChosen( ProductTree tree, ProductBean bean )
    {
        // Walks up through getParent until it gives null, so the bean and every ancestor reached
        // must be active.
        for ( ProductBean b = bean; b != null; b = tree.getParent( b ) )
        {
            if ( !b.isActive() )
            {
                return false;
            }
        }
        return true;
    }

    /** Whether the install action of the wizard was canceled. */
    private boolean isCanceled()
    {
        // Only direct children of the wizard tree's root are searched, and the first InstallAction
        // wins, an UninstallAction included since it extends InstallAction; with none found the
        // summary reports a failure.
        for ( Enumeration e = getWizardTree().children( getWizardTree().getRoot() ); e.hasMoreElements(); )
        {
            WizardBean bean = (WizardBean)e.nextElement();
            if ( bean instanceof InstallAction )
            {
                return ( (InstallAction)bean ).getState().isCanceled();
            }
        }
        return false;
    }

    private static String text( String key, String[] args )
    {
        return LocalizedStringResolver.resolve( RESOURCES, key, args );
    }

    public void build( WizardBuilderSupport support )
    {
        super.build( support );
        // Both view classes are packed; an IOException is logged and the build goes on.
        support.putRequiredService( "productService" );
        try
        {
            support.putClass( SummaryPanelConsoleImpl.class.getName() );
            support.putClass( SummaryPanelSwingImpl.class.getName() );
        }
        catch ( java.io.IOException e )
        {
            support.logEvent( this, "err", e );
        }
    }
}
