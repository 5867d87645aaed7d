/*
 * Builds one label and one control per input field, once, in initialize, and keeps fields and
 * components as parallel arrays: components[i] is either a JTextField or the array of radio
 * buttons for field i. entering copies each field's value into its control, and exiting copies the
 * controls back. The fields, not the controls, therefore carry the values between visits, and both
 * methods rely on initialize having run first.
 */
package com.installshield.wizardx.panels;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.Spacing;
import com.installshield.wizard.swing.DefaultSwingWizardPanelImpl;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The Swing view of a GenericUserInputPanel: a labelled text field per text field and a group
 * of radio buttons per choice field; the values go back to the fields when the panel is left.
 */
public class GenericUserInputPanelSwingImpl extends DefaultSwingWizardPanelImpl
{
    private GenericInputField[] fields;
    private Object[] components;

    public void initialize( WizardBeanEvent event )
    {
        super.initialize( event );
        getContentPane().setLayout( new ColumnLayout() );
        fields = ( (GenericUserInputPanel)getPanel() ).getInputFields();
        components = new Object[fields.length];
        for ( int i = 0; i < fields.length; i++ )
        {
            getContentPane().add( new JLabel( resolveString( fields[i].getCaption() ) ), ColumnConstraints.createLeftAlign() );
            if ( fields[i] instanceof ChoiceInputField )
            {
                ChoiceItem[] choices = ( (ChoiceInputField)fields[i] ).getChoices();
                AbstractButton[] buttons = new AbstractButton[choices.length];
                // Each choice field gets its own group, so at most one of its buttons is on at a
                // time.
                ButtonGroup group = new ButtonGroup();
                for ( int c = 0; c < choices.length; c++ )
                {
                    buttons[c] = new JRadioButton( resolveString( choices[c].getCaption() ) );
                    group.add( buttons[c] );
                    getContentPane().add( buttons[c], ColumnConstraints.createLeftAlign() );
                }
                components[i] = buttons;
            }
            else
            {
                components[i] = new JTextField();
                // Text fields stretch across the width, while labels and buttons stay left
                // aligned.
                getContentPane().add( (JTextField)components[i], ColumnConstraints.createHorizontalFill() );
            }
            // Six units of vertical space separate one field's controls from the next field's
            // label.
            getContentPane().add( Spacing.createVerticalSpacing( 6 ) );
        }
    }

    public void entering( WizardBeanEvent event )
    {
        super.entering( event );
        for ( int i = 0; i < fields.length; i++ )
        {
            if ( components[i] instanceof JTextField )
            {
                // A text field shows only its first value, or nothing when it has no values.
                String[] value = fields[i].getValue();
                ( (JTextField)components[i] ).setText( value.length > 0 ? value[0] : "" );
            }
            else
            {
                ChoiceItem[] choices = ( (ChoiceInputField)fields[i] ).getChoices();
                for ( int c = 0; c < choices.length; c++ )
                {
                    ( (AbstractButton[])components[i] )[c].setSelected( choices[c].isSelected() );
                }
            }
        }
    }

    public void exiting( WizardBeanEvent event )
    {
        for ( int i = 0; i < fields.length; i++ )
        {
            if ( components[i] instanceof JTextField )
            {
                fields[i].setValue( new String[] { ( (JTextField)components[i] ).getText() } );
            }
            else
            {
                ChoiceItem[] choices = ( (ChoiceInputField)fields[i] ).getChoices();
                for ( int c = 0; c < choices.length; c++ )
                {
                    // Each item takes its button's state; because the group lets only one button
                    // be on, at most one item ends up selected.
                    choices[c].setSelected( ( (AbstractButton[])components[i] )[c].isSelected() );
                }
            }
        }
    }
}
