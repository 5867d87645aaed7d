/*
 * Asks the console user for each server setting held by ConfigASEPanel in a fixed order, and
 * writes each answer back to the panel as soon as it is read. Later prompts depend on earlier
 * answers. The error log default is built from the server name just entered. The chosen page size
 * picks the entry read from every per-page-size size table. Each device size is capped by the free
 * space of the device path entered just before it, and each database size is capped by its device
 * size.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.util.TTYDisplay;
import com.installshield.util.TTYPrompt;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

import java.io.File;

public class ConfigASEPanelConsoleImpl extends DefaultConsoleWizardPanelImpl {
	/**
	 * The inherited interaction runs first, so its output appears before these prompts.
	 */
	protected void consoleInteraction(TTYDisplay ttyDisplay) {
		super.consoleInteraction(ttyDisplay);

		String relativePath = "";
		String errorLogDefault = null;
		int masterDeviceSize;
		
		ConfigASEPanel panel = getConfigASEPanel();
		TTYPrompt prompt = null;
		
		// fallback port if the stored value is not a number
		int portNumber = 5000;
		try {
			// A null or non-numeric stored port, such as "abc", throws NumberFormatException,
			// which is caught here.
			portNumber = Integer.parseInt(panel.getPortNumber());
		} catch (Exception e) {
		}
		
		/**===========================================
		 * 	server name
		*/
		ttyDisplay.setBaseIndent(3);
		// The name is stored on the panel before the error log step, and that step reads it back
		// to build the default log file name.
		panel.setServerName(ttyDisplay.prompt(
			ASEResourceGetter.getString("ase_server_name"), panel.getServerName()));
		
		/**===========================================
		 * 	port number
		*/
		prompt = new TTYPrompt();
		prompt.setText(ASEResourceGetter.getString("port_number"));
		prompt.setDefaultValue(portNumber);
		// Entries below 1025 are refused by the prompt, and the accepted int is stored on the
		// panel as a string.
		prompt.setMinLegalValue(1025);
		int inputValue = ttyDisplay.promptInt(prompt);
		panel.setPortNumber(String.valueOf(inputValue));
		
		/**===========================================
		 * 	error log
		*/
		String serverName = panel.getServerName();
		// The default log path is built from the install location property, as in
		// <installLocation>/<sybaseAse>/install/MYSERVER.log for server MYSERVER.
		relativePath = panel.getServices().resolveString("$P(installLocation)");
		errorLogDefault = relativePath + File.separator + panel.getSybaseAse() + 
			File.separator + "install" + File.separator + 
			serverName + ".log";
		String str = ttyDisplay.prompt(
			ASEResourceGetter.getString("error_log"), errorLogDefault);
		panel.setErrorLog(str);
		
		/**===========================================
		 *  page size
		*/
		prompt = new TTYPrompt();
		prompt.setDescription(ASEResourceGetter.getString("ase_page_size"));
		prompt.setText("Select a page size : ");
		prompt.setOptions( 
			new String[] {	"2k", "4k", 
							"8k", "16k" } );
		// The answer is a one-based option position. The default is the panel's page size (1, 2k,
		// when it holds none of these), and the size tables below are read at pageSizeIndex-1.
		prompt.setPromptForOptionIndex(true);
		prompt.setDefaultValue(Math.max(1, java.util.Arrays.asList(new String[] {"2k", "4k", "8k", "16k"}).indexOf(panel.getPageSize().toLowerCase()) + 1));
		
		int pageSizeIndex = ttyDisplay.promptInt(prompt);
		// Maps the option position back to its label; a value outside 1..4 leaves the stored page
		// size untouched.
		if (pageSizeIndex == 1) {
			panel.setPageSize("2k");
		} else if (pageSizeIndex == 2) {
			panel.setPageSize("4k");
		} else if (pageSizeIndex == 3) {
			panel.setPageSize("8k");
		} else if (pageSizeIndex == 4) {
			panel.setPageSize("16k");
		}
		
		/**===========================================
		 * 	master device
		*/
		panel.setMasterDevice(ttyDisplay.prompt(
			ASEResourceGetter.getString("ase_master_dev"), 
				panel.getMasterDevice()));
		
		/**===========================================
		 * 	master device size
		*/
		int defaultMasterDeviceSize = Integer.parseInt(panel.getDefaultMasterDeviceSizes()[pageSizeIndex-1]);
		int minMasterDeviceSize = Integer.parseInt(panel.getMinimumMasterDeviceSizes()[pageSizeIndex-1]);
		// The free space reported for the path just entered becomes the prompt's upper bound; the
		// cast to int drops any fraction.
		int masterDeviceAvailable = (int)panel.getAvailableSpace(panel.getMasterDevice());
		
		prompt = new TTYPrompt();
		prompt.setText(ASEResourceGetter.getString("ase_master_dev_size"));
		prompt.setMinLegalValue(minMasterDeviceSize);
		prompt.setMaxLegalValue(masterDeviceAvailable);
		// The default is the table default, clamped. If the minimum is at least the default, the
		// minimum wins, even when it exceeds the free space. Otherwise the default is lowered to
		// the free space when it reaches it. Example: min 30, default 60 and available 40 give 40.
		if (minMasterDeviceSize >= defaultMasterDeviceSize) {
			prompt.setDefaultValue(minMasterDeviceSize);
		} else if (defaultMasterDeviceSize >= masterDeviceAvailable) {
			prompt.setDefaultValue(masterDeviceAvailable);
		} else {
			prompt.setDefaultValue(defaultMasterDeviceSize);
		}
		
		masterDeviceSize = ttyDisplay.promptInt(prompt);
		panel.setMasterDeviceSize(String.valueOf(masterDeviceSize));
		
		/**===========================================
		 * 	master Database size
		*/
		int defaultMasterDbSize = Integer.parseInt(panel.getDefaultMasterDbSizes()[pageSizeIndex-1]);
		int minMasterDbSize = Integer.parseInt(panel.getMinimumMasterDbSizes()[pageSizeIndex-1]);
		// The gap between the minimum device and minimum database sizes is subtracted from the
		// device size just entered. The database is thus capped below the device by that gap.
		// Example: minima 30 and 13 give a gap of 17, so a device of 60 allows a database of at
		// most 43.
		int diff = Integer.parseInt(
			panel.getMinimumMasterDeviceSizes()[pageSizeIndex-1]) - 
				Integer.parseInt(panel.getMinimumMasterDbSizes()[pageSizeIndex-1]);
		int masterDbMax = masterDeviceSize - diff;
		
		prompt = new TTYPrompt();
		prompt.setText(ASEResourceGetter.getString("ase_master_db_size"));
		prompt.setMinLegalValue(minMasterDbSize);
		prompt.setMaxLegalValue(masterDbMax);
		// Same clamping rule as the device size, with the derived cap in place of free space.
		if (minMasterDbSize >= defaultMasterDbSize) {
			prompt.setDefaultValue(minMasterDbSize);
		} else if (defaultMasterDbSize >= masterDbMax) {
			prompt.setDefaultValue(masterDbMax);
		} else {
			prompt.setDefaultValue(defaultMasterDbSize);
		}
		
		inputValue = ttyDisplay.promptInt(prompt);
		panel.setMasterDatabaseSize(String.valueOf(inputValue));
		
		/**===========================================
		 * 	system procedure device
		*/
		panel.setSystemProcedureDevice(ttyDisplay.prompt(
			ASEResourceGetter.getString("ase_sysproc_dev"), 
				panel.getSystemProcedureDevice()));
		
		/**===========================================
		 * 	system procedure device size
		*/
		int defaultSysprocDeviceSize = Integer.parseInt(panel.getDefaultSysprocDeviceSizes()[pageSizeIndex-1]);
		int minSysprocDeviceSize = Integer.parseInt(panel.getMinimumSysprocDeviceSizes()[pageSizeIndex-1]);
		// Sized against the procedure device path entered just above, not the master device.
		int sysprocDeviceAvailable = (int)panel.getAvailableSpace(panel.getSystemProcedureDevice());
		
		prompt = new TTYPrompt();
		prompt.setText(ASEResourceGetter.getString("ase_sysproc_dev_size"));
		prompt.setMinLegalValue(minSysprocDeviceSize);
		prompt.setMaxLegalValue(sysprocDeviceAvailable);
		if (minSysprocDeviceSize >= defaultSysprocDeviceSize) {
			prompt.setDefaultValue(minSysprocDeviceSize);
		} else if (defaultSysprocDeviceSize >= sysprocDeviceAvailable) {
			prompt.setDefaultValue(sysprocDeviceAvailable);
		} else {
			prompt.setDefaultValue(defaultSysprocDeviceSize);
		}
		
		int sysprocDeviceSize = ttyDisplay.promptInt(prompt);
		panel.setSystemProcedureDeviceSize(String.valueOf(sysprocDeviceSize));
		
		/**===========================================
		 * 	system procedure Database size
		*/
		int defaultSysprocDbSize = Integer.parseInt(panel.getDefaultSysprocDbSizes()[pageSizeIndex-1]);
		int minSysprocDbSize = Integer.parseInt(panel.getMinimumSysprocDbSizes()[pageSizeIndex-1]);
		// Reuses diff for the procedure pair, with the same gap rule and arithmetic as the master
		// database.
		diff = Integer.parseInt(
			panel.getMinimumSysprocDeviceSizes()[pageSizeIndex-1]) - 
				Integer.parseInt(panel.getMinimumSysprocDbSizes()[pageSizeIndex-1]);
		int sysprocDbMax = sysprocDeviceSize - diff;
		
		prompt = new TTYPrompt();
		prompt.setText(ASEResourceGetter.getString("ase_sysproc_db_size"));
		prompt.setMinLegalValue(minSysprocDbSize);
		prompt.setMaxLegalValue(sysprocDbMax);
		if (minSysprocDbSize >= defaultSysprocDbSize) {
			prompt.setDefaultValue(minSysprocDbSize);
		} else if (defaultSysprocDbSize >= sysprocDbMax) {
			prompt.setDefaultValue(sysprocDbMax);
		} else {
			prompt.setDefaultValue(defaultSysprocDbSize);
		}
		
		inputValue = ttyDisplay.promptInt(prompt);
		panel.setSystemProcedureDatabaseSize(String.valueOf(inputValue));
		
		/**===========================================
		 * 	system device
		*/
		panel.setSystemDevice(ttyDisplay.prompt(
			ASEResourceGetter.getString("ase_system_dev"), 
				panel.getSystemDevice()));
		
		/**===========================================
		 * 	system device size
		*/
		int minSystemDeviceSize = Integer.parseInt(panel.getMinimumSystemDeviceSizes()[pageSizeIndex-1]);
		int systemDeviceMin = minSystemDeviceSize;
		int systemDeviceAvailable = (int)panel.getAvailableSpace(panel.getSystemDevice());
		
		prompt = new TTYPrompt();
		prompt.setText(ASEResourceGetter.getString("ase_system_dev_size"));
		prompt.setMinLegalValue(systemDeviceMin);
		prompt.setMaxLegalValue(systemDeviceAvailable);

		prompt.setDefaultValue(minSystemDeviceSize);
		
		inputValue = ttyDisplay.promptInt(prompt);
		panel.setSystemDeviceSize(String.valueOf(inputValue));
		
		/**===========================================
		 * 	system Database size
		*/
		int minSystemDbSize = Integer.parseInt(panel.getMinimumSystemDbSizes()[pageSizeIndex-1]);
		int systemDbMin = minSystemDbSize;
		// Reads back the size just stored by setSystemDeviceSize. Unlike the other two databases,
		// the system database may use the whole device, with no gap subtracted.
		int systemDeviceSize = Integer.parseInt(panel.getSystemDeviceSize());
		
		prompt = new TTYPrompt();
		prompt.setText(ASEResourceGetter.getString("ase_system_db_size"));
		prompt.setMinLegalValue(systemDbMin);
		prompt.setMaxLegalValue(systemDeviceSize);
		
		prompt.setDefaultValue(minSystemDbSize);
		
		inputValue = ttyDisplay.promptInt(prompt);
		panel.setSystemDatabaseSize(String.valueOf(inputValue));
	} // consoleInteraction

	/**
	 * Narrows the generic panel from the base class to the type whose getters and setters this
	 * prompt sequence uses.
	 */
	private ConfigASEPanel getConfigASEPanel() {
		return (ConfigASEPanel)getPanel();
	}

} // ConfigASEPanelConsoleImpl
