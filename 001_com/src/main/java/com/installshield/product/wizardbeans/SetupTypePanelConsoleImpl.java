/*
 * Shows one option per setup type, "name: description" or just the name when the description
 * resolves empty, preselects the option whose ID equals the panel's, runs the choice on the tty
 * and writes the picked type's ID back through the panel's setter.
 */
package com.installshield.product.wizardbeans;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.ConsoleChoice;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;

/**
 * The console view of a SetupTypePanel: the setup types as a numbered list, each with its
 * description; the chosen one becomes the panel's selection.
 */
public class SetupTypePanelConsoleImpl extends DefaultConsoleWizardPanelImpl
{
    protected void consoleInteraction( TTYDisplay tty )
    {
        super.consoleInteraction( tty );
        SetupTypePanel panel = (SetupTypePanel)getPanel();
        SetupType[] types = panel.getSetupTypes();
        String[] options = new String[types.length];
        ConsoleChoice choice = new ConsoleChoice();
        for ( int i = 0; i < types.length; i++ )
        {
            String description = resolveString( types[i].getDescription() );
            options[i] = resolveString( types[i].getDisplayName() ) + ( description.length() > 0 ? ": " + description : "" );
        }
        choice.setOptions( options );
        for ( int i = 0; i < types.length; i++ )
        {
            // With duplicate IDs the last matching option is preselected; with no match none is.
            if ( types[i].getId().equals( panel.getSelectedSetupTypeId() ) )
            {
                choice.setSelected( i );
            }
        }
        choice.consoleInteraction( tty );
        // A negative index means nothing was picked, and the panel keeps its ID.
        if ( choice.getSelectedIndex() >= 0 )
        {
            panel.setSelectedSetupTypeId( types[choice.getSelectedIndex()].getId() );
        }
    }
}
