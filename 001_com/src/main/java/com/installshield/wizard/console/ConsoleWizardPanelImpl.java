package com.installshield.wizard.console;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.service.WizardServices;

/**
 * The console view of a panel. The console UI picks, for a panel class P, the view class
 * P + "ConsoleImpl" (or that of the nearest superclass that has one), and runs its
 * consoleInteraction each time the panel is shown.
 */
public class ConsoleWizardPanelImpl implements WizardPanel.WizardPanelView
{
    private WizardPanel panel;
    private ConsoleWizardUI consoleWizardUI;

    public ConsoleWizardPanelImpl()
    {
    }

    void setPanel( WizardPanel panel, ConsoleWizardUI consoleWizardUI )
    {
        this.panel = panel;
        this.consoleWizardUI = consoleWizardUI;
    }

    public WizardPanel getPanel()
    {
        return panel;
    }

    public ConsoleWizardUI getConsoleWizardUI()
    {
        return consoleWizardUI;
    }

    public Wizard getWizard()
    {
        return panel.getWizard();
    }

    public WizardServices getServices()
    {
        return panel.getServices();
    }

    protected void consoleInteraction( TTYDisplay tty )
    {
    }

    public String resolveString( String s )
    {
        return getServices().resolveString( s );
    }

    public void logEvent( Object source, String type, Object message )
    {
        getServices().logEvent( source, type, message );
    }

    public void propertyChanged( String property )
    {
    }
}
