package com.installshield.wizard.awt;

import com.installshield.wizard.WizardBeanEvent;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Panel;

/**
 * The base of AWT panel views: the panel's description, wrapped over the view's width, above a
 * content pane onto which subclasses add their components.
 */
public class DefaultAWTWizardPanelImpl extends AWTWizardPanelImpl
{
    private Panel descPane;
    private Panel contentPane;
    private FlowLabel description;

    /** Lays out the description pane and the content pane; subclasses call it first. */
    public void initialize( WizardBeanEvent event )
    {
        super.initialize( event );
        setLayout( new ColumnLayout() );

        descPane = new Panel( new ColumnLayout() );
        add( descPane, ColumnConstraints.createHorizontalFill() );
        description = new FlowLabel( "" );
        refreshDescription();

        contentPane = new Panel( new BorderLayout() );
        add( contentPane, ColumnConstraints.createBothFill() );
    }

    /** Refreshes the description each time the panel is shown. */
    public void entering( WizardBeanEvent event )
    {
        super.entering( event );
        refreshDescription();
    }

    public void propertyChanged( String property )
    {
        super.propertyChanged( property );
        if ( property.equals( "description" ) )
        {
            refreshDescription();
        }
    }

    /** The pane onto which subclasses add their components; it exists once initialize has run. */
    protected Container getContentPane()
    {
        return contentPane;
    }

    /** The resolved description with 6 pixels below it; an empty description leaves the pane empty. */
    private void refreshDescription()
    {
        descPane.removeAll();
        description.setText( resolveString( getPanel().getDescription() ) );
        if ( description.getText().length() > 0 )
        {
            descPane.add( description, ColumnConstraints.createHorizontalFill() );
            descPane.add( Spacing.createVerticalSpacing( 6 ) );
        }
        descPane.invalidate();
        validate();
        repaint();
    }
}
