package com.installshield.wizard.service.initialize;

import com.installshield.wizard.service.AbstractService;
import com.installshield.wizard.service.ServiceException;

/**
* <code>WizardInitializeService</code> allows you to execute
* platform-specific code when the wizard is initializing.
*/
public class GenericWizardInitializeService extends AbstractService implements WizardInitializeService {

	/**
	 * Class objects are cached lazily on first use; the caching is unsynchronized, so concurrent
	 * first calls may each look the class up.
	 */
	static Class wizardInitializeServiceImplementorClass;
	static Class voidClass;
	/* class introspection support */
	static Class classOf(String className) {
		// A missing class becomes NoClassDefFoundError, an Error, so callers need not catch it.
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public String getName() {
		return "wizardInitializeService";
	}

	public Class getServiceImplementorType() {
		return (wizardInitializeServiceImplementorClass != null) ? wizardInitializeServiceImplementorClass : (wizardInitializeServiceImplementorClass = classOf("com.installshield.wizard.service.initialize.WizardInitializeServiceImplementor"));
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
			(voidClass != null) ? voidClass : (voidClass = classOf("java.lang.Void")));
}
}
