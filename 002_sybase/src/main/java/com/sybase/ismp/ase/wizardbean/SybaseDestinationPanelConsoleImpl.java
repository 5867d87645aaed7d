/*
 * Console view of the destination panel. After the default console output, it prompts once for the
 * destination directory, offering the current release as the default answer, and stores the reply
 * through setRelease, which trims it.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

public class SybaseDestinationPanelConsoleImpl extends DefaultConsoleWizardPanelImpl
{
	public SybaseDestinationPanelConsoleImpl()
	{
		super();
	}

	protected void consoleInteraction(TTYDisplay display)
	{
		super.consoleInteraction(display);

		String errorMessage = "";

		int selection = 5001;

		SybaseDestinationPanel destPanelBean = getSybaseDestinationPanel();

		display.setBaseIndent(3);

		destPanelBean.setRelease(display.prompt(	
								ASEResourceGetter.getString("destination_dir"),
								destPanelBean.getRelease()));
	}

	private SybaseDestinationPanel getSybaseDestinationPanel()
	{
		return (SybaseDestinationPanel)getPanel();
	}
}
