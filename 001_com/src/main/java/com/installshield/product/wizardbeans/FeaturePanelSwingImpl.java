/*
 * Shows the product's features as a checkable JTree and turns clicks and key presses into changes
 * of the FeaturePanel's chosen beans. initialize builds the tree, its renderer and its listeners
 * once. entering replaces the model on each visit with nodes built from the current product tree.
 * The renderer makes a fresh AccessibleCheckBoxPanel for each row it paints, and that panel
 * reports its check box width back through registerCheckBox. The mouse listener uses that width to
 * tell a click on the box from a click on the caption. toggle flips a bean's active state, then
 * repaints all rows, because captions and locks read the panel's state each time they are drawn.
 */
package com.installshield.product.wizardbeans;

import com.installshield.product.ProductBean;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductTree;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.swing.DefaultSwingWizardPanelImpl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.accessibility.AccessibleContext;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * The Swing view of a FeaturePanel: the product and its features as a tree, a check box before
 * each feature. Clicking the check box (or pressing the space bar on a row) chooses or clears the
 * feature; a required feature is shown checked and cannot be changed.
 */
public class FeaturePanelSwingImpl extends DefaultSwingWizardPanelImpl
{
    /**
     * The bundle whose patterns getNodeCaption uses to mark required and installed features.
     */
    private static final String RESOURCES = "com.installshield.product.i18n.ProductResources";

    private JTree tree;
    private DefaultTreeModel model;
    /**
     * Stays 0 until a check box has been rendered. Clicks land inside the row, so x is never below
     * bounds.x, and no click can toggle while this is 0.
     */
    private int checkBoxWidth = 0;

    public void initialize( WizardBeanEvent event )
    {
        super.initialize( event );
        // A placeholder model until entering runs. Its root's user object is null, so it renders
        // as a blank label and cannot be toggled.
        tree = new JTree( new DefaultTreeModel( new DefaultMutableTreeNode() ) );
        // A height of 0 lets each row take the preferred height of its renderer panel.
        tree.setRowHeight( 0 );
        tree.setCellRenderer( new TreeCellRenderer()
        {
            public Component getTreeCellRendererComponent( JTree t, Object value, boolean selected, boolean expanded,
                                                           boolean leaf, int row, boolean hasFocus )
            {
                Object node = ( (DefaultMutableTreeNode)value ).getUserObject();
                if ( !( node instanceof ProductBeanNode ) )
                {
                    return new JLabel();
                }
                ProductBeanNode p = (ProductBeanNode)node;
                // The tree's selected flag becomes the panel's highlight, so a selected row is
                // painted with the look-and-feel selection colours.
                return new AccessibleCheckBoxPanel( FeaturePanelSwingImpl.this, p, p.toString(), isLocked( p ), selected );
            }
        } );
        tree.addMouseListener( new MouseAdapter()
        {
            public void mouseClicked( MouseEvent e )
            {
                TreePath path = tree.getPathForLocation( e.getX(), e.getY() );
                Rectangle bounds = path == null ? null : tree.getPathBounds( path );
                // Only the leftmost checkBoxWidth pixels of a row toggle it. For a row starting at
                // x=40 with a 20-pixel box, a click at x=55 toggles it, while a click at x=65 only
                // selects the row.
                if ( bounds != null && e.getX() < bounds.x + checkBoxWidth )
                {
                    toggle( path );
                }
            }
        } );
        tree.addKeyListener( new KeyAdapter()
        {
            public void keyPressed( KeyEvent e )
            {
                // Space toggles the row of the current selection, the same as clicking its box.
                if ( e.getKeyCode() == KeyEvent.VK_SPACE && tree.getSelectionPath() != null )
                {
                    toggle( tree.getSelectionPath() );
                }
            }
        } );
        getContentPane().setLayout( new BorderLayout() );
        getContentPane().add( new JScrollPane( tree ), BorderLayout.CENTER );
    }

    /** The tree is built anew each time, from the product tree as it is now. */
    public void entering( WizardBeanEvent event )
    {
        super.entering( event );
        try
        {
            ProductTree productTree = getBeanStates().getProductTree();
            // The root node carries the product itself and its display name, which ProductBeanNode
            // resolves once.
            DefaultMutableTreeNode root = new DefaultMutableTreeNode( new ProductBeanNode( productTree.getRoot(), productTree.getRoot().getDisplayName() ) );
            addFeatures( productTree, productTree.getRoot(), root );
            model = new DefaultTreeModel( root );
            tree.setModel( model );
            // getRowCount is read again on each pass, and expanding row i adds its children after
            // it. The loop therefore reaches the new rows too and expands the whole tree.
            for ( int i = 0; i < tree.getRowCount(); i++ )
            {
                tree.expandRow( i );
            }
        }
        catch ( ServiceException e )
        {
            // On failure the tree keeps the model it had before.
            logEvent( this, "err", e );
        }
    }

    /**
     * Adds only ProductFeature children, and recurses only through them. A feature that sits below
     * a non-feature bean never appears.
     */
    private void addFeatures( ProductTree productTree, ProductBean bean, DefaultMutableTreeNode node )
    {
        for ( int i = 0; i < productTree.getChildCount( bean ); i++ )
        {
            ProductBean child = productTree.getChild( bean, i );
            if ( child instanceof ProductFeature )
            {
                DefaultMutableTreeNode childNode = new DefaultMutableTreeNode( new ProductBeanNode( child ) );
                node.add( childNode );
                addFeatures( productTree, child, childNode );
            }
        }
    }

    private boolean isLocked( ProductBeanNode node )
    {
        // The root is never locked. A feature is locked while the panel says its bean is required.
        return !node.root && getBeanStates().isBeanRequired( node.bean.getBeanId() );
    }

    /** Chooses or clears the feature of the row, then shows every row again (required ones change). */
    private void toggle( TreePath path )
    {
        Object node = ( (DefaultMutableTreeNode)path.getLastPathComponent() ).getUserObject();
        // && binds tighter than ||, so this returns for a row without a bean, for the root when
        // the root is not selectable, and for a locked feature.
        if ( !( node instanceof ProductBeanNode ) || ( (ProductBeanNode)node ).root && !isRootSelectable() || isLocked( (ProductBeanNode)node ) )
        {
            return;
        }
        String beanId = ( (ProductBeanNode)node ).bean.getBeanId();
        getBeanStates().setBeanActive( beanId, !getBeanStates().isBeanActive( beanId ) );
        // Requiredness can change after a toggle, so every node from the root down is repainted,
        // not just the toggled one.
        for ( Enumeration e = ( (DefaultMutableTreeNode)model.getRoot() ).breadthFirstEnumeration(); e.hasMoreElements(); )
        {
            model.nodeChanged( (DefaultMutableTreeNode)e.nextElement() );
        }
    }

    /** Puts the view's nested classes into the installer. */
    public void build( WizardBuilderSupport support )
    {
        try
        {
            // $1 to $3 are the three anonymous classes in initialize, in source order: the
            // renderer, the mouse listener and the key listener.
            support.putClass( FeaturePanelSwingImpl.class.getName() + "$AccessibleCheckBoxPanel" );
            support.putClass( FeaturePanelSwingImpl.class.getName() + "$ProductBeanNode" );
            support.putClass( FeaturePanelSwingImpl.class.getName() + "$1" );
            support.putClass( FeaturePanelSwingImpl.class.getName() + "$2" );
            support.putClass( FeaturePanelSwingImpl.class.getName() + "$3" );
        }
        catch ( java.io.IOException e )
        {
            // A class that fails to go in is logged, and the classes after it are still not
            // attempted because the try ends there.
            support.logEvent( this, "err", e );
        }
    }

    /** The panel, which knows which beans are chosen, required and installed. */
    FeaturePanel getBeanStates()
    {
        return (FeaturePanel)getPanel();
    }

    /** Column 0 holds the check box, column 1 the caption, which takes the rest of the row. */
    GridBagConstraints gridBagConstraints( int column )
    {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = column;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        // The check box keeps its own width, while the caption column absorbs the extra horizontal
        // space.
        c.weightx = column == 0 ? 0 : 1;
        c.insets = new Insets( 1, 0, 1, 0 );
        return c;
    }

    /** Remembers how wide a check box is, so a click on it can be told from one on the caption. */
    void registerCheckBox( JCheckBox checkBox )
    {
        // Each rendered check box overwrites the value, so the last one painted decides the hit
        // area for all rows.
        checkBoxWidth = checkBox.getPreferredSize().width;
    }

    /** The feature's name, marked when it is required or installed. */
    protected String getNodeCaption( String beanDisplayName, boolean required, boolean installed )
    {
        // The required pattern wraps the name first, and the installed pattern then wraps that
        // result. A feature that is both gets both markers, nested in that order.
        String caption = beanDisplayName;
        if ( required )
        {
            caption = LocalizedStringResolver.resolve( RESOURCES, "FeaturePanel.required", new String[] { caption } );
        }
        if ( installed )
        {
            caption = LocalizedStringResolver.resolve( RESOURCES, "FeaturePanel.installed", new String[] { caption } );
        }
        return caption;
    }

    protected boolean isRootSelectable()
    {
        // Subclasses return true to give the root a check box and let it be toggled.
        return false;
    }

    static class AccessibleCheckBoxPanel extends JPanel
    {
    	private final FeaturePanelSwingImpl featurePanel;
    	
    	JCheckBox checkBox;
        JLabel label;

        public AccessibleCheckBoxPanel( final FeaturePanelSwingImpl featurePanel, ProductBeanNode prodNode, String value, 
    		boolean beanLocked, boolean highlighted )
        {
            // Lays out the check box and caption with the constraints from gridBagConstraints.
            super( new GridBagLayout() );

            this.featurePanel = featurePanel;

            // Transparent so the tree's own background shows around the label.
            setOpaque( false );

            // The check box does not exist yet, so the overridden getAccessibleContext returns the
            // panel's own context here.
            getAccessibleContext().setAccessibleName( value );

            // The root gets no check box unless the view allows it to be selected, and then only
            // the caption is shown.
            if ( !prodNode.root || featurePanel.isRootSelectable() )
            {
                // we need to add the check box
                checkBox = new JCheckBox();
                add( checkBox, featurePanel.gridBagConstraints( 0 ) );
                checkBox.setOpaque( false );
                checkBox.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 6 ) );
                // A locked, required feature always shows as checked and disabled, whatever its
                // active state.
                checkBox.setSelected( beanLocked
                    || featurePanel.getBeanStates().isBeanActive( prodNode.bean.getBeanId() ) );
                checkBox.setEnabled( !beanLocked );

                // Lets the mouse listener know how wide the clickable area is.
                featurePanel.registerCheckBox( checkBox );
                checkBox.getAccessibleContext().setAccessibleName(value);
            }

            label = new JLabel( value.toString() );

            add( label, featurePanel.gridBagConstraints( 1 ) );

             label.setIcon( null );
             label.setEnabled( !beanLocked );

            // The label is made opaque only for a selected row, so that the selection colours
            // actually fill it.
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
    		// Assistive tools see the check box, which carries the row's name, rather than the
    		// plain panel.
    		if ( checkBox != null )
    			return checkBox.getAccessibleContext();
    		else
    			return super.getAccessibleContext();
        }

    }

    /**
     * An inner class so that toString can reach getNodeCaption and getBeanStates of the enclosing
     * view.
     */
    class ProductBeanNode
    {
    	ProductBean bean;
    	boolean root;
    	private String rootDisplayName;

    	private ProductBeanNode( ProductBean bean )
    	{
            // a node always needs a bean
            if ( bean == null )
                throw new NullPointerException();

    		this.bean = bean;
    		this.rootDisplayName = null;
    		root = false;
    	}

    	private ProductBeanNode( ProductBean bean, String rootDisplayName )
    	{
            // root node of the tree; it is displayed with the resolved root display name
            if ( bean == null )
                throw new NullPointerException();

    		this.bean = bean;
    		// The root's caption is resolved once, while feature captions are rebuilt on every
    		// paint from the current states.
    		this.rootDisplayName = resolveString( rootDisplayName );
    		root = true;
    	}

    	public boolean equals( Object o )
    	{
    		if ( o instanceof ProductBeanNode )
    		{
    			ProductBeanNode p = (ProductBeanNode) o;
    			// Two nodes are equal when their beans share a bean ID, whichever constructor made
    			// them.
    			return p.bean.getBeanId().equals( bean.getBeanId() );
    		}
    		else
    			return false;
    	}

    	public int hashCode()
    	{
    		return bean.getBeanId().hashCode();
    	}

    	public String toString()
    	{
    		String rc;

    		// The root shows only its name, without required or installed markers.
    		if ( root )
    			rc = rootDisplayName;
    		else
    			rc = getNodeCaption( resolveString( bean.getDisplayName() ), 
    				getBeanStates().isBeanRequired( bean.getBeanId() ),
    				getBeanStates().isBeanInstalled( bean.getBeanId() ) );

    		return rc;
    	}
    }
}
