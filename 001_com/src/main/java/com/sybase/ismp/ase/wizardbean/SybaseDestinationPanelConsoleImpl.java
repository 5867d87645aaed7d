/*
 * Runs the console (text-mode) form of SybaseDestinationPanel. It prompts for the install
 * directory and writes the answer back into the bean's release property.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

public class SybaseDestinationPanelConsoleImpl extends DefaultConsoleWizardPanelImpl
{

public SybaseDestinationPanelConsoleImpl()
{
}

protected void consoleInteraction( TTYDisplay ttyd )
{
	super.consoleInteraction(ttyd);

	String directory = "";
	int size = 5001;


     // get our bean from the parent
     SybaseDestinationPanel panel = getSybaseDestinationPanel();

     ttyd.setBaseIndent(3);

     // The bean's current release is offered as the default, and the reply is stored straight into
     // release.
     directory = ttyd.prompt( ASEResourceGetter.getString("destination_dir"), panel.getRelease() );
     panel.setRelease( directory );

}

private SybaseDestinationPanel getSybaseDestinationPanel()
{
  return (SybaseDestinationPanel)getPanel();
}
}
