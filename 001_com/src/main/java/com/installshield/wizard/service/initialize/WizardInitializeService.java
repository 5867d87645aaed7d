package com.installshield.wizard.service.initialize;

import com.installshield.wizard.service.ServiceException;

/**
 * Runs system-specific work while the wizard is initializing.
 */
public interface WizardInitializeService
{
    void wizardInitializing() throws ServiceException;
}
