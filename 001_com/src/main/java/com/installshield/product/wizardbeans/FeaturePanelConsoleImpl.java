/*
 * Draws a FeaturePanel as text and loops until the user picks continue: each pass rebuilds the
 * bean list from the product tree, prints each bean indented by depth with a check mark, then
 * prompts for a number. An index from 1 to n picks the nth changeable bean in display order and
 * flips its active state through the panel, after which the next pass redraws with fresh required
 * and installed marks. The last index, which is also the default, leaves the panel. Option texts
 * and captions come from overridable hooks that resolve keys in the product resources.
 */
package com.installshield.product.wizardbeans;

import com.installshield.product.ProductBean;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductTree;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.TTYDisplay;
import com.installshield.util.TTYPrompt;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;
import com.installshield.wizard.service.ServiceException;

import java.util.Vector;

/**
 * The console view of a FeaturePanel: the product and its features as an indented tree, [x]
 * for a chosen feature, then a numbered list to select or clear each feature that can be
 * changed, and to continue. It is asked again after each change.
 */
public class FeaturePanelConsoleImpl extends DefaultConsoleWizardPanelImpl
{
    private static final String RESOURCES = "com.installshield.product.i18n.ProductResources";

    protected void consoleInteraction( TTYDisplay tty )
    {
        super.consoleInteraction( tty );
        FeaturePanel panel = (FeaturePanel)getPanel();
        ProductTree tree;
        try
        {
            tree = panel.getProductTree();
        }
        catch ( ServiceException e )
        {
            logEvent( this, "err", e );
            return;
        }
        // Rebuilt on every pass because a toggle can change which features are required, and so
        // which rows are changeable.
        while ( true )
        {
            Vector beans = new Vector();
            Vector depths = new Vector();
            // beans and depths are parallel: entry i of depths is the nesting level of entry i of
            // beans, with the root at 0.
            collect( tree, tree.getRoot(), 0, beans, depths );
            Vector changeable = new Vector();
            Vector options = new Vector();
            for ( int i = 0; i < beans.size(); i++ )
            {
                ProductBean bean = (ProductBean)beans.elementAt( i );
                boolean root = bean == tree.getRoot();
                // The root is never treated as required.
                boolean locked = !root && panel.isBeanRequired( bean.getBeanId() );
                // A root that cannot be selected prints only its name, with no required or
                // installed mark.
                String caption = root && !isRootSelectable() ? resolveString( bean.getDisplayName() )
                    : getNodeCaption( resolveString( bean.getDisplayName() ), locked, panel.isBeanInstalled( bean.getBeanId() ) );
                StringBuffer line = new StringBuffer();
                for ( int d = 0; d < ( (Integer)depths.elementAt( i ) ).intValue(); d++ )
                {
                    line.append( "  " );
                }
                if ( !root || isRootSelectable() )
                {
                    // A required feature shows [x] even when its own active flag is false.
                    line.append( locked || panel.isBeanActive( bean.getBeanId() ) ? "[x] " : "[ ] " );
                }
                tty.printLine( line.append( caption ).toString() );
                // changeable and options stay in step, so option k maps to entry k-1 of
                // changeable.
                if ( ( !root || isRootSelectable() ) && !locked )
                {
                    changeable.addElement( bean );
                    options.addElement( getSelectOption( caption ) );
                }
            }
            tty.printLine();
            // Continue is always last; with three changeable features it is option 4, and also the
            // default.
            options.addElement( getContinueOption() );
            String[] choices = new String[options.size()];
            options.copyInto( choices );
            TTYPrompt prompt = new TTYPrompt();
            prompt.setOptions( choices );
            prompt.setPromptForOptionIndex( true );
            prompt.setText( "1-" + choices.length );
            prompt.setDefaultValue( choices.length );
            int chosen = tty.promptInt( prompt );
            tty.printLine();
            // Continue, or any number outside 1 to n-1, ends the interaction and leaves the
            // choices as they are; with four choices, both 4 and 0 return.
            if ( chosen >= choices.length || chosen < 1 )
            {
                return;
            }
            // For example, answer 2 toggles the second changeable feature listed, counting neither
            // the root nor locked rows.
            ProductBean bean = (ProductBean)changeable.elementAt( chosen - 1 );
            // setBeanActive also re-applies requirements, so the next pass may show more features
            // checked.
            panel.setBeanActive( bean.getBeanId(), !panel.isBeanActive( bean.getBeanId() ) );
        }
    }

    /** The bean, when it is the root, and the features under it, depth first. */
    private void collect( ProductTree tree, ProductBean bean, int depth, Vector beans, Vector depths )
    {
        beans.addElement( bean );
        depths.addElement( Integer.valueOf( depth ) );
        // Only feature children are descended into, so non-feature beans, and anything below them,
        // are left out of the list.
        for ( int i = 0; i < tree.getChildCount( bean ); i++ )
        {
            if ( tree.getChild( bean, i ) instanceof ProductFeature )
            {
                collect( tree, tree.getChild( bean, i ), depth + 1, beans, depths );
            }
        }
    }

    /** This view needs no classes beyond its own. */
    public void build( WizardBuilderSupport support )
    {
    }

    protected String getContinueOption()
    {
        // Text of the last option, the one that ends the loop.
        return LocalizedStringResolver.resolve( RESOURCES, "FeaturePanel.continueInstalling" );
    }

    /** The feature's name, marked when it is required or installed. */
    protected String getNodeCaption( String beanDisplayName, boolean required, boolean installed )
    {
        String caption = beanDisplayName;
        if ( required )
        {
            // The required pattern is applied first, so for a feature that is both, the installed
            // pattern wraps the required one.
            caption = LocalizedStringResolver.resolve( RESOURCES, "FeaturePanel.required", new String[] { caption } );
        }
        if ( installed )
        {
            caption = LocalizedStringResolver.resolve( RESOURCES, "FeaturePanel.installed", new String[] { caption } );
        }
        return caption;
    }

    protected String getSelectOption( String name )
    {
        return LocalizedStringResolver.resolve( RESOURCES, "FeaturePanel.selectFeature", new String[] { name } );
    }

    protected boolean isRootSelectable()
    {
        // Returning true would give the root a check box and a numbered option, like a feature.
        return false;
    }
}
