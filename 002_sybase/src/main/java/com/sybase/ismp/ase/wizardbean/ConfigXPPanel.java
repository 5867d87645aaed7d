/*
 * Wizard panel for a new XP server, built on the shared ConfigPanel behaviour. It sets a default
 * port, and in execute it takes its server name from the ASE panel found in the wizard tree. Exit
 * checks go to the base class with XP-specific keys. It also builds a response-file template
 * section listing the portNumber and errorLog options, which depends on the custom-server panel
 * when that panel is present.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

import org.apache.log4j.Category;

public class ConfigXPPanel extends ConfigPanel
{
    // =========================================================================
    // OBJECT
    // =========================================================================
    public ConfigXPPanel()
    {
        // The $L token names a resource bundle and key that are resolved later into the localized
        // description.
        setDescription("$L(com.sybase.ismp.ase.lang.ASEResourceBundle, configure_new_xp_description)");
    }	// Constructor

    // =========================================================================
    // PUBLIC METHODS
    // =========================================================================
    @Override
    protected void initProperties()
    {
        // Default XP port, assigned before the base class initializes the remaining properties.
        _portNumber = "5003";
        super.initProperties();
    }

    @Override
    public boolean queryEnter(final WizardBeanEvent evt)
    {
        return super.queryEnter(evt);
    }	// queryEnter

    @Override
    public boolean entered(final WizardBeanEvent evt)
    {
        // Always accepts entry and does not call the base class.
        return true;
    }	// entered

    /**
     * Sets the server name based on the ASE server name
     */
    @Override
    public void execute(final WizardBeanEvent evt)
    {
        super.execute(evt);
        // Cast to ConfigASEPanel; if no panel is found, the next line throws NullPointerException.
        // Example: an ASE server named "myase" gives the XP name "MYASE_XP".
        final ConfigASEPanel panel = (ConfigASEPanel) getConfigASEPanel(getWizardTree().getRoot());

        // derive the default server name from the ASE server name
        setServerName(panel.getServerName().toUpperCase() + "_XP");
    }	// execute

    @Override
    public boolean queryExit(final WizardBeanEvent evt)
    {
        // Validation is delegated to the base class, with the resource key and the prefix for this
        // server type.
        return super.queryExit(evt, "xp_server_name", "xp");
    }	// queryExit

    /**
     * Creates the options template entry for this server panel.
     */
    @Override
    public OptionsTemplateEntry[] getOptionsTemplateEntries(final int reason)
    {
        // Null when the wizard tree has no custom-server input panel; cs and customConfigXP then
        // keep their defaults.
        WizardBean panel = getConfigCustomServerInputPanel(getWizardTree().getRoot());

        // if the custom panel is absent, its bean id stays empty
        String cs = "";
        boolean customConfigXP = false;
        if (panel != null)
        {
            cs = panel.getBeanId();
            customConfigXP = ((ConfigCustomServerInputPanel) panel).getCustomConfigureXp();
        }

        // For reason 2 the section is dropped entirely (null) unless custom XP configuration was
        // chosen on the custom-server panel.
        if (reason == 2)
        {
            // hide options if the XP server is not custom configured
            if (customConfigXP == false)
            {
                return null;
            }
        }

        resolveString("$P(displayName)");

        final String sectionName = ASEResourceGetter.getString("configure_new_xp_title");

        // buffer enum so we don't have to make it conditional
        final StringBuffer enums = new StringBuffer(ASEResourceGetter.getString("server_options"));
        // The enum always holds one value, a formatted message built from the servers title and
        // the custom panel's bean id, which is empty if that panel is absent.
        enums.append("<enum>");

            {
                final String servers = ASEResourceGetter.getString("custom_configure_new_servers_title");
                final Object[] args = {servers, cs};
                final String value = ASEResourceGetter.getAltFormatted("new_server_response_must_true", args);

                enums.append("<value>" + value + "</value>");
            }

        enums.append("</enum>");

        final String id = getBeanId();

        final StringBuffer options = new StringBuffer();

        options.append("-W " + id + ".portNumber=" + getPortNumber());
        options.append(System.getProperty("line.separator"));
        // For reason 1 the errorLog line is written behind "###"; for example, with id "xp" and
        // the default port this gives "-W xp.portNumber=5003" followed by "### -W
        // xp.errorLog=<current log>".
        if (reason == 1)
        {
            options.append("### -W " + id + ".errorLog=" + getErrorLog());
        }
        else
        {
            options.append("-W " + id + ".errorLog=" + getErrorLog());
        }

        final OptionsTemplateEntry option = new OptionsTemplateEntry(sectionName,
                                                                     enums.toString(),
                                                                     options.toString());
        // Always a single entry, holding the section title, the enum text and the option lines.
        return new OptionsTemplateEntry[]{option};
    }

    // =========================================================================
    // VARIABLES
    // =========================================================================
    private static final Category LOG = Category.getInstance(ConfigXPPanel.class.getName());
}
