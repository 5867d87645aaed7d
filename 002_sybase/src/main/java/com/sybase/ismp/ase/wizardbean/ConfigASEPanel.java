/*
 * Defines a wizard panel that collects the settings for a new server: name, port, error log, page
 * size, user, password, and the path and size of three device files (master, system procedure,
 * system) with a database size for each. initProperties fills in the default paths, and the size
 * fields start from tables indexed by page size. queryExit asks before deleting any existing
 * device file and checks each size against its page-size minimum. It also reserves disk space for
 * each device through reserveDevice, and releases that space again if the exit is refused.
 * reservedDevices is the state shared by reserveDevice, unReserveDevices, queryEnter and
 * queryExit: reservations made on a successful exit stay until the next queryEnter.
 * getOptionsTemplateEntries writes the same settings as "-W bean.property=value" lines for an
 * options template.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.util.UserInputRequest;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

import java.io.File;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Members used here but not declared, such as _releaseDir, _portNumber, reserveSpace,
 * unReserveSpace, resolveString and the three-argument queryExit, come from ConfigPanel or above.
 */
public class ConfigASEPanel extends ConfigPanel
{
	/**
	 * Constructor for ConfigASEPanel.
	 */
	public ConfigASEPanel()
	{
		// The description is a $L(bundle, key) reference in the same form that resolveString is
		// given elsewhere in this class, not display text itself.
		setDescription("$L(com.sybase.ismp.ase.lang.ASEResourceBundle, configure_new_ase_description)");
	}

	/* (non-Javadoc)
	 * @see com.sybase.ismp.ase.wizardbean.ConfigPanel#initProperties()
	 */
	protected void initProperties()
	{
		// The port is assigned before the superclass step runs, so that step already sees this
		// value.
		_portNumber = "5000";
		super.initProperties();

		// The three device paths are rebuilt after the superclass step, from _releaseDir as it
		// stands then; the field initializers built the same paths earlier, at construction.
		// Example: a release directory R gives R/data/master.dat, R/data/sysprocs.dat and
		// R/data/sybsysdb.dat.
		_masterDev =
			_releaseDir
			+ File.separator
			+ "data"
			+ File.separator
			+ "master.dat";
		_sysprocDev =
			_releaseDir
			+ File.separator
			+ "data"
			+ File.separator
			+ "sysprocs.dat";
		systemDev =
			_releaseDir
			+ File.separator
			+ "data"
			+ File.separator
			+ "sybsysdb.dat";
	}

	/**
	 * Method queryEnter.
	 * @param event
	 * @return boolean
	 */
	public boolean queryEnter(WizardBeanEvent event)
	{
		// The space kept on an earlier pass is given back, so that it counts as free again.
		unReserveDevices();
		return super.queryEnter(event);
	}

	/**
	 * Method execute.
	 * @param event
	 */
	public void execute(WizardBeanEvent event)	{	super.execute(event);	}


	/**
	 * @see com.installshield.wizard.WizardBean#queryExit(WizardBeanEvent)
	 */
	public boolean queryExit(WizardBeanEvent evt)
	{
		// The superclass check runs first; below, result is only ever lowered to false, never
		// raised, and every later check still runs, so the user sees all problems in one pass.
		boolean result = super.queryExit(evt, "ase_server_name", "ase");

		// prepare error dialog options
		String[] okOptions =
			{ resolveString("$L(com.installshield.wizard.i18n.WizardResources, ok)")};
		// A response counts as yes only if its text equals the resolved yesNoOptions[0], so the
		// comparison depends on the localized yes string.
		String[] yesNoOptions =
			{
				resolveString("$L(com.installshield.wizard.i18n.WizardResources, yes)"),
				resolveString("$L(com.installshield.wizard.i18n.WizardResources, no)")};

		// args is reused by every message below; each check overwrites one or both slots just
		// before its message is built, so a message sees only the values set right before it.
		Object[] args = new Object[2];
		UserInputRequest req;
		String filename;
		File f;

		filename = getMasterDevice();
		args[0] = ASEResourceGetter.getString("ase_master_dev");
		args[1] = filename;
		f = new File(filename);
		// Only an existing regular file triggers the prompt; a missing path or a directory passes.
		// Answering yes deletes the file, while any other answer, or a failed delete, blocks
		// leaving the panel.
		if (f.isFile() && f.exists())
		{
			req =
				new UserInputRequest(
					ASEResourceGetter.getString("ase_master_dev"),
					ASEResourceGetter.getAltFormatted(
						"file_already_exist",
						args),
						2,
						yesNoOptions,
						yesNoOptions[1]);

			if (
				getWizard()
					.getUI()
					.userInputRequested(req)
						.getResponse()
						.toString()
						.equals(yesNoOptions[0]))
			{
				if (!f.delete())
				{
					// For the delete error, slot 0 is set to the path as well, so both slots hold
					// the file name.
					args[0] = filename;
					getWizard()
						.getUI()
						.displayUserMessage(
							ASEResourceGetter.getString("ase_master_dev"),
						ASEResourceGetter.getAltFormatted(
							"cannot_delete_file",
							args),
							4);
					result = false;
				}
			}
			else
			{
				result = false;
			}
		}

		// Same prompt and delete steps as for the master device, applied to the system procedure
		// device.
		filename = getSystemProcedureDevice();
		args[0] = ASEResourceGetter.getString("ase_sysproc_dev");
		args[1] = filename;
		f = new File(filename);
		if (f.isFile() && f.exists())
		{
			req =
				new UserInputRequest(
					ASEResourceGetter.getString("ase_sysproc_dev"),
					ASEResourceGetter.getAltFormatted(
						"file_already_exist",
						args),
						2,
						yesNoOptions,
						yesNoOptions[1]);

			if (
				getWizard()
					.getUI()
					.userInputRequested(req)
						.getResponse()
						.toString()
						.equals(yesNoOptions[0]))
			{
				if (!f.delete())
				{
					args[0] = filename;
					getWizard()
						.getUI()
						.displayUserMessage(
							ASEResourceGetter.getString("ase_sysproc_dev"),
						ASEResourceGetter.getAltFormatted(
							"cannot_delete_file",
							args),
							4);
					result = false;
				}
			}
			else
			{
				result = false;
			}
		}

		// Same prompt and delete steps again, applied to the system device.
		filename = getSystemDevice();
		args[0] = ASEResourceGetter.getString("ase_system_dev");
		args[1] = filename;
		f = new File(filename);
		if (f.isFile() && f.exists())
		{
			req =
				new UserInputRequest(
					ASEResourceGetter.getString("ase_system_dev"),
					ASEResourceGetter.getAltFormatted(
						"file_already_exist",
						args),
						2,
						yesNoOptions,
						yesNoOptions[1]);

			if (
				getWizard()
					.getUI()
					.userInputRequested(req)
						.getResponse()
						.toString()
						.equals(yesNoOptions[0]))
			{
				if (!f.delete())
				{
					args[0] = filename;
					getWizard()
						.getUI()
						.displayUserMessage(
							ASEResourceGetter.getString("ase_system_dev"),
						ASEResourceGetter.getAltFormatted(
							"cannot_delete_file",
							args),
							4);
					result = false;
				}
			}
			else
			{
				result = false;
			}
		}

		/*
		 * check device and database sizes:
		 * 1. set message parameters
		 */
		args[0] = getPageSize();
		int currentIndex = 0;
		// Maps the page size, case ignored, to the index into every size table: 4k gives 1, 8k
		// gives 2, 16k gives 3, and 2k or any other text leaves 0. Example: "8K" gives 2, so the
		// master device minimum is masterDevMinSizes[2] = 49.
		if (args[0].toString().equalsIgnoreCase("4k"))
			currentIndex = 1;
		else if (args[0].toString().equalsIgnoreCase("8k"))
			currentIndex = 2;
		else if (args[0].toString().equalsIgnoreCase("16k"))
			currentIndex = 3;

		String masterdevSize = getMasterDeviceSize();
		String masterdevMinSize = masterDevMinSizes[currentIndex];
		args[1] = masterdevMinSize;
		// Sizes are decimal strings; a non-numeric size makes Integer.parseInt throw
		// NumberFormatException out of queryExit before the later checks run.
		if (Integer.parseInt(masterdevSize) < Integer.parseInt(masterdevMinSize))
		{
			getWizard().getUI().displayUserMessage(
				ASEResourceGetter.getString("ase_master_dev_size"),
				ASEResourceGetter.getAltFormatted("master_dev_size_too_small", args), 4);
			result = false;
		}
		// Space is reserved even when the minimum check just failed, and the request is then
		// compared with what was granted. Example: asking for 30 and being granted 20 shows the
		// too-big message with 20 and blocks the exit.
		long availableSizeJ = reserveDevice(getMasterDevice(), masterdevSize);
		args[0] = getMasterDevice();
		args[1] = String.valueOf(availableSizeJ);
		if (Integer.parseInt(masterdevSize) > availableSizeJ)
		{
			getWizard().getUI().displayUserMessage(
				ASEResourceGetter.getString("ase_master_dev_size"),
				ASEResourceGetter.getAltFormatted("master_dev_size_too_big", args), 4);
			result = false;
		}
		// Database sizes are checked only against their minimum; no space is reserved for them.
		String masterdbSize = getMasterDatabaseSize();
		String masterdbMinSize = masterDbMinSizes[currentIndex];
		args[0] = getPageSize();
		args[1] = masterdbMinSize;
		if (Integer.parseInt(masterdbSize) < Integer.parseInt(masterdbMinSize))
		{
			getWizard().getUI().displayUserMessage(
				ASEResourceGetter.getString("ase_master_db_size"),
				ASEResourceGetter.getAltFormatted("master_db_size_too_small", args), 4);
			result = false;
		}
		String sysdevSize = getSystemProcedureDeviceSize();
		String sysdevMinSize = procDevMinSizes[currentIndex];
		args[0] = getPageSize();
		args[1] = sysdevMinSize;
		if (Integer.parseInt(sysdevSize) < Integer.parseInt(sysdevMinSize))
		{
			getWizard().getUI().displayUserMessage(
				ASEResourceGetter.getString("ase_sysproc_dev_size"),
				ASEResourceGetter.getAltFormatted("sysproc_dev_size_too_small", args), 4);
			result = false;
		}
		// The system procedure device is reserved and compared the same way as the master device.
		availableSizeJ = reserveDevice(getSystemProcedureDevice(), sysdevSize);
		args[0] = getSystemProcedureDevice();
		args[1] = String.valueOf(availableSizeJ);
		if (Integer.parseInt(sysdevSize) > availableSizeJ)
		{
			getWizard().getUI().displayUserMessage(
				ASEResourceGetter.getString("ase_sysproc_dev_size"),
				ASEResourceGetter.getAltFormatted("sysproc_dev_size_too_big", args), 4);
			result = false;
		}
		String sysdbSize = getSystemProcedureDatabaseSize();
		String sysdbMinSize = procDbMinSizes[currentIndex];
		args[0] = getPageSize();
		args[1] = sysdbMinSize;
		if (Integer.parseInt(sysdbSize) < Integer.parseInt(sysdbMinSize))
		{
			getWizard().getUI().displayUserMessage(
				ASEResourceGetter.getString("ase_sysproc_db_size"),
				ASEResourceGetter.getAltFormatted("sysproc_db_size_too_small", args), 4);
			result = false;
		}
		// sysdevSize and sysdevMinSize are reused for the system device after serving the system
		// procedure device.
		sysdevSize = getSystemDeviceSize();
		sysdevMinSize = systemDevMinSizes[currentIndex];
		args[0] = getPageSize();
		args[1] = sysdevMinSize;
		if (Integer.parseInt(sysdevSize) < Integer.parseInt(sysdevMinSize))
		{
			getWizard().getUI().displayUserMessage(
				ASEResourceGetter.getString("ase_system_dev_size"),
				ASEResourceGetter.getAltFormatted("system_dev_size_too_small", args), 4);
			result = false;
		}
		availableSizeJ = reserveDevice(getSystemDevice(), sysdevSize);
		args[0] = getSystemDevice();
		args[1] = String.valueOf(availableSizeJ);
		if (Integer.parseInt(sysdevSize) > availableSizeJ)
		{
			getWizard().getUI().displayUserMessage(
				ASEResourceGetter.getString("ase_system_dev_size"),
				ASEResourceGetter.getAltFormatted("system_dev_size_too_big", args), 4);
			result = false;
		}
		sysdbSize = getSystemDatabaseSize();
		sysdbMinSize = systemDbMinSizes[currentIndex];
		args[0] = getPageSize();
		args[1] = sysdbMinSize;
		if (Integer.parseInt(sysdbSize) < Integer.parseInt(sysdbMinSize))
		{
			getWizard().getUI().displayUserMessage(
				ASEResourceGetter.getString("ase_system_db_size"),
				ASEResourceGetter.getAltFormatted("system_db_size_too_small", args), 4);
			result = false;
		}

		// check master device vs. master db: device must exceed db by at least the difference of the minimum sizes
		int devMasterSize = Integer.parseInt(getMasterDeviceSize());
		int dbMasterSize = Integer.parseInt(getMasterDatabaseSize());
		// Example at 2k: 13 - 6 = 7, so a device of 30 with a database of 6 leaves 24 and passes,
		// while 12 with 6 leaves 6 and fails.
		int devSizeDiff = Integer.parseInt(masterDevMinSizes[currentIndex]) - Integer.parseInt(masterDbMinSizes[currentIndex]);
		args[0] = getPageSize();
		args[1] = String.valueOf(devSizeDiff);
		if (devMasterSize - dbMasterSize < devSizeDiff)
		{
			getWizard().getUI().displayUserMessage(
				ASEResourceGetter.getString("ase_master_dev"),
				ASEResourceGetter.getAltFormatted("master_db_size_greater_than_dev_size", args), 4);
			result = false;
		}
		// check sysproc device vs. sysproc db: device must exceed db by at least the difference of the minimum sizes
		devMasterSize = Integer.parseInt(getSystemProcedureDeviceSize());
		dbMasterSize = Integer.parseInt(getSystemProcedureDatabaseSize());
		// With the default tables the difference is 112 - 112 = 0, so this reduces to the device
		// being at least the database size; unlike the master message, this one takes no
		// arguments.
		devSizeDiff = Integer.parseInt(procDevMinSizes[currentIndex]) - Integer.parseInt(procDbMinSizes[currentIndex]);
		if (devMasterSize - dbMasterSize < devSizeDiff)
		{
			getWizard().getUI().displayUserMessage(
				ASEResourceGetter.getString("ase_sysproc_dev"),
				ASEResourceGetter.getString("sysproc_db_size_greater_than_dev_size"), 4);
			result = false;
		}
		// check system device vs. system db: device size must be at least the db size
		devMasterSize = Integer.parseInt(getSystemDeviceSize());
		dbMasterSize = Integer.parseInt(getSystemDatabaseSize());
		// With the defaults both sizes are 2; only a device smaller than its database fails.
		if (devMasterSize < dbMasterSize)
		{
			getWizard().getUI().displayUserMessage(
				ASEResourceGetter.getString("ase_system_dev"),
				ASEResourceGetter.getString("system_db_size_greater_than_dev_size"), 4);
			result = false;
		}

		/* release the reserved space if the panel cannot be left */
		if (result == false)
		{
			// Only what was granted is released. On success the reservations are kept until the
			// next pass.
			unReserveDevices();
		}

		// On true, every device granted in full stays in reservedDevices until the next queryEnter
		// gives it back.
		return result;
	}

	/**
	 * Reserves the device's size and notes it when granted in full, as a refused size holds
	 * nothing to give back.
	 */
	private long reserveDevice(String device, String size)
	{
		// Example: a request of 120 granted as 120 is noted as {device, 120}; granted as 100 it is
		// not noted, and the caller reports that 120 exceeds 100.
		long granted = reserveSpace(device, Integer.parseInt(size));
		if (granted == Integer.parseInt(size))
			reservedDevices.addElement(new Object[] { device, new Long(granted) });
		return granted;
	}

	/**
	 * Gives back the space noted by reserveDevice.
	 */
	private void unReserveDevices()
	{
		// Each noted amount is released exactly as it was granted.
		for (int i = 0; i < reservedDevices.size(); i++)
		{
			Object[] reserved = (Object[]) reservedDevices.elementAt(i);
			unReserveSpace((String) reserved[0], ((Long) reserved[1]).longValue());
		}
		// Clearing the list means a second call in a row releases nothing, so no reservation is
		// given back twice.
		reservedDevices.removeAllElements();
	}

	/**
	 * Method getOptionsTemplateEntries.
	 * @param optionType
	 * @return OptionsTemplateEntry[]
	 */
	public OptionsTemplateEntry[] getOptionsTemplateEntries(int optionType)
	{
		// Looks for the custom server input panel, starting from the wizard tree root; when none
		// is found, the id stays empty and custom configuration counts as off.
		WizardBean configCustomServerInputPanel = getConfigCustomServerInputPanel(getWizardTree().getRoot());
		String customServerId = "";
		boolean customConfigureAse = false;
		if (configCustomServerInputPanel != null)
		{
			customServerId = configCustomServerInputPanel.getBeanId();
			customConfigureAse = ((ConfigCustomServerInputPanel)configCustomServerInputPanel).
				getCustomConfigureAse();
		}

		// Option type 2 yields no entry unless custom configuration was chosen on that panel; type
		// 1 and any other type always build the entry.
		if (optionType == 2 && customConfigureAse == false)
		{
			return new OptionsTemplateEntry[0];
		}

		resolveString("$P(displayName)");

		String componentName = ASEResourceGetter.getString("configure_new_ase_title");

		// The response is the server_options text followed by an enum holding one value, formatted
		// from the custom panel title and its bean id, which is empty when no panel was found.
		StringBuffer response = new StringBuffer( ASEResourceGetter.getString("server_options") );
		response.append("<enum>");
		String customTitle = ASEResourceGetter.getString("custom_configure_new_servers_title");
		Object[] args = { customTitle, customServerId };
		String trueValue = ASEResourceGetter.getAltFormatted("new_server_response_must_true", args);
		response.append("<value>").append(trueValue).append("</value>");
		response.append("</enum>");

		String beanId = getBeanId();
		StringBuffer template = new StringBuffer();

		// The server name line is never prefixed, whatever the option type.
		template.append("-W " + beanId + ".serverName=" + getServerName());
		template.append(System.getProperty("line.separator"));

		// displays options in recorded templates but commented
		if (optionType == 1)
			template.append("### -W " + beanId + ".portNumber=" + getPortNumber());
		else
			template.append("-W " + beanId + ".portNumber=" + getPortNumber());
		template.append(System.getProperty("line.separator"));

		// Each line has the form "-W beanId.property=value" and ends with the platform line
		// separator. Example: with bean id b and type 1, the line reads "### -W b.errorLog="
		// followed by the log path, while other types omit the "### ".
		if (optionType == 1)
			template.append("### -W " + beanId + ".errorLog=" + getErrorLog());
		else
			template.append("-W " + beanId + ".errorLog=" + getErrorLog());
		template.append(System.getProperty("line.separator"));

		if (optionType == 1)
			template.append("### -W " + beanId + ".pageSize=" + getPageSize());
		else
			template.append("-W " + beanId + ".pageSize=" + getPageSize());
		template.append(System.getProperty("line.separator"));

		if (optionType == 1)
			template.append("### -W " + beanId + ".masterDevice=" + getMasterDevice());
		else
			template.append("-W " + beanId + ".masterDevice=" + getMasterDevice());
		template.append(System.getProperty("line.separator"));

		if (optionType == 1)
			template.append("### -W " + beanId + ".masterDeviceSize=" + getMasterDeviceSize());
		else
			template.append("-W " + beanId + ".masterDeviceSize=" + getMasterDeviceSize());
		template.append(System.getProperty("line.separator"));

		if (optionType == 1)
			template.append("### -W " + beanId + ".masterDatabaseSize=" + getMasterDatabaseSize());
		else
			template.append("-W " + beanId + ".masterDatabaseSize=" + getMasterDatabaseSize());
		template.append(System.getProperty("line.separator"));

		if (optionType == 1)
			template.append("### -W " + beanId + ".systemProcedureDevice=" + getSystemProcedureDevice());
		else
			template.append("-W " + beanId + ".systemProcedureDevice=" + getSystemProcedureDevice());
		template.append(System.getProperty("line.separator"));

		if (optionType == 1)
			template.append("### -W " + beanId + ".systemProcedureDeviceSize=" + getSystemProcedureDeviceSize());
		else
			template.append("-W " + beanId + ".systemProcedureDeviceSize=" + getSystemProcedureDeviceSize());
		template.append(System.getProperty("line.separator"));

		if (optionType == 1)
			template.append("### -W " + beanId + ".systemProcedureDatabaseSize=" + getSystemProcedureDatabaseSize());
		else
			template.append("-W " + beanId + ".systemProcedureDatabaseSize=" + getSystemProcedureDatabaseSize());
		template.append(System.getProperty("line.separator"));

		if (optionType == 1)
			template.append("### -W " + beanId + ".systemDevice=" + getSystemDevice());
		else
			template.append("-W " + beanId + ".systemDevice=" + getSystemDevice());
		template.append(System.getProperty("line.separator"));

		if (optionType == 1)
			template.append("### -W " + beanId + ".systemDeviceSize=" + getSystemDeviceSize());
		else
			template.append("-W " + beanId + ".systemDeviceSize=" + getSystemDeviceSize());
		template.append(System.getProperty("line.separator"));

		// The last line gets no separator after it.
		if (optionType == 1)
			template.append("### -W " + beanId + ".systemDatabaseSize=" + getSystemDatabaseSize());
		else
			template.append("-W " + beanId + ".systemDatabaseSize=" + getSystemDatabaseSize());

		// The single entry pairs the localized title, the response text and the template lines.
		OptionsTemplateEntry[] readOnlyEntry = new OptionsTemplateEntry[1];
		readOnlyEntry[0] = new OptionsTemplateEntry(componentName, response.toString(), template.toString());

		return readOnlyEntry;
	}


	private static final Category LOG = Category.getInstance(ConfigASEPanel.class.getName());

	/**
	 * Each size table is indexed 0 to 3 by the page-size index from queryExit, so it needs at
	 * least four numeric entries. The array is stored as given, not copied, so later changes by
	 * the caller show through. Default tables only feed the size fields when the object is built,
	 * so setting them afterwards leaves those fields unchanged.
	 */
	public void setDefaultMasterDeviceSizes(String[] masterDevDefaultSizes)
	{
		this.masterDevDefaultSizes = masterDevDefaultSizes;
	}
	public String[] getDefaultMasterDeviceSizes()
	{
		return masterDevDefaultSizes;
	}
	public void setDefaultMasterDbSizes(String[] masterDbDefaultSizes)
	{
		this.masterDbDefaultSizes = masterDbDefaultSizes;
	}
	public String[] getDefaultMasterDbSizes()
	{
		return masterDbDefaultSizes;
	}
	/**
	 * The minimum tables are read by queryExit on every exit, so a new table takes effect on the
	 * next check.
	 */
	public void setMinimumMasterDeviceSizes(String[] masterDevMinSizes)
	{
		this.masterDevMinSizes = masterDevMinSizes;
	}
	public String[] getMinimumMasterDeviceSizes()
	{
		return masterDevMinSizes;
	}
	public void setMinimumMasterDbSizes(String[] masterDbMinSizes)
	{
		this.masterDbMinSizes = masterDbMinSizes;
	}
	public String[] getMinimumMasterDbSizes()
	{
		return masterDbMinSizes;
	}
	public void setDefaultSysprocDeviceSizes(String[] procDevDefaultSizes)
	{
		this.procDevDefaultSizes = procDevDefaultSizes;
	}
	public String[] getDefaultSysprocDeviceSizes()
	{
		return procDevDefaultSizes;
	}
	public void setDefaultSysprocDbSizes(String[] procDbDefaultSizes)
	{
		this.procDbDefaultSizes = procDbDefaultSizes;
	}
	public String[] getDefaultSysprocDbSizes()
	{
		return procDbDefaultSizes;
	}
	public void setMinimumSysprocDeviceSizes(String[] procDevMinSizes)
	{
		this.procDevMinSizes = procDevMinSizes;
	}
	public String[] getMinimumSysprocDeviceSizes()
	{
		return procDevMinSizes;
	}
	public void setMinimumSysprocDbSizes(String[] procDbMinSizes)
	{
		this.procDbMinSizes = procDbMinSizes;
	}
	public String[] getMinimumSysprocDbSizes()
	{
		return procDbMinSizes;
	}
	public void setMinimumSystemDeviceSizes(String[] systemDevMinSizes)
	{
		this.systemDevMinSizes = systemDevMinSizes;
	}
	public String[] getMinimumSystemDeviceSizes()
	{
		return systemDevMinSizes;
	}
	public void setMinimumSystemDbSizes(String[] systemDbMinSizes)
	{
		this.systemDbMinSizes = systemDbMinSizes;
	}
	public String[] getMinimumSystemDbSizes()
	{
		return systemDbMinSizes;
	}

	/**
	 * Each setter stores the value, then calls propertyChanged with the localized label for that
	 * field as the property name.
	 */
	public void setPageSize(String pageSize)
	{
		_pageSize = pageSize;
		propertyChanged(ASEResourceGetter.getString("ase_page_size"));
	}
	public String getPageSize()
	{
		return _pageSize;
	}

	/**
	 * A path set here replaces the one built by initProperties or the field initializer; queryExit
	 * checks this path for an existing file and reserves space for it.
	 */
	public void setMasterDevice(String masterDevice)
	{
		_masterDev = masterDevice;
		propertyChanged(ASEResourceGetter.getString("ase_master_dev"));
	}
	public String getMasterDevice()
	{
		return _masterDev;
	}
	public void setMasterDeviceSize(String masterDeviceSize)
	{
		_masterDevSize = masterDeviceSize;
		propertyChanged(ASEResourceGetter.getString("ase_master_dev_size"));
	}
	public String getMasterDeviceSize()
	{
		return _masterDevSize;
	}
	public void setMasterDatabaseSize(String masterDatabaseSize)
	{
		_masterDbSize = masterDatabaseSize;
		propertyChanged(ASEResourceGetter.getString("ase_master_db_size"));
	}
	public String getMasterDatabaseSize()
	{
		return _masterDbSize;
	}
	public void setSystemProcedureDevice(String systemProcedureDevice)
	{
		_sysprocDev = systemProcedureDevice;
		propertyChanged(ASEResourceGetter.getString("ase_sysproc_dev"));
	}
	public String getSystemProcedureDevice()
	{
		return _sysprocDev;
	}
	public void setSystemProcedureDeviceSize(String systemProcedureDeviceSize)
	{
		_sysprocDevSize = systemProcedureDeviceSize;
		propertyChanged(ASEResourceGetter.getString("ase_sysproc_dev_size"));
	}
	public String getSystemProcedureDeviceSize()
	{
		return _sysprocDevSize;
	}
	public void setSystemProcedureDatabaseSize(String systemProcedureDatabaseSize)
	{
		_sysprocDbSize = systemProcedureDatabaseSize;
		propertyChanged(ASEResourceGetter.getString("ase_sysproc_db_size"));
	}
	public String getSystemProcedureDatabaseSize()
	{
		return _sysprocDbSize;
	}
	public void setSystemDevice(String systemDev)
	{
		this.systemDev = systemDev;
		propertyChanged(ASEResourceGetter.getString("ase_system_dev"));
	}
	public String getSystemDevice()
	{
		return systemDev;
	}
	public void setSystemDeviceSize(String systemDevSize)
	{
		this.systemDevSize = systemDevSize;
		propertyChanged(ASEResourceGetter.getString("ase_system_dev_size"));
	}
	public String getSystemDeviceSize()
	{
		return systemDevSize;
	}
	public void setSystemDatabaseSize(String systemDbSize)
	{
		this.systemDbSize = systemDbSize;
		propertyChanged(ASEResourceGetter.getString("ase_system_db_size"));
	}
	public String getSystemDatabaseSize()
	{
		return systemDbSize;
	}

	public void setUser(String user)
	{
		// The default user is "sa", set by the field initializer.
		_user = user;
		propertyChanged(ASEResourceGetter.getString("ase_user_name"));
	}
	public String getUser()
	{
		return _user;
	}
	public void setPassword(String password)
	{
		_password = password;
		propertyChanged(ASEResourceGetter.getString("ase_user_pwd"));
	}
	public String getPassword()
	{
		return _password;
	}

	/* initial defaults */
	protected String[] masterDevDefaultSizes = { "30", "60", "120", "240" };
	protected String[] masterDbDefaultSizes = { "6", "12", "24", "48" };
	/**
	 * Minimum tables by page-size index. Example: at 16k (index 3) the master device needs at
	 * least 97 and its database at least 48.
	 */
	protected String[] masterDevMinSizes = { "13", "25", "49", "97" };
	protected String[] masterDbMinSizes = { "6", "12", "24", "48" };
	/**
	 * The system procedure tables hold the same value for every page size, so their checks do not
	 * depend on it.
	 */
	protected String[] procDevDefaultSizes = { "120", "120", "120", "120" };
	protected String[] procDbDefaultSizes = { "120", "120", "120", "120" };
	protected String[] procDevMinSizes = { "112", "112", "112", "112" };
	protected String[] procDbMinSizes = { "112", "112", "112", "112" };
	/**
	 * The system minimums double with each page-size step: 2, 4, 8 and 16.
	 */
	protected String[] systemDevMinSizes = { "2", "4", "8", "16" };
	protected String[] systemDbMinSizes = { "2", "4", "8", "16" };

	/**
	 * Holds {path, Long} pairs for space granted in full by reserveDevice; it is emptied on
	 * queryEnter and on a failed queryExit.
	 */
	private Vector reservedDevices = new Vector();

	/* defaults */
	protected String _user = "sa";
	protected String _password = "";
	protected String _pageSize = "2k";
	/**
	 * These initializers use _releaseDir as it stands at construction; initProperties builds the
	 * same paths again later.
	 */
	protected String _masterDev = _releaseDir + File.separator + "data"
		+ File.separator + "master.dat";
	/**
	 * The size defaults must stay below the tables they read, since instance field initializers
	 * run in textual order. All of them take index 0, the 2k column, whatever the page size; for
	 * example, the master device starts at 30 and its database at 6.
	 */
	protected String _masterDevSize = masterDevDefaultSizes[0];
	protected String _masterDbSize = masterDbDefaultSizes[0];
	protected String _sysprocDev = _releaseDir + File.separator + "data"
		+ File.separator + "sysprocs.dat";
	protected String _sysprocDevSize = procDevDefaultSizes[0];
	protected String _sysprocDbSize = procDbDefaultSizes[0];
	protected String systemDev = _releaseDir + File.separator + "data"
		+ File.separator + "sybsysdb.dat";
	/**
	 * The system sizes start at the 2k minimums of 2; with a 16k page size both must be raised to
	 * 16 to pass queryExit.
	 */
	protected String systemDevSize = systemDevMinSizes[0];
	protected String systemDbSize = systemDbMinSizes[0];
}
