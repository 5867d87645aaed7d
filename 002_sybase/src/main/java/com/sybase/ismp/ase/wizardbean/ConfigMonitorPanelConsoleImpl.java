package com.sybase.ismp.ase.wizardbean;

import com.installshield.util.TTYDisplay;
import com.installshield.util.TTYPrompt;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

import java.io.File;

/**
 * Console view of the Monitor panel. It prompts in order for server name, port and error log.
 */
public class ConfigMonitorPanelConsoleImpl extends DefaultConsoleWizardPanelImpl
	{

	//------------------------------------------------------------------------
	//  Protected console methods
	//------------------------------------------------------------------------

	protected void consoleInteraction(TTYDisplay display)
		{
		super.consoleInteraction(display);

		String helpText = "";
		ConfigMonitorPanel configMonitorPanel = getConfigMonitorPanel();

		// Fallback port used when the panel's port does not parse as an int.
		int defaultPortNumber = 5002;
		try {
			defaultPortNumber = Integer.parseInt(configMonitorPanel.getPortNumber());
		} catch (Exception e) {
			// keep the default port when the property is not a number
		}

		display.setBaseIndent(3);

		// prompt for server name
		configMonitorPanel.setServerName(display.prompt(ASEResourceGetter.getString("ms_server_name"), configMonitorPanel.getServerName()));

		// prompt port number
		TTYPrompt portNumberPrompt= new TTYPrompt();
		portNumberPrompt.setText(ASEResourceGetter.getString("port_number"));
		portNumberPrompt.setDefaultValue(defaultPortNumber);
		// The prompt refuses entries below 1025.
		portNumberPrompt.setMinLegalValue(1025);
		int portNumberInt = display.promptInt(portNumberPrompt);
		configMonitorPanel.setPortNumber(String.valueOf(portNumberInt));

		// prompt for error log
		String logName = configMonitorPanel.getServerName();
		String installDir = configMonitorPanel.getServices().resolveString("$P(installLocation)");
		String suggestedErrorLog = new StringBuffer().append(installDir).append(File.separator).append(configMonitorPanel.getSybaseAse()).append(File.separator).append("install").append(File.separator).append(logName).append(".log").toString();
		configMonitorPanel.setErrorLog(display.prompt(ASEResourceGetter.getString("error_log"), suggestedErrorLog));
	}
	//**** end consoleInteraction


	//------------------------------------------------------------------------
	//  Private methods
	//------------------------------------------------------------------------

	/**
	 * Convenience method to get the custom panel for the wizard.
	 *
	 * @return the ConfigMonitorPanel.
	 */
	private ConfigMonitorPanel getConfigMonitorPanel()
		{
		return (ConfigMonitorPanel) getPanel();
		}
	//**** end getConfigMonitorPanel

} // end ConfigMonitorPanelConsoleImpl.class
