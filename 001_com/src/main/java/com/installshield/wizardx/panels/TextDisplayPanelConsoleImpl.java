package com.installshield.wizardx.panels;

import com.installshield.util.HtmlToTextConverter;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;

/**
 * The console view of a TextDisplayPanel: the description, then the text, an HTML text as
 * plain text.
 */
public class TextDisplayPanelConsoleImpl extends DefaultConsoleWizardPanelImpl
{
    protected void consoleInteraction( TTYDisplay tty )
    {
        super.consoleInteraction( tty );
        String text = resolveString( ( (TextDisplayPanel)getPanel() ).getText() );
        if ( text.length() > 0 )
        {
            tty.printPage( new HtmlToTextConverter().convertText( text ) );
            tty.printLine();
        }
    }
}
