package com.installshield.wizard;

/**
 * Each run sends a new WizardEvent for the wizard to the listener's wizardInitializing.
 */
class WizardListenerInitializer implements Runnable
{
    private WizardListener listener;
    private Wizard wizard;
    
    WizardListenerInitializer( WizardListener listener, Wizard wizard )
    {
        this.listener = listener;
        this.wizard = wizard;
    }
    
    public void run()
    {
        listener.wizardInitializing( new WizardEvent( wizard ) );
    }
}
