/*
 * Extends the default console interaction: after the superclass's output, it prompts for each
 * input field of the panel in order and stores each answer straight into that field.
 */
package com.installshield.wizardx.panels;

import com.installshield.util.TTYDisplay;
import com.installshield.util.TTYPrompt;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;

/**
 * The console view of a GenericUserInputPanel: after the description it asks for each field in
 * turn, a text field with its value as the default, a choice field by the number of its item.
 */
public class GenericUserInputPanelConsoleImpl extends DefaultConsoleWizardPanelImpl
{
    protected void consoleInteraction( TTYDisplay tty )
    {
        super.consoleInteraction( tty );
        GenericInputField[] fields = ( (GenericUserInputPanel)getPanel() ).getInputFields();
        for ( int i = 0; i < fields.length; i++ )
        {
            String caption = resolveString( fields[i].getCaption() );
            if ( fields[i] instanceof ChoiceInputField )
            {
                ChoiceItem[] choices = ( (ChoiceInputField)fields[i] ).getChoices();
                String[] captions = new String[choices.length];
                // The default is 1-based. With no item selected it is the first item, and with
                // several selected it is the last of them, since later matches overwrite it.
                int selected = 1;
                for ( int c = 0; c < choices.length; c++ )
                {
                    captions[c] = resolveString( choices[c].getCaption() );
                    if ( choices[c].isSelected() )
                    {
                        selected = c + 1;
                    }
                }
                TTYPrompt prompt = new TTYPrompt();
                prompt.setDescription( caption );
                prompt.setOptions( captions );
                prompt.setPromptForOptionIndex( true );
                prompt.setDefaultValue( selected );
                int chosen = tty.promptInt( prompt );
                // The 1-based answer maps back to a choice. Setting that choice's value selects
                // every item with that value and clears the rest.
                fields[i].setValue( new String[] { choices[chosen - 1].getValue() } );
            }
            else
            {
                // A text field with no value set reports its default value, so that default
                // becomes the prompt's default.
                String[] value = fields[i].getValue();
                fields[i].setValue( new String[] { tty.prompt( caption, value.length > 0 ? value[0] : "" ) } );
            }
        }
    }
}
