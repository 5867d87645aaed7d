package com.installshield.wizard.awt;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardPanel;

import java.awt.Panel;

/**
 * The AWT view of a panel. The AWT UI picks, for a panel class P, the view class P + "AWTImpl"
 * (or that of the nearest superclass that has one), and calls it as AWTWizardUI.PanelView says.
 */
public class AWTWizardPanelImpl extends Panel implements AWTWizardUI.PanelView
{
    private WizardPanel panel;

    public AWTWizardPanelImpl()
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

    public String resolveString( String s )
    {
        return panel.getServices().resolveString( s );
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
