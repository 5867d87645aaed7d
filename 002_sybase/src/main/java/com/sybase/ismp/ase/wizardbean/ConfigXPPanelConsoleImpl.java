package com.sybase.ismp.ase.wizardbean;

import com.installshield.util.TTYDisplay;
import com.installshield.util.TTYPrompt;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

/**
 * Console implementation class for <code>ConfigXPPanel</code>. When the Wizard is run in console
 * mode, an instance of this class will be created, and its individual methods will be called at the
 * appropriate times during the panel's life cycle.
 *
 */
public class ConfigXPPanelConsoleImpl extends DefaultConsoleWizardPanelImpl {
    /**
     * This callback allows the implementation class to interact with the user through the console.
     *
     * @param display
     *            An object that can be used to display information to the console.
     */
    protected void consoleInteraction(TTYDisplay display) {
        super.consoleInteraction(display);

        String message = "";
        ConfigXPPanel pnl = getConfigXPPanel();

        // 5003, the XP server's default, is offered when the panel's port is unset or not a
        // number. Parse failures are ignored on purpose.
        int portNum = 5003;
        try {
            portNum = Integer.parseInt(pnl.getPortNumber());
        } catch (Exception e) {
        }

        display.setBaseIndent(3);  // sub the panel level indent

        TTYPrompt tp = new TTYPrompt();
        tp.setText(ASEResourceGetter.getString("port_number"));
        tp.setDefaultValue(portNum);
        // Values below 1025 are refused. The Swing port field uses the same lower bound.
        tp.setMinLegalValue(1025);
        pnl.setPortNumber(String.valueOf(display.promptInt(tp)));

        // The error log is prompted for only off Windows. On Windows the panel keeps its current
        // value.
        if (!isWindows) {
            pnl.setErrorLog(display.prompt(ASEResourceGetter.getString("error_log"),
                    pnl.getErrorLog()));
        }
    }

    /**
     * Gets the associated panel instance.
     *
     * @return The panel instance.
     */
    private ConfigXPPanel getConfigXPPanel() {
        return (ConfigXPPanel) getPanel();
    }
    
    private boolean isWindows = false;
    {
        // This initializer runs after the field initializer above, so it decides the final value.
        isWindows = System.getProperty("os.name").toLowerCase().startsWith("win");
    }
}
