package com.installshield.wizard;

import java.util.EventObject;

/**
 * An event of the whole wizard, such as its start.
 */
public class WizardEvent extends EventObject
{
    public WizardEvent( Wizard wizard )
    {
        super( wizard );
    }

    public Wizard getWizard()
    {
        return (Wizard)getSource();
    }
}
