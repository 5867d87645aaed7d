package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

import org.apache.log4j.Category;

/**
 * Wizard bean for a new Monitor Server. It holds the server name, port and error log, and writes
 * them into options templates.
 */
public class ConfigMonitorPanel extends ConfigPanel
	{
	//------------------------------------------------------------------------
	//  Constructors
	//------------------------------------------------------------------------

	/**
	 * Default constructor
	 */
	public ConfigMonitorPanel()
	{
		// set the description that is shown to the user when the panel becomes active.
		setDescription("$L(com.sybase.ismp.ase.lang.ASEResourceBundle, configure_new_monitor_description)");
	}


	//------------------------------------------------------------------------
	//  Overrides ConfigPanel
	//------------------------------------------------------------------------

	/**
	 * Sets initial property values.
	 */
	protected void initProperties()
		{
		// Default port. The console view uses the same 5002 when this value fails to parse.
		_portNumber = "5002";
		super.initProperties();
		}
	//**** end initProperties


	public boolean queryEnter(WizardBeanEvent e)
	{
		return(super.queryEnter(e));
	}
	//**** end queryEnter


	public boolean entered(WizardBeanEvent e)
		{
		// NOTE: Don't call super.entered; always return true
		return(true);
		}
	//**** end entered


	public void execute (WizardBeanEvent e)
		{
		super.execute(e);
		}
	//**** end execute


	/**
	 * Validates the serverName before allowing user to proceed onward.
	 */
	public boolean queryExit(WizardBeanEvent e)
		{
		return (super.queryExit(e, "ms_server_name", "ms"));
		}
	//**** end queryExit


	//------------------------------------------------------------------------
	//  Overrides ProductBean
	//------------------------------------------------------------------------


	public OptionsTemplateEntry[] getOptionsTemplateEntries(int optionsType)
		{
		// The custom-server input panel is looked up from the tree root. When it is absent,
		// customPanelId stays empty and customReply stays false.
		WizardBean customPanel = getConfigCustomServerInputPanel(getWizardTree().getRoot());

		String customPanelId = "";
		boolean customReply = false;

		if (customPanel != null)
			{
			customPanelId = customPanel.getBeanId();
			customReply = ((ConfigCustomServerInputPanel)customPanel).getCustomConfigureMonitor();
			}

		// Only generate the entry for type 2 with a Monitor Server custom True response
		if (optionsType == 2 && !customReply)
			{
			// For type 2 the section is left out unless the custom panel exists and answered true
			// for the Monitor Server. Every other type always gets the section.
			return null;
			}

		// get the title for the section
		String optionsKey = resolveString("$P(displayName)");
		String title = ASEResourceGetter.getString("configure_new_monitor_title");

		String optionHeader = ASEResourceGetter.getString("server_options");
		StringBuffer optionSettings = new StringBuffer(optionHeader);

		// The enum lists a single value: a formatted message naming the custom panel's id, which
		// tells the reader which answer enables this section.
		optionSettings.append("<enum>");

		// the only valid value
		String valueAttr = ASEResourceGetter.getString("custom_configure_new_servers_title");
		String displayAttr = ASEResourceGetter.getAltFormatted("new_server_response_must_true",
		new Object[] { valueAttr, customPanelId });

		optionSettings.append("<value>" + displayAttr + "</value>");

		optionSettings.append("</enum>");

		// build up the values that go in the template
		String beanId = getBeanId();
		StringBuffer sb = new StringBuffer();

		// One entry per line, in the form "-W beanId.property=value", e.g. "-W
		// mon.portNumber=5002".
		sb.append("-W " + beanId + "." + "serverName=" + getServerName());
		sb.append(System.getProperty("line.separator"));

		// for type 1 the port number and error log are written as comments
		if (optionsType == 1)
			{
			// Type 1 prefixes the port and error log with "###", so only the server name is
			// written as a live entry.
			sb.append("### -W " + beanId + "." + "portNumber" + "=" + getPortNumber());
			}
		else
			{
			sb.append("-W " + beanId + "." + "portNumber" + "=" + getPortNumber());
			}
		sb.append(System.getProperty("line.separator"));

		if (optionsType == 1)
			{
			sb.append("### -W " + beanId + "." + "errorLog" + "=" + getErrorLog());
			}
		else
			{
			// No line separator follows the last entry.
			sb.append("-W " + beanId + "." + "errorLog" + "=" + getErrorLog());
			}
		return(new OptionsTemplateEntry[] {new OptionsTemplateEntry(title, optionSettings.toString(), sb.toString())});
		}
	//**** end getOptionsTemplateEntries


	//------------------------------------------------------------------------
	//  Private class data members
	//------------------------------------------------------------------------

	private static final Category LOG = Category.getInstance(ConfigMonitorPanel.class.getName());

}// end ConfigMonitorPanel.class
