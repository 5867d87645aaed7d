/*
 * Handles the EJB server panel of the installer wizard, building on ConfigPanel. It sets a default
 * port number and checks its input on exit through the parent's queryExit with EJB-specific keys.
 * It also produces one options-template entry holding the port number. That entry refers to the
 * custom-configuration panel found from the wizard tree's root, and for targetType 2 that panel's
 * EJB flag decides whether the entry is written at all.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

import org.apache.log4j.Category;

public class ConfigEJBPanel extends ConfigPanel	{
	
	/**
		Constructor for the EJB server configuration panel. The description is
		resolved from ASEResourceBundle for localization.
	*/
	public ConfigEJBPanel() 	{
		setDescription("$L(com.sybase.ismp.ase.lang.ASEResourceBundle, configure_new_ejb_description)");		
	}	
	
	/**
	 * The default port is assigned before the parent's initProperties runs.
	 */
	protected void initProperties()	{
		_portNumber="9000";
		
		super.initProperties();
	}
	
	public boolean queryEnter(WizardBeanEvent evt)	{
		
		boolean success=super.queryEnter(evt);				
		
		return success;
	}
	
	/**
	 * Returns true without calling the parent, so entering this panel does no work here.
	 */
	public boolean entered(WizardBeanEvent evt)	{
		boolean success=true;
				
		return success;
	}
	
	public void execute(WizardBeanEvent evt)	{
		super.execute(evt);
	}
	
	public boolean queryExit(WizardBeanEvent evt)	{
		return super.queryExit(evt,"ejb_server_name","ejb");
	}
	
	/**
	 * When no custom-configuration panel is found, the bean id stays empty and customConfigMode
	 * stays false. A targetType of 2 then gets null, and any other type still gets an entry whose
	 * note names an empty bean id. For a bean id ejb1 whose getPortNumber returns 9000, the value
	 * reads -W ejb1.portNumber=9000.
	 */
	public OptionsTemplateEntry[] getOptionsTemplateEntries(int targetType)	{
		OptionsTemplateEntry entries[];
	
		WizardBean ccPanel = getConfigCustomServerInputPanel(this.getWizardTree().getRoot());
		String ccBeanId = "";
		boolean customConfigMode=false;
		if ( ccPanel != null ) {
			ccBeanId = ccPanel.getBeanId();
			customConfigMode=((ConfigCustomServerInputPanel)ccPanel).getCustomConfigureEjbServer();
		}
		
		// for recorded options, only write the entry when custom configuration is on
		if ( targetType == 2 &&
		     customConfigMode == false ) 
		{
		
			return null;
		}
		
		resolveString("$P(displayName)");
		
		String optionsTitle_label = "configure_new_ejb_title";

		String optionsTitle = ASEResourceGetter.getString(optionsTitle_label);

		StringBuffer optionsDescription = 	new StringBuffer("");
		optionsDescription.append(ASEResourceGetter.getString("server_options"));
		
		optionsDescription.append("<enum>");	

		String msf1 = ASEResourceGetter.getString("custom_configure_new_servers_title");
		// The arguments are the custom-configuration title followed by that panel's bean id, and
		// they fill the formatted note inside the enum value.
		Object[] args = {msf1, ccBeanId};
		
		optionsDescription.append("<value>"+ASEResourceGetter.getAltFormatted(
				"new_server_response_must_true",args) +"</value>");

		optionsDescription.append("</enum>");
		
		String optionsKey = this.getBeanId();				
		
		StringBuffer optionsValue = new StringBuffer("-W "+optionsKey+".portNumber=");	
		optionsValue.append(this.getPortNumber());
		
		entries = new OptionsTemplateEntry[1];
				
		entries[0] = new OptionsTemplateEntry(optionsTitle,optionsDescription.toString(),
											  optionsValue.toString());

		return entries;
	}
	
	/**
	 * The sybaseEjb bean property is backed by _ejbDir.
	 */
	public void setSybaseEjb(String sybaseEjb)	{
		_ejbDir = sybaseEjb;
	}
	
	public String getSybaseEjb()	{
		return _ejbDir;
	}
	
	
	// -- STATIC
	
	private static final Category LOG = Category.getInstance(ConfigEJBPanel.class.getName());
	
	// -- VARIABLES VISIBLE AND INITIALIZED BY THE BEAN INFO OBJECT CLASS --
	
	/** EJB server directory */
	private String _ejbDir = "EJB-12_5";
}
