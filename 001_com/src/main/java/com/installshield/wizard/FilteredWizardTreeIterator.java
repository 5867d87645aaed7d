package com.installshield.wizard;

/**
 * A tree iterator that passes over the beans that any of its filters refuses.
 */
public interface FilteredWizardTreeIterator extends WizardTreeIterator
{
    void addFilter( WizardBeanFilter filter );

    void removeFilter( WizardBeanFilter filter );
}
