/*
 * Runs the text server panel in console mode, prompting in order for server name, port, error log,
 * collection directory, default database and minimum then maximum sessions. Each answer is written
 * straight into the ConfigTextPanel through its setters, and later prompts use earlier answers for
 * their defaults and limits.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.util.TTYDisplay;
import com.installshield.util.TTYPrompt;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

import java.io.File;

public class ConfigTextPanelConsoleImpl extends DefaultConsoleWizardPanelImpl {

  protected void consoleInteraction(TTYDisplay display) {
    super.consoleInteraction(display);

    String temp = "";
    // Fallback used when the stored port is not a valid integer; any parse exception is ignored.
    int portNumber = 5004;

    ConfigTextPanel panel = getConfigTextPanel();

    try {
      portNumber = Integer.parseInt(panel.getPortNumber());
    } // try
    catch (Exception e) {
      // NOP.
    } // catch

    display.setBaseIndent(3);
    panel.setServerName(display.prompt(ASEResourceGetter.getString("text_server_name"), panel.getServerName()));

    TTYPrompt portNum = new TTYPrompt();
    portNum.setText(ASEResourceGetter.getString("port_number"));
    portNum.setDefaultValue(portNumber);
    // Port answers below 1025 are not accepted.
    portNum.setMinLegalValue(1025);  
    panel.setPortNumber(String.valueOf(display.promptInt(portNum)));

    String serverName = panel.getServerName();
    String installDir = panel.getServices().resolveString("$P(installLocation)");
    // Built from the server name just entered, for example server "TS" gives
    // <installLocation>/<ASE folder>/install/TS.log, rather than showing the stored error log.
    temp = installDir + File.separator + panel.getSybaseAse() + File.separator + "install" + File.separator + serverName + ".log";

    panel.setErrorLog(display.prompt(ASEResourceGetter.getString("error_log"), temp));

    panel.setTextCollectionDirectory(display.prompt(ASEResourceGetter.getString("text_collection_dir"), panel.getTextCollectionDirectory()));
    panel.setTextDefaultDatabase(display.prompt(ASEResourceGetter.getString("text_default_db"), panel.getTextDefaultDatabase()));

    TTYPrompt minSession = new TTYPrompt();
    minSession.setText(ASEResourceGetter.getString("text_min_session"));
    minSession.setDefaultValue(Integer.parseInt(panel.getTextMinimumSession()));
    int iMinSession = display.promptInt(minSession);
    panel.setTextMinimumSession(String.valueOf(iMinSession));

    TTYPrompt maxSession = new TTYPrompt();
    maxSession.setText(ASEResourceGetter.getString("text_max_session"));
    // The maximum may not be below the minimum just entered.
    maxSession.setMinLegalValue(iMinSession);
    int iMaxSession = Integer.parseInt(panel.getTextMaximumSession());

    // If the stored maximum is below the new minimum, for example minimum 150 and maximum 100, the
    // default offered is raised to 150.
    if (iMinSession > iMaxSession) {
      maxSession.setDefaultValue(iMinSession);
    } else {
      maxSession.setDefaultValue(iMaxSession);
    } // else

    panel.setTextMaximumSession(String.valueOf(display.promptInt(maxSession)));

  } // consoleInteraction()


  private ConfigTextPanel getConfigTextPanel() {
    return (ConfigTextPanel) getPanel();
  } // getConfigTextPanel()

} // class ConfigTextPanelConsoleImpl
