package com.sybase.ismp.ase.wizardbean;

import com.installshield.util.TTYDisplay;
import com.installshield.util.TTYPrompt;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

/**
 * Console view of the EJB configuration panel. It asks only for the port number and stores the
 * answer on the panel as a string.
 */
public class ConfigEJBPanelConsoleImpl extends DefaultConsoleWizardPanelImpl
	{

	//------------------------------------------------------------------------
	//  Protected console methods
	//------------------------------------------------------------------------

	protected void consoleInteraction(TTYDisplay display)
		{
		super.consoleInteraction(display);

		String helpText = "";
		ConfigEJBPanel configEJBPanel = getConfigEJBPanel();

		// Fallback port used when the panel's port property does not parse as an int, including
		// when it is null or empty.
		int defaultPortNumber = 9000;
		try {
			defaultPortNumber = Integer.parseInt(configEJBPanel.getPortNumber());
		} catch (Exception e) {
			// keep the default port when the property is not a number
		}

		display.setBaseIndent(3);

		// prompt port number
		TTYPrompt portNumberPrompt= new TTYPrompt();
		portNumberPrompt.setText(ASEResourceGetter.getString("port_number"));
		portNumberPrompt.setDefaultValue(defaultPortNumber);
		// The prompt refuses entries below 1025.
		portNumberPrompt.setMinLegalValue(1025);
		int portNumberInt = display.promptInt(portNumberPrompt);
		configEJBPanel.setPortNumber(String.valueOf(portNumberInt));
	}
	//**** end consoleInteraction


	//------------------------------------------------------------------------
	//  Private methods
	//------------------------------------------------------------------------

	/**
	 * Convenience method to get the custom panel for the wizard.
	 *
	 * @return the ConfigEJBPanel.
	 */
	private ConfigEJBPanel getConfigEJBPanel()
		{
		return (ConfigEJBPanel) getPanel();
		}
	//**** end getConfigEJBPanel

} // end ConfigEJBPanelConsoleImpl.class
