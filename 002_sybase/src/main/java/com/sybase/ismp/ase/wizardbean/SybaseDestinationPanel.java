/*
 * Wizard panel bean that picks, checks and records the install destination directory held in
 * _release. The default comes from getProductInstallLocation. It tries, in order, the product
 * bean's installLocation, then the absoluteInstallLocation of a registered earlier install, then
 * the SYBASE environment variable, then a sybase directory derived from the installer directory.
 * queryEnter fills in _release only when it is still empty. Both queryExit and execute run
 * validateDestination, then write the location into the product tree and test that the VPD file
 * can be read and written. The Swing and console views read and write _release through getRelease
 * and setRelease.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.product.Product;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.StringUtils;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.sybase.ismp.ase.OSUtil;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Stack;
import java.util.Vector;

import org.apache.log4j.Category;

public class SybaseDestinationPanel extends WizardPanel
{

	public SybaseDestinationPanel()
	{
		setDescription("$L(com.sybase.ismp.ase.lang.ASEResourceBundle, destination_dir_description)");
	}

	/**
	 * Returns the first usable candidate in priority order. A null installLocation falls through
	 * to the next source, while a ServiceException at any step returns an empty string rather than
	 * null.
	 */
	private String getProductInstallLocation()
	{
		String loc = "";
		boolean bIsWindows = OSUtil.isOperatingSystemOk(0);
		try
		{
			ProductService svc = (ProductService) getService("productService");

			loc = (String) svc.getProductBeanProperty(productURL,
					null, "installLocation");
			// first try to pull the location from the product bean.
			if (loc != null)
			{
				logEvent(
						this,
						"dbg",
						"Product bean installLocation="
								+ loc);
				return loc;
			}

			// then check the registry for a prior install with absolute
			// install location
			if (bIsWindows)
			{
				Product product = (Product) (svc
						.getSoftwareObjectTree(productURL)
						.getRoot());
				// The previous-install lookup runs only on the isOperatingSystemOk(0) platform,
				// and only when the registry holds a software object for this product's UID.
				if (((RegistryService) getService("registryService"))
						.getNewestSoftwareObject(product.getKey().getUID()) != null)
				{
					loc = (String) svc
							.getProductBeanProperty(
									productURL,
									null,
									"absoluteInstallLocation");

					if (loc != null)
					{
						resolveString(loc);
						logEvent(
								this,
								"dbg",
								"location of previous install: "
										+ loc);
						return loc;
					}
				}
			}

			// then check the $SYBASE variable
			loc = resolveString("$E(SYBASE)");
			// The code treats an empty result or the literal text null from $E(SYBASE) as absent
			// and moves on to the installer-relative default.
			if (loc != null
					&& loc.length() != 0
					&& !loc.equals("null"))
			{
				logEvent(this, "dbg",
						"location of $SYBASE:" + loc);
				return loc;
			}
			else if (bIsWindows){
			// fall back to a sybase directory beside the installer's directory
			loc = resolveString("$N($D(install)/../sybase)");
			}
			else{
			loc = 	resolveString("$D(install)/sybase");
			}
			logEvent(this, "dbg", "default location:" + loc);

			return loc;
		}
		catch (ServiceException ex)
		{
			LOG.error(ex);
			return "";
		}

	}

	/**
	 * The window is marked busy around the service lookups. hasEntered is set before setRelease,
	 * so the default is announced to the views through propertyChanged. fileService is cached here
	 * for validateDestination. Any exception is logged, and the panel is still entered.
	 */
	public boolean queryEnter(WizardBeanEvent evt)
	{

		WizardUI ui = evt.getUserInterface();
		if (ui != null)
		{
			ui.setBusy();
		}

		super.queryEnter(evt);
		hasEntered = true;

		if (ui instanceof ConsoleWizardUI)
		{
			setDescription("$L(com.sybase.ismp.ase.lang.ASEResourceBundle, destination_dir_description_console)");
		}

		try
		{
			fileService = (FileService) getService("fileService");

			String location = getProductInstallLocation();

			// A release that is already set, for example from an earlier visit, is kept; only an
			// empty one receives the default.
			if (location != null && getRelease().length() == 0)
			{
				setRelease(resolveString(location));
			}

		}
		catch (Exception e)
		{
			LOG.error(e);
		}

		if (ui != null)
		{
			ui.clearBusy();
		}

		return true;
	}

	public boolean entered(WizardBeanEvent evt)
	{
		if (super.entered(evt))
		{
			// The base title is captured once, so re-entering the panel does not stack the suffix;
			// exited restores it.
			if (origTitle.length() == 0)
			{
				origTitle = getWizard().getTitle();
			}
			getWizard().setTitle(
					origTitle
							+ " - "
							+ ASEResourceGetter
									.getString("destination_title"));
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * The product tree is updated whenever validation passed, even if the VPD check then blocks
	 * the exit.
	 */
	public boolean queryExit(WizardBeanEvent event)
	{
		boolean canExit = true;
		String location = getRelease();

		canExit = validateDestination(event);

		if (canExit)
		{
			canExit = verifyVPD(event);

			updateProductTree(location);

		}

		if (canExit)
		{
			logEvent(this, "dbg", "install location:" + location);
		}

		return canExit;
	}

	public void exited(WizardBeanEvent evt)
	{
		super.exited(evt);
		getWizard().setTitle(origTitle);
	}

	/**
	 * Method considered by Builder tooling.
	 * 
	 * @param builder
	 *            The builder support object to operate on.
	 */
	public void build(WizardBuilderSupport builder)
	{
		try
		{
			// Lists the packages and classes the builder must bundle with this bean, including the
			// Swing and console views. A failure is printed and logged but not rethrown.
			builder.putPackage("com.sybase.ismp.ase.wizardbean.ui");
			builder.putClass("com.sybase.ismp.ase.wizardbean.PropertyInspector");

			builder.putPackage("com.sybase.ismp.ase.lang");
			builder.putClass("com.sybase.ismp.ase.TypedKeyInfo");

			builder.putPackage("com.installshield.wizard.i18n");
			builder.putPackage("com.installshield.product.i18n");
			builder.putClass("com.sybase.ismp.ase.AWTMnemonicLibrary");
			builder.putClass("com.sybase.ismp.ase.AWTMnemonicLibrary$1");
			builder.putPackage("com.installshield.wizardx.ui");

			builder.putClass("com.sybase.ismp.ase.wizardbean.SybaseDestinationPanel");
			builder
					.putClass("com.sybase.ismp.ase.wizardbean.SybaseDestinationPanelSwingImpl");
			builder
					.putClass("com.sybase.ismp.ase.wizardbean.SybaseDestinationPanelBeanInfo");
			builder
					.putClass("com.sybase.ismp.ase.wizardbean.SybaseDestinationPanelConsoleImpl");
			builder.putClass("com.sybase.ismp.ase.OSInfo");
			builder.putClass("com.sybase.ismp.ase.OSUtil");

			builder.putPackage("com.installshield.beans.editors");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			builder.logEvent(this, "err", e.getMessage());
		}
	}


	/**
	 * @return boolean
	 */
	private boolean validateDestination(WizardBeanEvent evt)
	{
		/*
		 * the destination dir must not be an empty string
		 */
		if (StringUtils.isWhitespace(_release))
		{
			// An empty or whitespace-only release is rejected first, with the standard product
			// message.
			showLocalizedErrorMsg(
					"com.installshield.product.i18n.ProductResources",
					"DestinationPanel.destinationDirectory",
					"DestinationPanel.specifyDirectory");
			return false;
		}

		// only check spaces if not on Windows
		if (!OSUtil.isOperatingSystemOk(0))
		{ 		
			// Off the isOperatingSystemOk(0) platform, a path containing any space, such as
			// /opt/my sybase, is rejected with the path quoted in the message.
			if (_release.indexOf(' ') != -1)
			{
			    showErrorMsg(LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "DestinationPanel.destinationDirectory"), 
			    		ASEResourceGetter.getAltFormatted("destination_contains_spaces", new String[] { _release }));
			    return false;
			}
		}

		try
		{
			// The file service's own name check runs next; its exception message becomes the error
			// text.
			fileService.validateFileName(_release);
		}
		catch (ServiceException e)
		{
			showErrorMsg(LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "DestinationPanel.destinationDirectory"), e.getMessage());
			return false;
		}

		/*
		 * if the destination does not exist or is not empty then bring up a
		 * confirm dialog, but not if we are running in silent mode
		 */
		try
		{
			// In silent mode neither confirmation prompt appears, so a missing or non-empty
			// directory is accepted without asking.
			if (!isInSilentMode())
			{
				// For a missing directory the user must answer yes. The no choice is passed as the
				// default, and choosing it fails validation.
				if (!fileService.fileExists(_release))
				{
					String action = resolveString("$L(com.installshield.wizard.i18n.WizardResources, yes)");
					String abort = resolveString("$L(com.installshield.wizard.i18n.WizardResources, no)");
					String r = (String) getServices().getUserInput(
							LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "DestinationPanel.destinationDirectory"),
							LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "DestinationPanel.directoryNotExist"),
							new String[] { action, abort }, abort);
					if (r.equals(abort))
						return false;
				}
				else if (Arrays.asList(fileService.getDirectoryList(_release, 0)).size() != 0)
				{
					// Reached only when the directory exists and lists at least one entry, so
					// installing into it needs confirmation.
					String additionalWarning = "";
					if (OSUtil.isOperatingSystemOk(0))
					{
						try
						{
							// On the isOperatingSystemOk(0) platform, an extra warning is added
							// when the suite display name lacks Adaptive. A failure while
							// resolving the name leaves the warning empty.
							if (resolveString("$P(suite.displayName)").indexOf("Adaptive") < 0)
							{
								additionalWarning = ASEResourceGetter.getString("install_over_pre1251ASE");
							}
						}
						catch (Exception e)
						{
						}
					}
					String msg = ASEResourceGetter.getAltFormatted("install_into_existing", new String[]{additionalWarning});
					String action1 = resolveString("$L(com.installshield.wizard.i18n.WizardResources, yes)");
					String abort1 = resolveString("$L(com.installshield.wizard.i18n.WizardResources, no)");
					String r = (String) getServices().getUserInput(LocalizedStringResolver
									.resolve("com.installshield.product.i18n.ProductResources", "DestinationPanel.destinationDirectory"),
									msg, new String[] { action1, abort1 }, abort1);

					if (r.equals(abort1))
						return false;
				}
			}
		}
		catch (Exception e)
		{
			// Any failure while checking or prompting counts as a failed validation.
			LOG.error(e);
			return false;
		}

		/*
		 * the target directory itself must be writable
		 */
		if (!isDirectoryWritable(_release))
		{
			// isDirectoryWritable has already shown its own message whenever it returns false, so
			// none is added here.
			return false;
		}

		return true;
	}

	/**
	 * Shows an error dialog, or in silent mode prints the title and message to standard error. Any
	 * failure is turned into an Error, which propagates out of the caller.
	 */
	private void showErrorMsg(String title, String msg)
	{
		try
		{
			if (isInSilentMode())
			{
				System.err.println(title);
				System.err.println(msg);
			}
			else
				getWizard().getServices().displayUserMessage(title, msg,
						4);
		}
		catch (Exception e)
		{
			throw new Error();
		}
	}

	/**
	 * @param resourceName
	 * @param titleKey
	 * @param msgKey
	 */
	private void showLocalizedErrorMsg(String resourceName, String titleKey, String msgKey)
	{
		// Works like showErrorMsg, but resolves the title and message by key from the named
		// resource bundle.
		try
		{
			String title = LocalizedStringResolver.resolve(resourceName, titleKey);
			String msg = LocalizedStringResolver.resolve(resourceName, msgKey);
			if (isInSilentMode())
			{
				System.err.println(title);
				System.err.println(msg);
			}
			else
				getWizard().getServices().displayUserMessage(title, msg,
						4);
		}
		catch (Exception e)
		{
			throw new Error();
		}
	}

	/**
	 * @param resourceName
	 * @param titleKey
	 * @param msgKey
	 * @param args
	 */
	private void showLocalizedErrorMsg(	String resourceName,
										String titleKey,
										String msgKey,
										String[] args)
	{
		// This variant fills the message placeholders from args, for example the release path for
		// notWritable.
		try
		{
			String title = LocalizedStringResolver.resolve(resourceName,
					titleKey);
			String msg = LocalizedStringResolver.resolve(resourceName, msgKey,
					args);
			if (isInSilentMode())
			{
				System.err.println(title);
				System.err.println(msg);
			}
			else
				getWizard().getServices().displayUserMessage(title, msg,
						4);
		}
		catch (Exception e)
		{
			throw new Error();
		}
	}

	/**
	 * Stores the resolved location as the product bean's installLocation. A ServiceException is
	 * only logged, so callers carry on regardless.
	 */
	private void updateProductTree(String location)
	{
		try
		{
			// set a placeholder value first, then the resolved location
			ProductService svc = (ProductService) getService("productService");

			svc.setProductBeanProperty(productURL, null, "installLocation",
					"foo");
			svc.setProductBeanProperty(productURL, null, "installLocation",
					resolveString(location));

		}
		catch (ServiceException e)
		{
			LOG.error(e);
		}
		return;
	}

	/**
	 * Recomputes the default location, replaces any release set earlier, validates it, puts it
	 * into the product tree resolved, and checks the VPD. Any failure ends the wizard with -1.
	 */
	public void execute(WizardBeanEvent evt)
	{
		try
		{
			//set a default value
			String location = getProductInstallLocation();

			// execute looks up fileService itself rather than relying on queryEnter having cached
			// it before validateDestination uses it.
			fileService = (FileService) getService(("fileService"));

			// A null location becomes an empty string because setRelease calls trim on its
			// argument and would throw on null.
			if (location != null)
			{
				location = resolveString(location);
			}
			else
			{
				location = "";
			}

			setRelease(location);

			if (!this.validateDestination(evt))
			{
				getWizard().exit(-1);
				return;
			}
			updateProductTree(location);

			boolean canExit = false;

			// Now, if this if for creating a new dir, do
			// it.
			if (location
					.trim()
					.length() > 0
					&& !location.equals("")
					&& fileService.fileExists(location) == false
					&& getWizard().getServices().getValue(CREATE_DIR) != null
					&& ((String) getWizard().getServices()
							.getValue(CREATE_DIR)
							).equalsIgnoreCase(YES_RESPONSE))
			{
				// isDirectoryWritable deletes any directories it created during validation, so a
				// location that was missing is still missing here. It is created only when the
				// wizard services hold createDirectoryResponse equal to yes, ignoring case.
				fileService.createDirectory(location);
			}


		}
		catch (ServiceException e)
		{
			LOG.error(e);
			getWizard().exit(-1);
			return;
		}

		// The VPD check sits outside the try, so a ServiceException above exits before the check
		// runs.
		if (!verifyVPD(evt))
		{
			getWizard().exit(-1);
			return;
		}

		return;
	}

	/**
	 * @param dirName
	 * @return boolean
	 */
	private boolean isDirectoryWritable(String dirName)
	{
		try
		{

			// An existing but read-only directory fails at once through the catch below, which
			// shows the notWritable message.
			if (fileService.fileExists(dirName)
					&& !fileService.isDirectoryWritable(dirName))

				throw new IOException(
						"Directory exists and its read-only");

			// Walks up from dirName and stacks each missing path until it reaches an existing one
			// or a null parent. For example, /a/b/c with only /a present pushes /a/b/c, then /a/b.
			Stack s = new Stack();
			String parent = dirName;
			for (; parent != null && !fileService.fileExists(parent); parent = fileService
					.getParent(parent))
			{
				s.push(parent);
			}

			Vector created = new Vector();
			// Popping creates the directories top-down, /a/b before /a/b/c, and records them in
			// creation order. Creating them is what proves the location is writable.
			while (!s.isEmpty())
			{
				String dir = (String) s.pop();
				fileService.createDirectory(dir);
				created.addElement(dir);
			}

			boolean canExit = true;
			// On the isOperatingSystemOk(6) platform, mode 755 is applied to dirName with one
			// retry. Only a second nonzero exit status fails the check, and that path shows its
			// own message.
			if (OSUtil.isOperatingSystemOk(6))
			{
				String chmod = "/bin/chmod 755 " + dirName;
				int ret = execCommand(chmod);
				if (ret != 0)
				{
					logEvent(this, "msg1", "'" + chmod + "' failed");
					// try again...
					ret = execCommand(chmod);
					if (ret != 0)
					{
						// give up

						String title = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "DestinationPanel.destinationDirectory");
						String msg = ASEResourceGetter.getAltFormatted("destination_chmod_fail", new String[]{chmod});
						showErrorMsg(title, msg);
						logEvent(this, "err", msg);

						// returning false will force exit from destination
						// panel.
						canExit = false;

					}
					else
					{
						logEvent(
								this,
								"msg1",
								"'"
										+ chmod
										+ "' retry was successful");
						canExit = true;
					}
				}
				else
				{
					logEvent(
							this,
							"msg1",
							"'"
									+ chmod
									+ "' was successful");
				}

			}

			// Created directories are removed in reverse order, deepest first, so each one is
			// empty when deleted. Directories that existed beforehand are left alone.
			for (int i = created.size() - 1; i >= 0; i--)
			{
				fileService.deleteDirectory((String) created.elementAt(i));
			}

			return canExit;
		}
		catch (Exception ex)
		{
			LOG.error(ex);
		}

		// Every exception, including the read-only case and a failed createDirectory, ends here
		// and reports the release as not writable.
		String[] args = new String[] { _release };
		showLocalizedErrorMsg(
            		"com.installshield.product.i18n.ProductResources",
            		"DestinationPanel.destinationDirectory",
				"notWritable", args);

		return false;
	}

	/**
	 * @param cmd
	 * @return int
	 */
	private int execCommand(String cmd)
	{
		// Starts the command and waits for it, retrying the wait after each interrupt up to
		// MAX_RETRIES times. It returns 1 if the process cannot start or the wait never completes;
		// otherwise it returns the process exit status.
		final int MAX_RETRIES = 10000;
		Process p = null;
		int stmp = 1;
		int retry = 0;
		try
		{
			p = Runtime.getRuntime().exec(cmd);
		}
		catch (Exception e)
		{
			logEvent(this, "err", "Failed to execute command '" + cmd
					+ "'. " + e.getMessage());
			return stmp;
		}

		while (retry < MAX_RETRIES)
		{
			try
			{
				stmp = p.waitFor();
			}
			catch (InterruptedException e)
			{
				retry++;
				continue;
			}
			break;
		}

		if (retry >= MAX_RETRIES)
		{
			logEvent(this, "err",
					"Thread continually interrupted while executing command '"
							+ cmd + "'.");
			return 1;
		}

		return stmp;
	}

	/**
	 * Builds one options-file entry that sets installLocation. Template type 1 uses
	 * getOptionsFileTemplateValueStr; any other type uses the quoted current default, for example
	 * -P installLocation="/opt/sybase".
	 */
	public OptionsTemplateEntry[] getOptionsTemplateEntries(
			int templateType)
	{
		String s = resolveString("$P(displayName)");
		String title = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources",
				"DestinationPanel.ote1Title", new String[] { s });
		String doc = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources",
				"DestinationPanel.ote1Doc");
		StringBuffer buff = new StringBuffer("-P installLocation=");
		if (templateType == 1)
		{
			buff.append(getOptionsFileTemplateValueStr());
		}
		else
		{
			buff.append("\"").append(getProductInstallLocation()).append("\"");
		}

		return new OptionsTemplateEntry[] { new OptionsTemplateEntry(title,
				doc, buff.toString()) };
	}

	/**
	 * Checks that the VPD file named by the registry service opens for reading and for appending.
	 * Off the isOperatingSystemOk(0) platform it first sets the system property user.home to the
	 * release directory, and that change remains after return. The vpd value built from user.home
	 * or windir only appears in the error if getVPDFileName is never reached.
	 */
	public boolean verifyVPD(WizardBeanEvent evt)
	{
		String vpd = "";
		String file = "vpd.properties";
		String sep = System.getProperty("file.separator");
		String sVPDDir = "";
		boolean isWindows = OSUtil.isOperatingSystemOk(0);

		sVPDDir = getRelease();
		if (!isWindows)
		{
			// point user.home at the install directory
			String osHome = System.getProperty("user.home");
			vpd = osHome + sep + file;
			System.setProperty("user.home", sVPDDir);
		}
		else
		{
			vpd = System.getProperty("windir") + sep + file;
		}

		try
		{
			RegistryService registryService = (RegistryService) getService("registryService");
			registryService.initializeRegistry();
			vpd = registryService.getVPDFileName();
			logEvent(this, "dbg", "Initialized Registry VPD file '" + vpd);
			// When that directory does not exist yet, the check passes without finalizing the
			// registry or touching the file.
			if (!isWindows && !new File(sVPDDir).exists())
			{
				logEvent(this, "dbg", "VPD directory '" + sVPDDir
						+ "' does not yet exist");
				return true;
			}
			// finalizeRegistry runs before the file tests. A file that is still missing makes
			// FileReader throw, which fails the check.
			registryService.finalizeRegistry();
			// try to open as input
			new FileReader(vpd).close();
			// then try to open as output
			new FileWriter(vpd, true).close();
			logEvent(this, "dbg", "VPD file '" + vpd + "' is writable");
			return true;
		}
		catch (Exception e)
		{
			logEvent(this, "err", e.toString());
			String message = ASEResourceGetter.getAltFormatted("vpd_not_writable", new String[]{vpd});
			logEvent(this, "err", message);
			// The dialog is skipped when the event carries no user interface; the error is still
			// logged.
			if (evt.getUserInterface() != null)
				showErrorMsg(LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "DestinationPanel.destinationDirectory"), message);
			return false;
		}
	}

	/**
	 * @return boolean
	 */
	private boolean isInSilentMode()
	{
		// Silent mode means the wizard's interface name is none.
		if (getWizard().getInterfaceName().equals("none"))
			return true;
		else
			return false;
	}

	/**
	 * Accessor method for property 'release'. Release directory = destination directory
	 * = "target directory"
	 * @return String
	 */
	public String getRelease()
	{
		return _release;
	}

	/**
	 * Mutator method for property 'release'.
	 * 
	 * @param value
	 *            The new property value; <code>String</code>
	 */
	public void setRelease(String value)
	{
		// The value is trimmed, so a null argument throws. Once the panel has been entered, the
		// change is announced under the localized destination_dir name so the views refresh.
		_release = value.trim();
		if (hasEntered)
		{
			propertyChanged(ASEResourceGetter.getString("destination_dir"));
		}
	}

	// ----------------
	// PrivateInstance Data
	// ----------------

	private static final Category LOG = Category.getInstance(SybaseDestinationPanel.class.getName());

	/**
	 * The destination directory; it stays empty until queryEnter, execute or a view sets it.
	 */
	private String _release = "";
	/**
	 * Product tree resource used for every product bean get and set in this class.
	 */
	private String productURL = "/product.xml";
	private FileService fileService = null;
	/**
	 * Wizard title saved on first entry, without this panel's suffix.
	 */
	private String origTitle = "";

	// Constants for the value to put in Wizard Services
	// so we know whether to create the dir or not.
	private static final String CREATE_DIR = "createDirectoryResponse";
	private static final String YES_RESPONSE = "yes";
	private static final String NO_RESPONSE = "no";

	// set once the panel has been entered; only then does setRelease
	// report a property change
	protected boolean hasEntered = false;
}
