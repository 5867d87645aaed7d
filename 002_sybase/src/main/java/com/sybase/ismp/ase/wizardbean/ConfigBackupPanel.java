/*
 * Wizard panel that collects the Backup server's name, port and error log on top of the shared
 * ConfigPanel logic. It sets a default port of 5001 before ConfigPanel's initProperties runs, and
 * on exit it passes the "bs_server_name" key and "bs" prefix to ConfigPanel's validation. It also
 * builds one options-template entry with -W lines for serverName, portNumber and errorLog. For
 * template type 2, that entry is made only when the custom server input panel asks for a custom
 * Backup configuration.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

import org.apache.log4j.Category;

public class ConfigBackupPanel extends ConfigPanel
{
    // the wizard panel constructor
	public ConfigBackupPanel()
	{
		setDescription("$L(com.sybase.ismp.ase.lang.ASEResourceBundle, configure_new_backup_description)");
	}

    // get the wizard configuration settings
	protected void initProperties()
	{
		// set the default port number
		_portNumber = "5001";
		super.initProperties();
	}

	public boolean queryEnter(WizardBeanEvent evt)
	{
		return super.queryEnter(evt);
	}


	public boolean entered(WizardBeanEvent evt)
	{
	    return true;
	}


	public void execute(WizardBeanEvent evt) {
        super.execute(evt);
    }


	public boolean queryExit( WizardBeanEvent evt )
	{
	    //  validate passed values
        return super.queryExit( evt, "bs_server_name", "bs" );
	}


	// get the options template entry
	public OptionsTemplateEntry[] getOptionsTemplateEntries( int templateEntryType )
	{
	    // Searches the whole wizard tree for the custom server input panel; if none is found, the
	    // bean id stays "" and the custom flag stays false, so a type 2 request returns null.
	    WizardBean customServerPanel = getConfigCustomServerInputPanel( getWizardTree().getRoot() );
	    String customServerBeanId = "";
	    boolean customConfigureServer = false;

	    if ( customServerPanel != null )
	    {
	        customServerBeanId = customServerPanel.getBeanId();
	        customConfigureServer = ( ( ConfigCustomServerInputPanel )customServerPanel ).getCustomConfigureBackup();
	    }

	    // if not customizing this server we do not need to generate a template entry for it
	    if ( ( templateEntryType == 2 ) && ( customConfigureServer == false ) )
	        return null;

        resolveString( "$P(displayName)" );
        String title = ASEResourceGetter.getString( "configure_new_backup_title" );

        // build the prompt
	    StringBuffer prompt = new StringBuffer( ASEResourceGetter.getString( "server_options" ) );
	    // The prompt holds a single enum value: a formatted message built from the
	    // custom-configure title and that panel's bean id.
	    prompt.append( "<enum>" );

	    String tempString = ASEResourceGetter.getString( "custom_configure_new_servers_title" );
	    Object args[] = { tempString, customServerBeanId };
        prompt.append( "<value>" + ASEResourceGetter.getAltFormatted( "new_server_response_must_true", args ) + "</value>" );
        prompt.append( "</enum>" );

	    String beanId = getBeanId();
	    StringBuffer optionString = new StringBuffer();

	    // add bean entries
	    optionString.append( "-W " + beanId + ".serverName="+getServerName() );
	    // Uses the platform line separator, so each -W option sits on its own line in the
	    // generated text.
	    optionString.append( System.getProperty( "line.separator" ) );
	    // type 1 writes the port and error log entries commented out
	    if ( templateEntryType == 1 )
	        optionString.append( "### -W " + beanId + ".portNumber="+getPortNumber() );
	    else
	        optionString.append( "-W " + beanId + ".portNumber="+getPortNumber() );
	    optionString.append( System.getProperty( "line.separator" ) );

	    // For example, type 1 with bean id B yields "-W B.serverName=...", "### -W
	    // B.portNumber=..." and "### -W B.errorLog=...", while any other type yields all three
	    // lines without the "### " prefix.
	    if ( templateEntryType == 1 )
	        optionString.append( "### -W " + beanId + ".errorLog="+getErrorLog() );
	    else
	        optionString.append( "-W " + beanId + ".errorLog="+getErrorLog() );

	    OptionsTemplateEntry optionTemplateEntry = new OptionsTemplateEntry( title, prompt.toString(), optionString.toString() );

	    // Always exactly one entry, whenever it does not return null.
	    return new OptionsTemplateEntry[] { optionTemplateEntry };
	}


    private static final Category LOG = Category.getInstance( ConfigBackupPanel.class.getName() );
}
