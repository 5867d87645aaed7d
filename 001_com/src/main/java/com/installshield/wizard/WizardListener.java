package com.installshield.wizard;

/**
 * Hears of the wizard's start.
 */
public interface WizardListener
{
    void wizardInitializing( WizardEvent event );
}
