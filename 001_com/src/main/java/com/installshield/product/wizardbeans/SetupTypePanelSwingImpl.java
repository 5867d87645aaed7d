/*
 * initialize builds one radio button per setup type, in the panel's order, all in one ButtonGroup
 * so at most one is selected at a time, each followed by its description in an indented flowing
 * label when that is not empty and by 8 pixels of space. entering selects the button whose type ID
 * equals the panel's, and exiting writes the selected button's type ID back through the panel's
 * setter; between those two the panel is not changed.
 */
package com.installshield.product.wizardbeans;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.Spacing;
import com.installshield.wizard.swing.DefaultSwingWizardPanelImpl;
import com.installshield.wizard.swing.JFlowLabel;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The Swing view of a SetupTypePanel: a radio button for each setup type with its description
 * below it; the chosen one goes back to the panel when the user leaves it.
 */
public class SetupTypePanelSwingImpl extends DefaultSwingWizardPanelImpl
{
    /**
     * buttons[i] stands for types[i] as they were at initialize; empty until then.
     */
    private JRadioButton[] buttons = new JRadioButton[0];

    public void initialize( WizardBeanEvent event )
    {
        super.initialize( event );
        SetupType[] types = ( (SetupTypePanel)getPanel() ).getSetupTypes();
        getContentPane().setLayout( new ColumnLayout() );
        ButtonGroup group = new ButtonGroup();
        buttons = new JRadioButton[types.length];
        for ( int i = 0; i < types.length; i++ )
        {
            buttons[i] = new JRadioButton( resolveString( types[i].getDisplayName() ) );
            group.add( buttons[i] );
            getContentPane().add( buttons[i], ColumnConstraints.createHorizontalFill() );
            String description = resolveString( types[i].getDescription() );
            if ( description.length() > 0 )
            {
                JPanel indented = new JPanel( new ColumnLayout() );
                // Indents the description 24 pixels from the left edge.
                indented.setBorder( BorderFactory.createEmptyBorder( 0, 24, 0, 0 ) );
                indented.add( new JFlowLabel( description ), ColumnConstraints.createHorizontalFill() );
                getContentPane().add( indented, ColumnConstraints.createHorizontalFill() );
            }
            getContentPane().add( Spacing.createVerticalSpacing( 8 ) );
        }
    }

    public void entering( WizardBeanEvent event )
    {
        super.entering( event );
        SetupType[] types = ( (SetupTypePanel)getPanel() ).getSetupTypes();
        // Both bounds are checked, so a type list that differs in length from the buttons built at
        // initialize never indexes past either array.
        for ( int i = 0; i < types.length && i < buttons.length; i++ )
        {
            buttons[i].setSelected( types[i].getId().equals( ( (SetupTypePanel)getPanel() ).getSelectedSetupTypeId() ) );
        }
    }

    public void exiting( WizardBeanEvent event )
    {
        super.exiting( event );
        SetupType[] types = ( (SetupTypePanel)getPanel() ).getSetupTypes();
        for ( int i = 0; i < types.length && i < buttons.length; i++ )
        {
            // With no button selected the panel's ID is left as it is.
            if ( buttons[i].isSelected() )
            {
                ( (SetupTypePanel)getPanel() ).setSelectedSetupTypeId( types[i].getId() );
            }
        }
    }
}
