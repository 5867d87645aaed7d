package com.installshield.wizard.awt;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardPanel;

import java.awt.Panel;

/**
 * The AWT view of a panel. The AWT UI picks, for a panel class P, the view class P + "AWTImpl"
 * (or that of the nearest superclass that has one). It calls initialize once, before the view
 * is first shown; then, each time the panel is shown, entering before and entered after it
 * appears, and exiting when the user leaves it with Next or Back (the view hands its values
 * back to the panel there, before the panel checks them).
 */
public class AWTWizardPanelImpl extends Panel implements WizardPanel.WizardPanelView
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
