/*
 * Swing version of the server-configuration question. In initialize, it builds a column with the
 * question label and a multi-choice list of the servers the panel offers, all of them preselected.
 * On Windows, the XP box is disabled. In entering, it attaches a forwarding listener once per
 * choice component and moves some boxes 20 pixels from the left. In exiting, it copies the
 * selections into the panel's configure flags with property notification switched off. In
 * propertyChanged, it pushes a changed flag back onto its checkbox.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.swing.DefaultSwingWizardPanelImpl;
import com.installshield.wizardx.ui.ChoiceComponent;
import com.installshield.wizardx.ui.ChoiceComponentEvent;
import com.installshield.wizardx.ui.ChoiceComponentListener;
import com.sybase.ismp.ase.lang.ASEResourceGetter;
import com.sybase.ismp.ase.wizardbean.ui.LabelComponent;
import com.sybase.ismp.ase.wizardbean.ui.UIConstants;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JPanel;

public class ConfigServerInputPanelSwingImpl
    extends DefaultSwingWizardPanelImpl
{
	public void initialize(WizardBeanEvent event)
	{
		super.initialize(event);
		_mainPanel = new JPanel();
		_mainPanel.setLayout(new ColumnLayout(UIConstants.SYB_COLUMN_LAYOUT_SPACING));
		_mainPanel.setBackground(UIConstants.SYB_BACKGROUND_COLOR);
		questionLabel = new LabelComponent(ASEResourceGetter.getString("configure_new_servers_question"),
			LabelComponent.ALIGNMENT_LEFT);
		_mainPanel.add(questionLabel, ColumnConstraints.createHorizontalFill());
		ArrayList list = new ArrayList();
		ConfigServerInputPanel configServerInputPanel = getConfigServerInputPanel();
		if (configServerInputPanel.getConfigOption(0))
			list.add(ConfigServerInputPanel.ASE_ITEM);
		if (configServerInputPanel.getConfigOption(1))
			list.add(ConfigServerInputPanel.BSRV_ITEM);
		if (configServerInputPanel.getConfigOption(2))
			list.add(ConfigServerInputPanel.MSRV_ITEM);
		// Unlike console mode, XP is listed on Windows too; there it is disabled below, so the
		// user cannot change it.
		if (configServerInputPanel.getConfigOption(3))
			list.add(ConfigServerInputPanel.XP_ITEM);
		if (configServerInputPanel.getConfigOption(4))
			list.add(ConfigServerInputPanel.WS_ITEM);
		if (configServerInputPanel.getConfigOption(5))
			list.add(ConfigServerInputPanel.TXT_ITEM);
		if (configServerInputPanel.getConfigOption(6))
			list.add(ConfigServerInputPanel.EJB_ITEM);

		// Every offered item starts out selected, with one default index per item.
		String[] items = new String[list.size()];
		int[] defaultSelections = new int[list.size()];
		for (int i = 0; i < items.length; i++)
		{
			items[i] = list.get(i).toString();
			defaultSelections[i] = i;
		}

		cc = new ChoiceComponent(items, true, 2, defaultSelections);
		_mainPanel.add(cc, ColumnConstraints.createHorizontalFill());
		getContentPane().add(_mainPanel);
		// Boxes are looked up with cc.getComponent only after createComponentUI has run, here and
		// in entering.
		questionLabel.createComponentUI();
		cc.createComponentUI();
		if (_isWindows)
		{
			// The lookup returns null when XP was not offered, so the disable step is skipped.
			Component choiceComponent = cc.getComponent(ConfigServerInputPanel.XP_ITEM);
			if (choiceComponent != null)
				choiceComponent.setEnabled(false);
		}
	}

	public void entering(WizardBeanEvent event)
	{
		super.entering(event);

		// Added once per cc on the first entry; state changes in cc are forwarded to the panel.
		if (_listenedComponent != cc)
		{
			// Remembering cc means that re-entering with the same component adds no second
			// listener, while a new component gets one of its own.
			_listenedComponent = cc;
			cc.addChoiceComponentListener(new ChoiceComponentListener()
			{
				public void choiceComponentStateChanged(ChoiceComponentEvent event1)
				{
					// Reads the cc field when the event fires rather than capturing the component
					// it was added to.
					getConfigServerInputPanel().choiceComponentStateChanged(cc, event1);
				}
			});
		}

		// Backup, monitor, XP and web services boxes are placed 20 pixels from the left, the same
		// on every entry; items not offered are skipped.
		Component choiceComponent = cc.getComponent(ConfigServerInputPanel.BSRV_ITEM);
		if (choiceComponent != null)
			choiceComponent.setLocation(20, choiceComponent.getY());
		choiceComponent = cc.getComponent(ConfigServerInputPanel.MSRV_ITEM);
		if (choiceComponent != null)
			choiceComponent.setLocation(20, choiceComponent.getY());
		choiceComponent = cc.getComponent(ConfigServerInputPanel.XP_ITEM);
		if (choiceComponent != null)
			choiceComponent.setLocation(20, choiceComponent.getY());
		choiceComponent = cc.getComponent(ConfigServerInputPanel.WS_ITEM);
		if (choiceComponent != null)
			choiceComponent.setLocation(20, choiceComponent.getY());
	}

	public void exiting(WizardBeanEvent event)
	{
		ConfigServerInputPanel configServerInputPanel = getConfigServerInputPanel();
		// Notification is off while the seven flags are written and is turned back on at the end;
		// the two calls must stay paired, including if this sequence is changed.
		configServerInputPanel.setPropertyNotification(false);
		configServerInputPanel.setConfigureAse(configServerInputPanel.isSelectedItem(cc,
			ConfigServerInputPanel.ASE_ITEM));
		configServerInputPanel.setConfigureBackup(configServerInputPanel.isSelectedItem(cc,
			ConfigServerInputPanel.BSRV_ITEM));
		configServerInputPanel.setConfigureMonitor(configServerInputPanel.isSelectedItem(cc,
			ConfigServerInputPanel.MSRV_ITEM));
		configServerInputPanel.setConfigureXp(configServerInputPanel.isSelectedItem(cc, ConfigServerInputPanel.XP_ITEM));
		configServerInputPanel.setConfigureWebServices(configServerInputPanel.isSelectedItem(cc,
			ConfigServerInputPanel.WS_ITEM));
		configServerInputPanel.setConfigureTextServer(configServerInputPanel.isSelectedItem(cc,
			ConfigServerInputPanel.TXT_ITEM));
		configServerInputPanel.setConfigureEjbServer(configServerInputPanel.isSelectedItem(cc,
			ConfigServerInputPanel.EJB_ITEM));
		configServerInputPanel.setPropertyNotification(true);
	}

	/**
	 * The property name is compared with the item label constants. For example, s equal to
	 * ASE_ITEM sets the ASE box to getConfigureAse(). Any other name only reaches the superclass.
	 */
	public void propertyChanged(String s)
	{
		super.propertyChanged(s);
		ConfigServerInputPanel configServerInputPanel = getConfigServerInputPanel();
		if (s.equals(ConfigServerInputPanel.ASE_ITEM))
			configServerInputPanel.setSelectedItem(cc, ConfigServerInputPanel.ASE_ITEM,
				configServerInputPanel.getConfigureAse());
		else if (s.equals(ConfigServerInputPanel.BSRV_ITEM))
			configServerInputPanel.setSelectedItem(cc, ConfigServerInputPanel.BSRV_ITEM,
				configServerInputPanel.getConfigureBackup());
		else if (s.equals(ConfigServerInputPanel.MSRV_ITEM))
			configServerInputPanel.setSelectedItem(cc, ConfigServerInputPanel.MSRV_ITEM,
				configServerInputPanel.getConfigureMonitor());
		else if (s.equals(ConfigServerInputPanel.XP_ITEM))
			configServerInputPanel.setSelectedItem(cc, ConfigServerInputPanel.XP_ITEM,
				configServerInputPanel.getConfigureXp());
		else if (s.equals(ConfigServerInputPanel.WS_ITEM))
			configServerInputPanel.setSelectedItem(cc, ConfigServerInputPanel.WS_ITEM,
				configServerInputPanel.getConfigureWebServices());
		else if (s.equals(ConfigServerInputPanel.TXT_ITEM))
			configServerInputPanel.setSelectedItem(cc, ConfigServerInputPanel.TXT_ITEM,
				configServerInputPanel.getConfigureTextServer());
		else if (s.equals(ConfigServerInputPanel.EJB_ITEM))
			configServerInputPanel.setSelectedItem(cc, ConfigServerInputPanel.EJB_ITEM,
				configServerInputPanel.getConfigureEjbServer());
	}

	private ConfigServerInputPanel getConfigServerInputPanel()
	{
		return (ConfigServerInputPanel) getPanel();
	}

	private boolean _isWindows = System.getProperty("os.name").toLowerCase().startsWith("win");
	/**
	 * Null until the first entering call, so the first entry always adds the listener.
	 */
	private ChoiceComponent _listenedComponent;
	protected LabelComponent questionLabel;
	protected JPanel _mainPanel;
	protected ChoiceComponent cc;

	/**
	 * Fields start as null; initialize must run before entering, exiting or propertyChanged use
	 * them.
	 */
	public ConfigServerInputPanelSwingImpl()
	{
		questionLabel = null;
		_mainPanel = null;
		cc = null;
	}
}
