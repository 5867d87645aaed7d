package com.installshield.wizardx.panels;

import com.installshield.wizard.WizardPanel;

/**
 * A panel that may talk to the user itself; it knows whether the wizard runs in the console.
 */
public class ExtendedWizardPanel extends WizardPanel
{
    /** True when the wizard's interface is the console. */
    public boolean isConsoleInteraction()
    {
        return getWizard() != null && getWizard().getInterfaceName().equals( "console" );
    }
}
