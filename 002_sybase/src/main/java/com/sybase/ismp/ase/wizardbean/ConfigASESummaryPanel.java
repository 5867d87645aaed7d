/*
 * Builds the configuration summary by finding, in the wizard tree, the panels that configure each
 * server type and turning their current settings into label/value rows. On entry (queryEnter, also
 * run from execute) it walks the whole tree, caches the panel of each type in fields, and then
 * resets to default properties those panels whose custom-configure flag is off. getAttributes
 * reads only those cached fields, so it returns null until a tree walk has found the server-input
 * panel. entered and exited add a summary suffix to the wizard title and then restore the title
 * saved on first entry. build registers the packages and classes the panel and its views load.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardTree;
import com.installshield.wizard.WizardUI;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

import java.util.Enumeration;

public class ConfigASESummaryPanel extends WizardPanel 
{

	public ConfigASESummaryPanel() {		
		// The $L(bundle, key) form names a resource bundle and a key instead of giving literal
		// text.
		setDescription("$L(com.sybase.ismp.ase.lang.ASEResourceBundle, configure_new_ase_summary_description)");
	}

	public boolean queryEnter(WizardBeanEvent wizardBeanEvent) 
	{
		// The user interface can be null, so the busy indicator is set and cleared only when one
		// is present.
		WizardUI wizUI = wizardBeanEvent.getUserInterface();
		
		if (wizUI != null) {
			wizUI.setBusy();
		}

		// get all related beans
        findWizardBeans(this.getWizardTree().getRoot());
		
        // initBeans reads the fields that findWizardBeans has just filled, so it must run after
        // the tree walk.
        initBeans();
        
		if (wizUI != null) {
			wizUI.clearBusy();
		}
		
		// Always returns true, so this panel never blocks its own entry.
		return true;
	}
	
	public void execute(WizardBeanEvent wizardBeanEvent) {
		super.execute(wizardBeanEvent);
        // Repeats the tree walk and default initialization on the execute path as well; the
        // boolean result is ignored.
        queryEnter(wizardBeanEvent);
	}

	/**
	 * When entering the panel, set summary view title
	 */
	public boolean entered(WizardBeanEvent event) {
		boolean success =  super.entered(event);
		
		if (success) {
			// The base title is captured only while origTitle is still empty, so suffixes do not
			// stack: "Setup" becomes "Setup - <summary title>", and re-entering builds from
			// "Setup" again.
			if (origTitle.length() == 0) {
				origTitle = this.getWizard().getTitle(); 
			}			
			this.getWizard().setTitle(origTitle + " - "
					+ ASEResourceGetter.getString("configure_new_ase_summary_title"));
		}
			
		return success;
	}
	
	/**
	 * When exiting the panel, reset to original panel title
	 */
	public void exited(WizardBeanEvent event) {
		super.exited(event);
		
		// Restores the title saved on the first successful entry.
		this.getWizard().setTitle(origTitle);
	}	
	
	public void build(WizardBuilderSupport support)
	{
	    try
	    {
	        // Any exception stops the remaining registrations; it is printed and logged with the
	        // "err" tag instead of being thrown.
	        support.putPackage("com.sybase.ismp.ase.wizardbean.ui");
	        support.putClass("com.sybase.ismp.ase.wizardbean.PropertyInspector");
	        support.putPackage("com.sybase.ismp.ase.lang");
	        support.putClass("com.sybase.ismp.ase.TypedKeyInfo");

	        // for wizard engine	        
	        support.putPackage("com.sybase.ismp.ase.wizardbean");
	        support.putPackage("com.installshield.wizard.i18n");
	        support.putClass("com.sybase.ismp.ase.AWTMnemonicLibrary");
	        // "$1" is the first anonymous inner class of AWTMnemonicLibrary, which has to be
	        // listed apart from its outer class.
	        support.putClass("com.sybase.ismp.ase.AWTMnemonicLibrary$1");

            // for labels and textboxes
	        support.putPackage("com.installshield.wizardx.ui");
	        support.putPackage("com.installshield.beans.editors");
	    }
	    catch (Exception e) {
	    	e.printStackTrace();
			support.logEvent(this, "err", e.getMessage());
	    }
	}

	/**
	 * Querys propertys of ConfigASEPanel, ConfigBackupPanel, ConfigMonitorPanel, ConfigXPPanel,
	 * ConfigTextPanel, ConfigEJBPanel, and ConfigWSPanel beans and return them to display in 
	 * the summary view bean.
	 * 
	 * @param String
	 *            beanName name of the server bean
	 * @return String[][] all propertys of the server bean, null if beanName does not
	 *         match a configured bean
	 */
	public String[][] getAttributes(String beanName) {
		// configure servers input bean is required
		if (_configInputPanel == null) {
			// Every branch below tests a getConfigure* flag on this panel, so nothing can be
			// summarized without it.
			logEvent(this, "dbg", "ConfigServerInputPanel bean is null.");
			return (String[][]) null;
		}
		
		// A branch needs both a matching name and that server's flag on the input panel. A known
		// name whose server is not selected falls through to the final null. Names are compared
		// with equals against the localized constants, so callers must pass those constants.
		if (beanName.equals(ASE) && _configInputPanel.getConfigureAse()) {
			if (_asePanel == null) {
				logEvent(this, "dbg", "ConfigASEPanel bean is null.");
				return (String[][]) null;
			}

			// Each row is a {localized label, value} pair; this branch gives thirteen rows.
			String _attributes[][] = 
						    { 
							 // server name
							 {ASEResourceGetter.getString("ase_server_name"), _asePanel.getServerName()},
							 
							 // port number
							 {ASEResourceGetter.getString("port_number"), _asePanel.getPortNumber()},
							 
							 // page size
							 {ASEResourceGetter.getString("ase_page_size"), _asePanel.getPageSize()},

							 // error log file
							 {ASEResourceGetter.getString("error_log"), _asePanel.getErrorLog()},

							 // master device information
							 {ASEResourceGetter.getString("ase_master_dev"), _asePanel.getMasterDevice()},
							 {ASEResourceGetter.getString("ase_master_dev_size"), _asePanel.getMasterDeviceSize()},
							 {ASEResourceGetter.getString("ase_master_db_size"), _asePanel.getMasterDatabaseSize()},

							 // system procedure information
							 {ASEResourceGetter.getString("ase_sysproc_dev"), _asePanel.getSystemProcedureDevice()},
							 {ASEResourceGetter.getString("ase_sysproc_dev_size"), _asePanel.getSystemProcedureDeviceSize()},
							 {ASEResourceGetter.getString("ase_sysproc_db_size"), _asePanel.getSystemProcedureDatabaseSize()},

							 // system information
							 {ASEResourceGetter.getString("ase_system_dev"), _asePanel.getSystemDevice()},
							 {ASEResourceGetter.getString("ase_system_dev_size"), _asePanel.getSystemDeviceSize()},
							 {ASEResourceGetter.getString("ase_system_db_size"), _asePanel.getSystemDatabaseSize()}							 							 
						    };
			return _attributes;
		}
		else if (beanName.equals(BS) && _configInputPanel.getConfigureBackup()) {
			if (_bsPanel == null) {
				logEvent(this, "dbg", "ConfigBackupPanel bean is null.");
				return (String[][]) null;
			}
			
			// Three rows: server name, port and error log.
			String _attributes[][] = 
						    {
								// server name
								{ ASEResourceGetter.getString("bs_server_name"),
										_bsPanel.getServerName() },

								// port number
								{ ASEResourceGetter.getString("port_number"),
										_bsPanel.getPortNumber() },
								
								// error log file
								{ ASEResourceGetter.getString("error_log"),
										_bsPanel.getErrorLog() }
						    };
			return _attributes;
		}
		else if (beanName.equals(MS) && _configInputPanel.getConfigureMonitor()) {
			if (_msPanel == null) {
				logEvent(this, "dbg", "ConfigMonitorPanel bean is null.");
				return (String[][]) null;
			}

			String _attributes[][] = 
						    {
							 // server name
							 {ASEResourceGetter.getString("ms_server_name"), _msPanel.getServerName()},
							 
							 // port number
							 {ASEResourceGetter.getString("port_number"), _msPanel.getPortNumber()},
 
							 // error log file
							 {ASEResourceGetter.getString("error_log"), _msPanel.getErrorLog()}	
					    };
			return _attributes;
		}
		else if (beanName.equals(XP) && _configInputPanel.getConfigureXp()) {
            if (_xpPanel == null)
            {
                logEvent(this, "dbg", "ConfigXPPanel bean is null.");
                return (String[][]) null;
            }
                
            String _attributes[][] =
            {
                     // server name
                     {ASEResourceGetter.getString("xp_server_name"), _xpPanel.getServerName()},
                     
                     // port number
                     {ASEResourceGetter.getString("port_number"), _xpPanel.getPortNumber()},

                     // error log file
                     {ASEResourceGetter.getString("error_log"), _xpPanel.getErrorLog()}
            };
            return _attributes;
		}
		else if (beanName.equals(WS) && _configInputPanel.getConfigureWebServices()) {
			if (_wsPanel == null) {
				logEvent(this, "dbg", "ConfigWSPanel bean is null.");
				return (String[][]) null;
			}

			String _attributes[][] = 
						    {
							 // producer http port number
							 {ASEResourceGetter.getString("ws_producer_http_number"), _wsPanel.getProducerHttpPortNumber()},
							 
							 // producer https port number
							 {ASEResourceGetter.getString("ws_producer_https_number"), _wsPanel.getProducerHttpsPortNumber()},

							 // producer host name
							 {ASEResourceGetter.getString("ws_producer_hostname"), _wsPanel.getProducerHostName()},
							 
							 // producer cert password
							 {ASEResourceGetter.getString("ws_cert_password"), "******"},
							 
							 // producer keystore password
							 {ASEResourceGetter.getString("ws_keystore_password"), "******"},
							 
							 // producer log file
							 {ASEResourceGetter.getString("ws_producer_log_file"), _wsPanel.getProducerLogFile()},

							 // consumer port number
							 {ASEResourceGetter.getString("ws_consumer_port_number"), _wsPanel.getConsumerPortNumber()},
							 
							 // consumer log file
							 {ASEResourceGetter.getString("ws_consumer_log_file"), _wsPanel.getConsumerLogFile()}							 
					    };
			return _attributes;
		}
		else if (beanName.equals(TXT) && _configInputPanel.getConfigureTextServer() && _isWindows == false) {
			if (_eftsPanel == null) {
				logEvent(this, "dbg", "ConfigTextPanel bean is null.");
				return (String[][]) null;
			}
			
			String _attributes[][] = 
						    {
							 // server name
							 {ASEResourceGetter.getString("text_server_name"), _eftsPanel.getServerName()},
							 
							 // port number
							 {ASEResourceGetter.getString("port_number"), _eftsPanel.getPortNumber()},
								
							 // error log file
							 {ASEResourceGetter.getString("error_log"), _eftsPanel.getErrorLog()},

							 // collection directory
							 {ASEResourceGetter.getString("text_collection_dir"), _eftsPanel.getTextCollectionDirectory()},
							 
							 // default database
							 {ASEResourceGetter.getString("text_default_db"), _eftsPanel.getTextDefaultDatabase()},
							 
							 // minimum session
							 {ASEResourceGetter.getString("text_min_session"), _eftsPanel.getTextMinimumSession()},
							 
							 // maximum session
							 {ASEResourceGetter.getString("text_max_session"), _eftsPanel.getTextMaximumSession()}
						    };
			return _attributes;
		}
		else if (beanName.equals(EJB) && _configInputPanel.getConfigureEjbServer()) {
			if (_ejbPanel == null) {
				logEvent(this, "dbg", "ConfigEJBPanel bean is null.");
				return (String[][]) null;
			}
			
			// The EJB summary is a single port row.
			String _attributes[][] = 
						    {
							 // port number
							 {ASEResourceGetter.getString("port_number"), _ejbPanel.getPortNumber()}
						    };
			return _attributes;
		}
		else {
			// Null also covers unknown names, and the console view skips a null section entirely.
			return (String[][]) null;
		}
	}
	
    /**
     * Find all the wizard beans in wizard installation tree.
     * @param bean the root wizard bean.
     */
    private void findWizardBeans(WizardBean bean)
    {
        WizardTree wizardTree = this.getWizardTree();
        
        // Depth-first walk: the children of a bean are searched before the bean itself is checked.
        Enumeration e = wizardTree.children(bean);
        while (e.hasMoreElements()) {
            WizardBean wb = (WizardBean) e.nextElement();
            if (wizardTree.getChildCount(wb) > 0) {
                findWizardBeans(wb);
            }
            
			// Only the first matching type in this chain is tested. A later bean of the same type
			// overwrites an earlier one, so the last one found in walk order wins.
			if (wb instanceof ConfigASEPanel) {
				_asePanel = (ConfigASEPanel) wb;
			}
			else if (wb instanceof ConfigBackupPanel) {
				_bsPanel = (ConfigBackupPanel) wb;
			}
			else if (wb instanceof ConfigMonitorPanel) {
				_msPanel = (ConfigMonitorPanel) wb;
			}
			else if (wb instanceof ConfigXPPanel) {
			    _xpPanel = (ConfigXPPanel) wb;
			}			
			else if (wb instanceof ConfigTextPanel) {
				_eftsPanel = (ConfigTextPanel) wb;
			}
			else if (wb instanceof ConfigEJBPanel) {
				_ejbPanel = (ConfigEJBPanel) wb;
			}
			else if (wb instanceof ConfigWSPanel) {
				_wsPanel = (ConfigWSPanel) wb;
			}
			else if (wb instanceof ConfigServerInputPanel) {
				_configInputPanel = (ConfigServerInputPanel) wb;
			}
			else if (wb instanceof ConfigCustomServerInputPanel) {
				// The custom input panel is read only by initBeans.
				_configCustomInputPanel = (ConfigCustomServerInputPanel) wb;
			}
        }
    }
    
	/**
	 * Initiate un-selected server beans with default properties
	 */
	private void initBeans() {
		// Without a custom input panel, no server panel is reset.
		if (_configCustomInputPanel != null) {
			// Each server panel is reset only when its custom flag is false and the panel was
			// found in the tree.
			if (_configCustomInputPanel.getCustomConfigureAse() == false) {
				if (_asePanel != null) {
					_asePanel.initProperties();
				}
			}

			if (_configCustomInputPanel.getCustomConfigureBackup() == false) {
				if (_bsPanel != null) {
					_bsPanel.initProperties();
				}
			}
			
			if (_configCustomInputPanel.getCustomConfigureMonitor() == false) {
				if (_msPanel != null) {
					_msPanel.initProperties();
				}
			}
			
			if (_configCustomInputPanel.getCustomConfigureXp() == false) {
			    if (_xpPanel != null) {
			        _xpPanel.initProperties();
			    }
			}            
			
			if (_configCustomInputPanel.getCustomConfigureTextServer() == false) {
				if (_eftsPanel != null) {
					_eftsPanel.initProperties();
				}
			}
			
			if (_configCustomInputPanel.getCustomConfigureEjbServer() == false) {
				if (_ejbPanel != null) {
					_ejbPanel.initProperties();
				}
			}
			
			if (_configCustomInputPanel.getCustomConfigureWebServices() == false) {
				if (_wsPanel != null) {
					_wsPanel.initProperties();
				}
			}
		}
	}
        
    /**
     * Computed once per instance: an os.name such as "Windows" lowercases to "windows", which
     * starts with "win".
     */
    private boolean _isWindows = System.getProperty("os.name").toLowerCase().startsWith("win");
    private ConfigASEPanel _asePanel = null;
    private ConfigBackupPanel _bsPanel = null;
    private ConfigMonitorPanel _msPanel = null;
    private ConfigXPPanel _xpPanel = null;
    private ConfigTextPanel _eftsPanel = null;
    private ConfigEJBPanel _ejbPanel = null;
    private ConfigWSPanel _wsPanel = null;
    private ConfigServerInputPanel _configInputPanel = null;
    private ConfigCustomServerInputPanel _configCustomInputPanel = null;
    /**
     * Empty until the first successful entry stores the wizard's base title.
     */
    private String origTitle = "";
 
	/**
	 * Resolved once from the resource bundle when the class loads. They select the getAttributes
	 * branches and serve as section titles in the console view.
	 */
	public static final String ASE = ASEResourceGetter.getString("ase");
	public static final String BS = ASEResourceGetter.getString("bs");
	public static final String MS = ASEResourceGetter.getString("ms");
    public static final String XP = ASEResourceGetter.getString("xp");
	public static final String WS = ASEResourceGetter.getString("ws");
	public static final String TXT = ASEResourceGetter.getString("txt");
	public static final String EJB = ASEResourceGetter.getString("ejb");
}
