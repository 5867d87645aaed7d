/*
 * Console form of LastPanel: after the default console output it prints the status as plain text
 * at a base indent of 3, which also logs the result again.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;

public class LastPanelConsoleImpl extends DefaultConsoleWizardPanelImpl {
    /**
     * Display post installation summary/status
     */
    protected void consoleInteraction(TTYDisplay display) {
        super.consoleInteraction(display);
        
        display.setBaseIndent(3);
        display.printLine(((LastPanel)this.getPanel()).getStatusMessage(true));        
    }
}
