package com.installshield.product.wizardbeans;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;

/**
 * The console view of a SummaryPanel: the description, then the summary.
 */
public class SummaryPanelConsoleImpl extends DefaultConsoleWizardPanelImpl
{
    protected void consoleInteraction( TTYDisplay tty )
    {
        super.consoleInteraction( tty );
        String summary = ( (SummaryPanel)getPanel() ).getSummary();
        if ( summary.length() > 0 )
        {
            tty.printPage( summary );
        }
    }
}
