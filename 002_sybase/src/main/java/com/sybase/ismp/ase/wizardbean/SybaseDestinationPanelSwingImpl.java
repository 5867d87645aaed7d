/*
 * Swing view of the destination panel that shows the release directory in a single file input
 * line. The line is built in initialize. It is refilled from getRelease on entering and on every
 * propertyChanged notice, and its text is written back through setRelease on exiting, so the panel
 * bean holds the value between visits.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.swing.DefaultSwingWizardPanelImpl;
import com.sybase.ismp.ase.lang.ASEResourceGetter;
import com.sybase.ismp.ase.wizardbean.ui.SwingFileInputLine;
import com.sybase.ismp.ase.wizardbean.ui.SwingGenericInputLine;
import com.sybase.ismp.ase.wizardbean.ui.SwingMultiInputPanel;

public class SybaseDestinationPanelSwingImpl extends DefaultSwingWizardPanelImpl
{
	public SybaseDestinationPanelSwingImpl()
	{
		super(); 
	}

	public void initialize(WizardBeanEvent evt)
	{
		super.initialize(evt);

		SybaseDestinationPanel destPnl = getSybaseDestinationPanel();

		String dirName = destPnl.getRelease();

		// The mnemonic is the first character of the localized destination_dir_short text.
		line = new SwingFileInputLine(ASEResourceGetter
				.getString("destination_dir"), dirName, ASEResourceGetter
				.getString("destination_dir_short")
				.charAt(0), ASEResourceGetter
				.getString("destination_dir_tt"), 25, true);

		SwingMultiInputPanel mip = new SwingMultiInputPanel(line);

		getContentPane().add(mip);

	}

	public void entering(WizardBeanEvent evt)
	{
		super.entering(evt);

		SybaseDestinationPanel destPnl = getSybaseDestinationPanel();

		String dirName = destPnl.getRelease();
		line.setValue(dirName);

	}

	public void exiting(WizardBeanEvent evt)
	{
		SybaseDestinationPanel destPnl = getSybaseDestinationPanel();

		// setRelease trims the typed text and, once the panel has been entered, echoes the value
		// back through propertyChanged.
		String dirName = line.getValue();
		destPnl.setRelease(dirName);
	}

	public void propertyChanged(String propertyName)
	{
		super.propertyChanged(propertyName);
		
		SybaseDestinationPanel destPnl = getSybaseDestinationPanel();

		String dirName = destPnl.getRelease();
		line.setValue(dirName);
	}

	private SybaseDestinationPanel getSybaseDestinationPanel()
	{
		return (SybaseDestinationPanel)getPanel();
	}

	protected SwingGenericInputLine line = null;
}
