package com.sybase.ismp.ase.wizardbean;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizardx.ui.ChoiceComponent;
import com.installshield.wizardx.ui.ChoiceComponentEvent;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

import java.awt.Component;
import java.util.Vector;

/**
 * Panel that asks which new servers to configure after the installation: the database server,
 * and with it Backup, Monitor and XP Server and Web Services, and the Full-Text Search and EJB
 * Servers.
 * A server is offered (getConfigOption) when the product bean that installs it is active; an
 * empty product bean id offers it always. The text server is not offered on Windows. The later
 * panels read the seven configure flags.
 */
public class ConfigServerInputPanel extends WizardPanel
{
	public ConfigServerInputPanel()
	{
		setDescription("$L(com.sybase.ismp.ase.lang.ASEResourceBundle, configure_new_servers_description)");
	}

	/**
	 * Without a user interface: a server that cannot be offered is not configured, as the views
	 * would leave it.
	 */
	public void execute(WizardBeanEvent event)
	{
		super.execute(event);
		for (int i = ConfigCustomServerInputPanel.ASE; i <= ConfigCustomServerInputPanel.EJB; i++)
		{
			if (!getConfigOption(i))
				setConfigure(i, false);
		}
	}

	/**
	 * Whether the server at index (ConfigCustomServerInputPanel.ASE to EJB: ase, bs, ms, xp, ws,
	 * txt, ejb) may be offered.
	 */
	public boolean getConfigOption(int index)
	{
		switch (index)
		{
			case ConfigCustomServerInputPanel.ASE:
			case ConfigCustomServerInputPanel.BS:
			case ConfigCustomServerInputPanel.MS:
			case ConfigCustomServerInputPanel.XP:
				return isProductActive(_aseProductBeanId);
			case ConfigCustomServerInputPanel.WS:
				return isProductActive(_webServicesProductBeanId);
			case ConfigCustomServerInputPanel.TXT:
				return !_isWindows && isProductActive(_textServerProductBeanId);
			case ConfigCustomServerInputPanel.EJB:
				return isProductActive(_ejbServerProductBeanId);
			default:
				return false;
		}
	}

	public boolean isSelectedItem(ChoiceComponent cc, String item)
	{
		String[] selected = cc.getSelectedItems();
		for (int i = 0; i < selected.length; i++)
		{
			if (selected[i].equals(item))
				return true;
		}
		return false;
	}

	/**
	 * Selects or deselects item in cc, keeping the other selections. An item that is not an
	 * option changes nothing.
	 */
	public void setSelectedItem(ChoiceComponent cc, String item, boolean selected)
	{
		String[] options = cc.getOptions();
		Vector indexes = new Vector();
		for (int i = 0; i < options.length; i++)
		{
			boolean select = options[i].equals(item) ? selected : isSelectedItem(cc, options[i]);
			if (select)
				indexes.addElement(new Integer(i));
		}
		int[] selectedIndexes = new int[indexes.size()];
		for (int i = 0; i < selectedIndexes.length; i++)
			selectedIndexes[i] = ((Integer) indexes.elementAt(i)).intValue();
		cc.setSelectedIndexes(selectedIndexes);
	}

	/**
	 * Backup, Monitor and XP Server and Web Services are configured with the new database server
	 * (the views indent them under it). Deselecting the database server deselects them and, where
	 * they are shown as buttons, disables them; selecting it selects and enables them again.
	 * Selecting one of them on the console, where nothing is disabled, selects the database server
	 * too. On Windows XP Server follows the database server and cannot be changed on its own.
	 */
	public void choiceComponentStateChanged(ChoiceComponent cc, ChoiceComponentEvent evt)
	{
		String[] dependents = { BSRV_ITEM, MSRV_ITEM, XP_ITEM, WS_ITEM };
		if (evt.getItem().equals(ASE_ITEM))
		{
			boolean ase = isSelectedItem(cc, ASE_ITEM);
			for (int i = 0; i < dependents.length; i++)
			{
				setSelectedItem(cc, dependents[i], ase);
				Component component = cc.getComponent(dependents[i]);
				if (component != null && !(_isWindows && dependents[i].equals(XP_ITEM)))
					component.setEnabled(ase);
			}
		}
		else if (evt.isSelected() && !isSelectedItem(cc, ASE_ITEM))
		{
			for (int i = 0; i < dependents.length; i++)
			{
				if (evt.getItem().equals(dependents[i]))
					setSelectedItem(cc, ASE_ITEM, true);
			}
		}
	}

	/**
	 * One "-W" line per server with its configure flag.
	 */
	public OptionsTemplateEntry[] getOptionsTemplateEntries(int templateType)
	{
		String title = ASEResourceGetter.getString("configure_new_servers_title");
		StringBuffer description = new StringBuffer(ASEResourceGetter.getString("configure_new_servers_question"));
		description.append("<enum>");
		description.append("<value>" + ASEResourceGetter.getString("custom_configure_new_server_response_true") + "</value>");
		description.append("<value>" + ASEResourceGetter.getString("custom_configure_new_server_response_false") + "</value>");
		description.append("</enum>");

		String[] properties = { "configureAse", "configureBackup", "configureMonitor", "configureXp",
			"configureWebServices", "configureTextServer", "configureEjbServer" };
		String newline = System.getProperty("line.separator");
		StringBuffer value = new StringBuffer();
		for (int i = 0; i < properties.length; i++)
		{
			if (i > 0)
				value.append(newline);
			value.append("-W " + getBeanId() + "." + properties[i] + "=" + getConfigure(i));
		}
		return new OptionsTemplateEntry[] { new OptionsTemplateEntry(title, description.toString(), value.toString()) };
	}

	public boolean getConfigureAse()
	{
		return _configure[ConfigCustomServerInputPanel.ASE];
	}

	public void setConfigureAse(boolean value)
	{
		setConfigure(ConfigCustomServerInputPanel.ASE, value);
	}

	public boolean getConfigureBackup()
	{
		return _configure[ConfigCustomServerInputPanel.BS];
	}

	public void setConfigureBackup(boolean value)
	{
		setConfigure(ConfigCustomServerInputPanel.BS, value);
	}

	public boolean getConfigureMonitor()
	{
		return _configure[ConfigCustomServerInputPanel.MS];
	}

	public void setConfigureMonitor(boolean value)
	{
		setConfigure(ConfigCustomServerInputPanel.MS, value);
	}

	public boolean getConfigureXp()
	{
		return _configure[ConfigCustomServerInputPanel.XP];
	}

	public void setConfigureXp(boolean value)
	{
		setConfigure(ConfigCustomServerInputPanel.XP, value);
	}

	public boolean getConfigureWebServices()
	{
		return _configure[ConfigCustomServerInputPanel.WS];
	}

	public void setConfigureWebServices(boolean value)
	{
		setConfigure(ConfigCustomServerInputPanel.WS, value);
	}

	public boolean getConfigureTextServer()
	{
		return _configure[ConfigCustomServerInputPanel.TXT];
	}

	public void setConfigureTextServer(boolean value)
	{
		setConfigure(ConfigCustomServerInputPanel.TXT, value);
	}

	public boolean getConfigureEjbServer()
	{
		return _configure[ConfigCustomServerInputPanel.EJB];
	}

	public void setConfigureEjbServer(boolean value)
	{
		setConfigure(ConfigCustomServerInputPanel.EJB, value);
	}

	public String getAseProductBeanId()
	{
		return _aseProductBeanId;
	}

	public void setAseProductBeanId(String value)
	{
		_aseProductBeanId = value;
	}

	public String getTextServerProductBeanId()
	{
		return _textServerProductBeanId;
	}

	public void setTextServerProductBeanId(String value)
	{
		_textServerProductBeanId = value;
	}

	public String getEjbServerProductBeanId()
	{
		return _ejbServerProductBeanId;
	}

	public void setEjbServerProductBeanId(String value)
	{
		_ejbServerProductBeanId = value;
	}

	public String getWebServicesProductBeanId()
	{
		return _webServicesProductBeanId;
	}

	public void setWebServicesProductBeanId(String value)
	{
		_webServicesProductBeanId = value;
	}

	private boolean getConfigure(int index)
	{
		return _configure[index];
	}

	/**
	 * Each flag notifies the views under its item's name, which is how they find the box to set.
	 */
	private void setConfigure(int index, boolean value)
	{
		_configure[index] = value;
		propertyChanged(ITEMS[index]);
	}

	/**
	 * Whether the product bean is active in the product tree; an empty id counts as active, a
	 * product service failure as not active.
	 */
	private boolean isProductActive(String beanId)
	{
		if (beanId == null || beanId.trim().length() == 0)
			return true;
		try
		{
			ProductService service = (ProductService) getService("productService");
			Object active = service.getProductBeanProperty(Wizard.PRODUCT_SOURCE, beanId.trim(), "active");
			return Boolean.TRUE.equals(active);
		}
		catch (Exception e)
		{
			logEvent(this, "err", e);
			return false;
		}
	}

	/**
	 * The items' names come from the resource bundle, so they follow the locale. They are the
	 * options the views show and the names of the flags' property changes.
	 */
	public static final String ASE_ITEM = ASEResourceGetter.getString("configure_new_ase");
	public static final String BSRV_ITEM = ASEResourceGetter.getString("configure_new_bsrv");
	public static final String MSRV_ITEM = ASEResourceGetter.getString("configure_new_msrv");
	public static final String XP_ITEM = ASEResourceGetter.getString("configure_new_xp");
	public static final String WS_ITEM = ASEResourceGetter.getString("configure_new_ws");
	public static final String TXT_ITEM = ASEResourceGetter.getString("configure_new_efts");
	public static final String EJB_ITEM = ASEResourceGetter.getString("configure_new_ejb");

	/**
	 * Indexed like the flags: ConfigCustomServerInputPanel.ASE to EJB.
	 */
	private static final String[] ITEMS = { ASE_ITEM, BSRV_ITEM, MSRV_ITEM, XP_ITEM, WS_ITEM, TXT_ITEM, EJB_ITEM };

	/**
	 * Every server is configured until the user or an option says otherwise, as the views start
	 * with every offered server selected.
	 */
	private boolean[] _configure = { true, true, true, true, true, true, true };
	private String _aseProductBeanId = "";
	private String _textServerProductBeanId = "";
	private String _ejbServerProductBeanId = "";
	private String _webServicesProductBeanId = "";
	private boolean _isWindows = System.getProperty("os.name").toLowerCase().startsWith("win");
}
