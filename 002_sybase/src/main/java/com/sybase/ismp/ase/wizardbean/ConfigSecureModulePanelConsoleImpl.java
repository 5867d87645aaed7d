/*
 * Console-mode view of the panel that prints a single placeholder line at an indent of 3 and then
 * restores the previous indent; it does not show or edit the login modules.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;

/**
 * <p>
 * Console implementation of ConfigSecureModulePanel.
 * </p>
 * 
 */
public class ConfigSecureModulePanelConsoleImpl
    extends DefaultConsoleWizardPanelImpl
{
    protected void consoleInteraction(TTYDisplay ttyDisplay)
    {
        super.consoleInteraction(ttyDisplay);
        ConfigSecureModulePanel panel = getConfigSecureModulePanel();
        // Saves the caller's indent so it can be restored after the message.
        int indentCount = ttyDisplay.getBaseIndent();
        ttyDisplay.setBaseIndent(3);

        // Displays a message.
        ttyDisplay.printLine("Work in Progress...");
        ttyDisplay.setBaseIndent(indentCount);
    }

    /**
     * <p>
     * Get the panel.
     * </p>
     * 
     * @return The panel.
     */
    private ConfigSecureModulePanel getConfigSecureModulePanel()
    {
        return (ConfigSecureModulePanel) getPanel();
    }
}
