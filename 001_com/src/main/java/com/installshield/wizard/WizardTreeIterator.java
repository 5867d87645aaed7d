package com.installshield.wizard;

/**
 * Walks the beans of a wizard tree that run: begin() and end() are markers before the first and
 * after the last.
 */
public interface WizardTreeIterator
{
    WizardBean begin();

    WizardBean end();

    WizardBean getNext( WizardBean bean );

    WizardBean getPrevious( WizardBean bean );
}
