package com.installshield.product.wizardbeans;

import java.awt.Color;
import java.awt.GridBagLayout;

import javax.accessibility.AccessibleContext;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * One row of the feature tree: an optional check box in grid column 0 and the caption label in
 * column 1.
 */
class AccessibleCheckBoxPanel extends JPanel
{
	private final FeaturePanelSwingImpl featurePanel;
	
	JCheckBox checkBox;
    JLabel label;

    public AccessibleCheckBoxPanel( final FeaturePanelSwingImpl featurePanel, ProductBeanNode prodNode, String value, 
		boolean beanLocked, boolean highlighted )
    {
        super( new GridBagLayout() );

        this.featurePanel = featurePanel;

        setOpaque( false );

        // checkBox is still null here, so this name goes on the panel's own context; the check box
        // gets the same name below.
        getAccessibleContext().setAccessibleName( value );

        // Every non-root node gets a check box; the root gets one only when the panel says the
        // root is selectable.
        if ( !prodNode.root || featurePanel.isRootSelectable() )
        {
            // we need to add the check box
            checkBox = new JCheckBox();
            add( checkBox, featurePanel.gridBagConstraints( 0 ) );
            checkBox.setOpaque( false );
            checkBox.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 6 ) );
            // A locked bean is always shown checked and disabled, so it can't be cleared;
            // otherwise the box shows whether the bean is active.
            checkBox.setSelected( beanLocked
                || featurePanel.getBeanStates().isBeanActive( prodNode.bean.getBeanId() ) );
            checkBox.setEnabled( !beanLocked );

            featurePanel.registerCheckBox( (JCheckBox) checkBox );
            checkBox.getAccessibleContext().setAccessibleName(value);
        }

        label = new JLabel( value.toString() );

        add( label, featurePanel.gridBagConstraints( 1 ) );

         label.setIcon( null );
         label.setEnabled( !beanLocked );

        if ( highlighted )
        {
            // if there is a color for highlighting trees, use it here
            Color bkgd = (Color) UIManager.getDefaults().get( "Tree.selectionBackground" );

            if ( bkgd != null )
                label.setBackground( bkgd );
            
            Color fgrd = (Color) UIManager.getDefaults().get( "Tree.selectionForeground" );
            if(fgrd != null) {
            	label.setForeground(fgrd);
            }

            // A JLabel paints its background only when opaque, so without this the selection color
            // set above would not show.
            label.setOpaque( true );
        }
    }

	/**
	 * Retrieves the <code>AccessibleContext</code> of this component. If this
	 * panel has a check box, the <code>AccessibleContext</code> of the check
	 * box is returned; otherwise the <code>AccessibleContext</code> of this
	 * panel.
	 * @return <code>AccessibleContext</code> of this component.
	 */
    public AccessibleContext getAccessibleContext()
    {
		// Once a check box exists, assistive tools see it as the row, under the same name as the
		// panel.
		if ( checkBox != null )
			return checkBox.getAccessibleContext();
		else
			return super.getAccessibleContext();
    }

}
