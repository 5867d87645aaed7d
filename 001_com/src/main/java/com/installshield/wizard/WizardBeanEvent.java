package com.installshield.wizard;

import java.util.EventObject;

/**
 * Handed to a bean's lifecycle methods: the bean, its wizard and the running UI (null when
 * there is none, as in a silent run, or when it has no view of the panel).
 */
public class WizardBeanEvent extends EventObject
{
    private Wizard wizard;
    private WizardUI ui;

    public WizardBeanEvent( Wizard wizard, WizardBean bean )
    {
        this( wizard, bean, wizard.getUI() );
    }

    public WizardBeanEvent( Wizard wizard, WizardBean bean, WizardUI ui )
    {
        super( bean );
        this.wizard = wizard;
        this.ui = ui;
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
        return ui;
    }
}
