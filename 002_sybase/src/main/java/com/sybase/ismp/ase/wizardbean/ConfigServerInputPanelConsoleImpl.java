/*
 * Drives the server-configuration question in console mode. It lists the servers the panel offers
 * and starts with all of them selected. It then lets the user change the choice and writes each
 * answer back into the panel's configure flags. On Windows, XP is not offered as an item; its flag
 * is set from the ASE answer instead. A listener forwards choice changes to the panel while the
 * prompt runs.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;
import com.installshield.wizardx.ui.ChoiceComponent;
import com.installshield.wizardx.ui.ChoiceComponentEvent;
import com.installshield.wizardx.ui.ChoiceComponentListener;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

import java.util.ArrayList;

/**
 * Display for console mode
 * 
 */
public class ConfigServerInputPanelConsoleImpl extends DefaultConsoleWizardPanelImpl
{

	protected void consoleInteraction(TTYDisplay tty)
	{
		super.consoleInteraction(tty);

		// Sets _isSunx86 only when os.name is "solaris" or "sunos" (ignoring case) and os.arch is
		// "x86".
		String osName = System.getProperty("os.name");
		if ((osName.toLowerCase().equals("solaris") || osName.toLowerCase().equals("sunos"))
			&& System.getProperty("os.arch").toLowerCase().equals("x86"))
			_isSunx86 = true;

		ArrayList list = new ArrayList();
		ConfigServerInputPanel configServerInputPanel = getConfigServerInputPanel();

		// Option indices 0 to 6 stand for ASE, backup, monitor, XP, web services, text and EJB, in
		// that order, and the list keeps that order.
		if (configServerInputPanel.getConfigOption(0))
			list.add(ConfigServerInputPanel.ASE_ITEM);
		if (configServerInputPanel.getConfigOption(1))
			list.add(ConfigServerInputPanel.BSRV_ITEM);
		if (configServerInputPanel.getConfigOption(2))
			list.add(ConfigServerInputPanel.MSRV_ITEM);
		// XP is never offered on Windows; the answers below set its flag from the ASE choice
		// instead.
		if (configServerInputPanel.getConfigOption(3) && !_isWindows)
		{
			list.add(ConfigServerInputPanel.XP_ITEM);
		}
		if (configServerInputPanel.getConfigOption(4))
			list.add(ConfigServerInputPanel.WS_ITEM);
		if (configServerInputPanel.getConfigOption(5))
			list.add(ConfigServerInputPanel.TXT_ITEM);
		if (configServerInputPanel.getConfigOption(6))
			list.add(ConfigServerInputPanel.EJB_ITEM);

		// Every offered item starts out selected: with three items offered, defaultSelections is
		// {0, 1, 2}.
		String[] items = new String[list.size()];
		int[] defaultSelections = new int[list.size()];
		for (int i = 0; i < items.length; i++)
		{
			items[i] = list.get(i).toString();
			defaultSelections[i] = i;
		}

		// A new component is built on every interaction, which replaces the cc used by any earlier
		// pass.
		cc = new ChoiceComponent(items, true, 2, defaultSelections);

		tty.printLine(ASEResourceGetter.getString("configure_new_servers_title"));
		tty.printLine(ASEResourceGetter.getString("configure_new_servers_question"));

		// The listener must be attached before consoleInteraction runs, so that changes made
		// during the prompt reach the panel.
		addEvent();

		cc.consoleInteraction();

		configServerInputPanel.setConfigureAse(configServerInputPanel.isSelectedItem(cc,
			ConfigServerInputPanel.ASE_ITEM));
		configServerInputPanel.setConfigureBackup(configServerInputPanel.isSelectedItem(cc,
			ConfigServerInputPanel.BSRV_ITEM));
		configServerInputPanel.setConfigureMonitor(configServerInputPanel.isSelectedItem(cc,
			ConfigServerInputPanel.MSRV_ITEM));
		// On Windows, selecting ASE forces XP to true, but leaving ASE unselected leaves the XP
		// flag as it was.
		if (_isWindows)
		{
			if (configServerInputPanel.isSelectedItem(cc, ConfigServerInputPanel.ASE_ITEM))
				configServerInputPanel.setConfigureXp(true);
		}
		else
		{
			configServerInputPanel.setConfigureXp(configServerInputPanel.isSelectedItem(cc,
				ConfigServerInputPanel.XP_ITEM));
		}
		configServerInputPanel.setConfigureWebServices(configServerInputPanel.isSelectedItem(cc,
			ConfigServerInputPanel.WS_ITEM));
		configServerInputPanel.setConfigureTextServer(configServerInputPanel.isSelectedItem(cc,
			ConfigServerInputPanel.TXT_ITEM));
		configServerInputPanel.setConfigureEjbServer(configServerInputPanel.isSelectedItem(cc,
			ConfigServerInputPanel.EJB_ITEM));
	}

	/**
	 * Returns the current panel
	 * 
	 * @return ConfigServerInputPanel
	 */
	private ConfigServerInputPanel getConfigServerInputPanel()
	{
		return (ConfigServerInputPanel) getPanel();
	}

	/**
	 * Add a listener that forwards ChoiceComponent state changes to the panel
	 */
	private void addEvent()
	{
		cc.addChoiceComponentListener(new ChoiceComponentListener()
		{
			public void choiceComponentStateChanged(ChoiceComponentEvent evt)
			{
				// The outer method is reached through the qualified this, and cc is read when the
				// event fires, so it refers to the current component.
				ConfigServerInputPanelConsoleImpl.this.getConfigServerInputPanel().choiceComponentStateChanged(cc, evt);
			}
		});
	}

	protected ChoiceComponent cc = null;
	/**
	 * Computed once for each instance when it is constructed.
	 */
	private boolean _isWindows = System.getProperty("os.name").toLowerCase().startsWith("win");
	private boolean _isSunx86 = false;
}
