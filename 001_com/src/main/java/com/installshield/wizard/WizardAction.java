package com.installshield.wizard;

/**
 * A bean that does its work in execute and shows nothing.
 */
public class WizardAction extends WizardBean
{
    public WizardAction()
    {
    }

    public String getDisplayName()
    {
        return getClass().getName().substring( getClass().getName().lastIndexOf( '.' ) + 1 );
    }
}
