package com.installshield.wizard.swing;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.service.WizardServices;

import javax.swing.JPanel;

/**
 * The Swing view of a panel. The Swing UI picks, for a panel class P, the view class
 * P + "SwingImpl" (or that of the nearest superclass that has one), and calls it as
 * AWTWizardUI.PanelView says.
 */
public class SwingWizardPanelImpl extends JPanel implements AWTWizardUI.PanelView
{
    private WizardPanel panel;

    public SwingWizardPanelImpl()
    {
    }

    void setPanel( WizardPanel panel )
    {
        this.panel = panel;
    }

    public WizardPanel getPanel()
    {
        return panel;
    }

    public Wizard getWizard()
    {
        return panel.getWizard();
    }

    public WizardServices getServices()
    {
        return panel.getServices();
    }

    public String resolveString( String s )
    {
        return getServices().resolveString( s );
    }

    public void logEvent( Object source, String type, Object message )
    {
        getServices().logEvent( source, type, message );
    }

    public void initialize( WizardBeanEvent event )
    {
    }

    public void entering( WizardBeanEvent event )
    {
    }

    public void entered( WizardBeanEvent event )
    {
    }

    public void exiting( WizardBeanEvent event )
    {
    }

    public void propertyChanged( String property )
    {
    }
}
