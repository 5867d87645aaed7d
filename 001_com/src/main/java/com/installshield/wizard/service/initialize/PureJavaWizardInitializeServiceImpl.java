package com.installshield.wizard.service.initialize;

import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.ServiceException;

/**
 * The wizard-initialize implementor for any system: there is nothing system-specific to do.
 */
public class PureJavaWizardInitializeServiceImpl extends AbstractServiceImplementor implements WizardInitializeServiceImplementor
{
    public void wizardInitializing() throws ServiceException
    {
    }
}
