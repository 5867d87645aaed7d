package com.installshield.wizard.service.initialize;

import com.installshield.wizard.service.AbstractService;
import com.installshield.wizard.service.ServiceException;

/**
* <code>WizardInitializeService</code> allows you to execute
* platform-specific code when the wizard is initializing.
*/
public class GenericWizardInitializeService extends AbstractService implements WizardInitializeService {

	public String getName() {
		return "wizardInitializeService";
	}

	public Class getServiceImplementorType() {
		return WizardInitializeServiceImplementor.class;
	}
	/**
	* Execute platform-specific code while the wizard is initializing.
	*/
	public void wizardInitializing() throws ServiceException {
		// Calls the implementor's no-argument wizardInitializing by name, with java.lang.Void
		// standing for the void return type.
		invokeImpl(
			"wizardInitializing",
			new Class[] {
			},
			new Object[] {
			},
			Void.class);
}
}
