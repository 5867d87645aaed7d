package com.installshield.wizard;

import java.util.EventObject;

/**
 * Handed to a bean's lifecycle methods: the bean, its wizard and the running UI (null when
 * there is none, as in a silent run).
 */
public class WizardBeanEvent extends EventObject
{
    private Wizard wizard;

    public WizardBeanEvent( Wizard wizard, WizardBean bean )
    {
        super( bean );
        this.wizard = wizard;
    }

    public Wizard getWizard()
    {
        return wizard;
    }

    public WizardBean getWizardBean()
    {
        return (WizardBean)getSource();
    }

    public WizardUI getUserInterface()
    {
        return wizard.getUI();
    }
}
