package com.sybase.ismp.ase.wizardbean;

import com.installshield.util.TTYDisplay;
import com.installshield.util.TTYPrompt;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

public class ConfigSelfDiscoveryServicePanelConsoleImpl extends DefaultConsoleWizardPanelImpl
{

    private ConfigSelfDiscoveryServicePanel getConfigSelfDiscoveryServicePanel()
    {
        return (ConfigSelfDiscoveryServicePanel) getPanel();
    }

    protected void consoleInteraction(TTYDisplay display)
    {
        super.consoleInteraction(display);
        
        ConfigSelfDiscoveryServicePanel panel = getConfigSelfDiscoveryServicePanel();
     
        // indent the prompts, remembering the original indent
        int originalBaseIndent = display.getBaseIndent();
        display.setBaseIndent(3);
        
        // Prompt for appropriate adaptor
        TTYPrompt adaptor = new TTYPrompt();
        adaptor.setDescription(ASEResourceGetter.getString("adaptor"));
        adaptor.setText(ASEResourceGetter.getString("adaptor_tt"));
        adaptor.setOptions(ConfigSelfDiscoveryServicePanel.SERVICES);
        adaptor.setPromptForOptionIndex(true);

        // insert what should be the default
        if (panel.getAdaptor().equals(ConfigSelfDiscoveryServicePanel.SERVICES[0]))
        	adaptor.setDefaultValue(1);
        else
        	adaptor.setDefaultValue(2);

        int adaptorInt = display.promptInt(adaptor);

        // A result other than 1 or 2 leaves the adaptor unchanged. UDP gets no further prompts,
        // since saveDocument drops host, port and heartbeat for it.
        if (adaptorInt == 1)
        {
            // set values and make additional prompt based on initial value
        	panel.setAdaptor(ConfigSelfDiscoveryServicePanel.SERVICES[0]);

            // print blank line
 	        display.printLine();
 	        // The nested Jini prompts are indented further than the adaptor prompt.
 	        display.setBaseIndent(9);

        	// prompt user for host name - default = setting from configuration file
        	String host = display.prompt(ASEResourceGetter.getString("host_name"), 
        								 panel.getHostName());
            panel.setHostName(host);
   
        	// prompt user for port number - default = setting from configuration file
            TTYPrompt port = new TTYPrompt();
            port.setText(ASEResourceGetter.getString("port_number"));
            port.setDefaultValue(panel.getPortNumber());
            // Ports below 1025 are rejected here; no upper bound is set.
            port.setMinLegalValue(1025);
            panel.setPortNumber(display.promptInt(port));

        	// prompt user for heartbeat period - default = setting from configuration file
            TTYPrompt heartbeat = new TTYPrompt();
            heartbeat.setText(ASEResourceGetter.getString("heartbeat_period"));
            heartbeat.setDefaultValue(panel.getHeartBeatPeriod());
            // A heartbeat of 0 is accepted.
            heartbeat.setMinLegalValue(0);
            panel.setHeartBeatPeriod(display.promptInt(heartbeat));
        }
        else if (adaptorInt == 2)
        	panel.setAdaptor(ConfigSelfDiscoveryServicePanel.SERVICES[1]);

        // reset base indent value
        display.setBaseIndent(originalBaseIndent);
    }
}
