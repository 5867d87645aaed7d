package com.installshield.wizard.service.initialize;

import com.installshield.wizard.service.ServiceException;

/**
 * The work behind the wizard-initialize service.
 */
public interface WizardInitializeServiceImplementor
{
    void wizardInitializing() throws ServiceException;
}
