/*
 * Builds a per-server resource file at install time and writes it to disk. execute gets the file
 * service, walks the wizard tree to capture the configuration panels into static fields, and
 * collects forty-eight values into one argument array. It then picks a message template by server
 * type and platform, formats the template with that array, and writes the result to the resolved
 * resource path. serverType and resourceFile are bean properties, set before execute runs. Each
 * panel getter falls back to an empty string when its panel was not found, so every template slot
 * still gets a value.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.util.FileAttributes;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardTree;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;

/**
        <p>
        This class is responsible for writing out the
        resource file for the ASE components.
*/
public class WriteResourceFileASE extends WizardAction {

    
    /**
     * Filled by findWizardBeans. Because these fields are static, they are shared by all instances
     * and kept between execute calls. A field is replaced only when a later walk finds a panel of
     * that type.
     */
    private static ConfigASEPanel _asePanel = null;
    private static ConfigBackupPanel _bsPanel = null;
    private static ConfigMonitorPanel _msPanel = null;
    private static ConfigXPPanel _xpPanel = null;
    private static ConfigTextPanel _eftsPanel = null;
    private static ConfigEJBPanel _ejbPanel = null;
    private static ConfigWSPanel _wsPanel = null;
    /**
     * Chooses between the _unix and _win template keys: any os.name starting with "win", ignoring
     * case, counts as Windows.
     */
    private boolean _isWindows = System.getProperty("os.name").toLowerCase().startsWith("win");	

    private String serverType = SERVER_TYPES[0];
    /**
     * Built once, when the object is constructed, from the default type, so it starts as
     * "$P(installLocation)/ase.rs". A later setServerType does not change this path. The $P token
     * is expanded only when execute calls resolveString.
     */
    private String resourceFile = "$P(installLocation)/" + serverType + ".rs";
    /**
     * Install location after resolution. execute sets it before the arguments are gathered, and
     * getSYBASE may overwrite it with a normalized form.
     */
    private String Sybase = "";
    /**
     * Set at the start of execute. writeFile, getSYBASE and the log-file getters all call through
     * it, so none of them can run before execute reaches this point.
     */
    FileService fs = null;
    /**
     * True only for the "ws" type. Only then is the install location normalized to '/' separators.
     */
    boolean isWSConfig = false;
    
    
    /**
     * Returns true, so the action is always entered and has no precondition to check.
     */
    public boolean queryEnter(WizardBeanEvent evt) {
        return true;
    }
    
    /**
     * Order matters here: the service, the install location, the ws flag and the panel fields must
     * all be set before getFormatedObjects reads them.
     */
    public void execute(WizardBeanEvent evt) {
        try {
            fs = (FileService)getService("fileService");
        } catch (ServiceException ex) {
            // Without the file service nothing can be written or normalized, so the action logs
            // the error and stops without writing a file.
            logEvent(this, "err", ex);
            return;
        }

        // Must run before getFormatedObjects, because getSYBASE reads this flag.
        isWSConfig = getServerType().equals(SERVER_TYPES[6]);
        Sybase = resolveString("$P(installLocation)");
        WizardTree wizTree = getWizardTree();
        WizardBean root = wizTree.getRoot();
        // Starts the recursive walk at the root, so panels nested at any depth are found.
        findWizardBeans(root);
        String message=null;
        Object res = null;
        // The whole array is built for every server type, even though a given template may use
        // only some of its slots.
        Object[] args = getFormatedObjects();
        // Each branch picks a template key by type and platform. For example, type "bsrv" on a
        // non-Windows host uses "bsrv_unix", formatted with all forty-eight arguments.
        if (getServerType().equals(SERVER_TYPES[0])) {
            if (!_isWindows) {
                message = ASEResourceGetter.getAltFormatted("sqlsrv_unix", args);	   
            } else {
                message = ASEResourceGetter.getAltFormatted("sqlsrv_win", args);	   
            }
        } else if (getServerType().equals(SERVER_TYPES[1])) {
            if (!_isWindows) {
                message = ASEResourceGetter.getAltFormatted("bsrv_unix", args);	   
            } else {
                message = ASEResourceGetter.getAltFormatted("bsrv_win", args);	   
            }
        } else if (getServerType().equals(SERVER_TYPES[2])) {
            if (!_isWindows) {
                message = ASEResourceGetter.getAltFormatted("msrv_unix", args);	   
            } else {
                message = ASEResourceGetter.getAltFormatted("msrv_win", args);	   
            }
        } else if (getServerType().equals(SERVER_TYPES[3])) {
            if (!_isWindows) {
                message = ASEResourceGetter.getAltFormatted("xp_unix", args);
            } else {
                // There is no Windows template for the "xp" type, so execute returns before
                // writeFile and no file is written.
                return;
            }
        } else if (getServerType().equals(SERVER_TYPES[4])) {
            if (!_isWindows) {
                message = ASEResourceGetter.getAltFormatted("text_unix", args);
            } else {
                // Likewise, the "txtsvr" type writes nothing on Windows.
                return;
            }
        } else if (getServerType().equals(SERVER_TYPES[5])) {
            // EJB message is generic (UNIX or win).
            message = ASEResourceGetter.getAltFormatted("ejb_generic", args);
        } else if (getServerType().equals(SERVER_TYPES[6])) {
            // Web Services message is generic (UNIX or win).
            message = ASEResourceGetter.getAltFormatted("ws_generic", args);
        } else if (getServerType().equals(SERVER_TYPES[7])) {
            // The "uaf_ase_plugin" type follows the same per-platform split as ase, bsrv and msrv.
            if (!_isWindows) {
                message = ASEResourceGetter.getAltFormatted("uaf_ase_plugin_unix", args);	   
            } else {
                message = ASEResourceGetter.getAltFormatted("uaf_ase_plugin_win", args);	   
            }
        }
        
        // The path is resolved here, so a resourceFile value supplied through the bean property
        // may also contain $P tokens.
        writeFile(message, resolveString(getResourceFile()));
    }
    
    /**
     * Adds the language, wizard bean and property editor packages to the built installer, so the
     * resource getter and the panel classes are present when it runs. A failure is printed and
     * logged, not rethrown.
     */
    public void build(WizardBuilderSupport support) {
        try {
            support.putPackage("com.sybase.ismp.ase.lang");
            support.putPackage("com.sybase.ismp.ase.wizardbean");
            support.putPackage("com.installshield.beans.editors");

        } catch (Exception x) {
            x.printStackTrace();
            support.logEvent(this, "err", x.getMessage());
        }        
    }

    /**
     * Depth-first: a child's own children are searched before the child itself is checked. When
     * several panels of one type exist, the last one visited in this order is kept.
     */
    private void findWizardBeans(WizardBean wizBean) {
        WizardTree wizTree = getWizardTree();
        // Walk the node's children recursively and remember the config panels found
        for (Enumeration e = wizTree.children(wizBean); e.hasMoreElements();) {            
            WizardBean nowBean = (WizardBean)e.nextElement();
            if (wizTree.getChildCount(nowBean) > 0) {
                findWizardBeans(nowBean);
            }
            if (nowBean instanceof ConfigASEPanel) {
                _asePanel = (ConfigASEPanel)nowBean;
            } else if (nowBean instanceof ConfigBackupPanel) {
                _bsPanel = (ConfigBackupPanel)nowBean;
            } else if (nowBean instanceof ConfigMonitorPanel) {
                _msPanel = (ConfigMonitorPanel)nowBean;
            } else if (nowBean instanceof ConfigXPPanel) {
                _xpPanel = (ConfigXPPanel)nowBean;
            } else if (nowBean instanceof ConfigTextPanel) {
                _eftsPanel = (ConfigTextPanel)nowBean;
            } else if (nowBean instanceof ConfigEJBPanel) {
                _ejbPanel = (ConfigEJBPanel)nowBean;
            } else if  (nowBean instanceof ConfigWSPanel) {
                _wsPanel = (ConfigWSPanel)nowBean;
            }
        }
    }
    
    /**
     * Templates receive these values by position, so inserting or reordering an entry shifts every
     * later index. getSYBASE is index 0, ASE 1–13, backup 14–17, monitor 18–21, XP 22–25, text
     * 26–33, EJB 34–35, web services 36–44, and the system device values 45–47.
     */
    private Object[] getFormatedObjects() {
        
        Object[] obj = {
            getSYBASE(),
            getASEName(),
            getASEPort(),
            getASEHost(),
            getASEPageSize(),
            getASEUser(),
            getASEPassword(),
            getASEErrorLog(),
            getASEMasterDev(),
            getASEMasterDevSize(),
            getASEMasterDbSize(),
            getASESysProcDev(),
            getASESysProcDevSize(),
            getASESysProcDbSize(),
            getBackupName(),
            getBackupPort(),
            getBackupHost(),
            getBackupErrorLog(),
            getMonitorName(),
            getMonitorPort(),
            getMonitorHost(),
            getMonitorErrorLog(),
            getXPName(),
            getXPPort(),
            getXPHost(),
            getXPErrorLog(),
            getTextName(),
            getTextPort(),
            getTextHost(),
            getTextErrorLog(),
            getTextCollectionDir(),
            getTextDefaultDb(),
            getTextMinSession(),
            getTextMaxSession(),
            getEjbHost(),
            getEjbPort(),
            getSybaseWs(),
            getWsProducerHTTPPort(),
            getWsProducerHTTPSPort(),
            getWsProducerHostName(),
            getWsCertificatePassword(),
            getWsKeystorePassword(),
            getWsProducerLogFile(),
            getWsConsumerPort(),
            getWsConsumerLogFile(),
            getASESystemDev(),
            getASESystemDevSize(),
            getASESystemDbSize()
	};
        return obj;
    }

    private void writeFile(String choiceMessage, String fileName) {
        try {
            // The content holds passwords, so only the file name is logged
            logEvent(this, "dbg", "Write file:" + fileName);
            // Any existing file is deleted first. The return value of delete is not checked, and
            // the FileWriter below creates the file or truncates it either way.
            File temp = new File(fileName);
            if (temp.exists()) {
                temp.delete();
            }
            BufferedWriter out = new BufferedWriter(new FileWriter(temp));
            // The finally block closes the writer even when write throws; that IOException is then
            // caught below.
            try {
                out.write(choiceMessage);
                out.flush();
            } finally {
                out.close();
            }
            FileAttributes atts = new FileAttributes();
            // The attribute value is handed unchanged to the file service. This happens only after
            // the file has been fully written and closed.
            atts.setAttributes(3);
            fs.setFileAttributes(fileName, atts);
        } catch (IOException e) {
            // Write failures and attribute failures are logged with different messages. In both
            // cases the failure is logged and not rethrown, so the wizard carries on.
            logEvent(this, "err", "Problem writing resource file " + fileName );
        } catch (ServiceException e) {
            logEvent(this, "err", "Problem changing resource file '" + fileName + "' permission." );
        }
    }

    private String getSYBASE() {
        try {
            // Only for web services is the shared Sybase field itself replaced by its form
            // normalized with '/' separators. On failure, the unnormalized value is returned.
            if (isWSConfig) Sybase = fs.normalizeFileName(Sybase, '/');
        } catch (ServiceException x) {
            logEvent(this, "err", x);
        }
        return Sybase;
    }
    
    /**
     * Each ASE getter reads the captured ASE panel, or returns an empty string when none was
     * found. This way a template for another server type still gets a value in every slot.
     */
    private String getASEName() {
        if (_asePanel != null) {
            return _asePanel.getServerName();
        } 
        return "";
    }
    
    private String getASEPort() {
        if (_asePanel != null) {
            return _asePanel.getPortNumber();
        }
        return "";
    }
    
    private String getASEHost() {
        if (_asePanel != null) {
            return _asePanel.getHostName();
        }
        return "";
    }    
    
    private String getASEPageSize() {
        if (_asePanel != null) {
            return _asePanel.getPageSize();
        }
        return "";
    }        
    
    private String getASEUser() {
        if (_asePanel != null) {
            return _asePanel.getUser();
        }
        return "";
    }            

    private String getASEPassword() {
        if (_asePanel != null) {
            return _asePanel.getPassword();
        }
        return "";
    }                
    
    private String getASEErrorLog() {
        if (_asePanel != null) {
            return _asePanel.getErrorLog();
        }
        return "";
    }         
    
    private String getASEMasterDev() {
        if (_asePanel != null) {
            return _asePanel.getMasterDevice();
        }
        return "";
    }             
    
    private String getASEMasterDevSize() {
        if (_asePanel != null) {
            return _asePanel.getMasterDeviceSize();
        }
        return "";
    }             
    
    private String getASEMasterDbSize() {
        if (_asePanel != null) {
            return _asePanel.getMasterDatabaseSize();
        }
        return "";
    }                 
    
    private String getASESysProcDev() {
        if (_asePanel != null) {
            return _asePanel.getSystemProcedureDevice();
        }
        return "";
    }                     
    
    private String getASESysProcDevSize() {
        if (_asePanel != null) {
            return _asePanel.getSystemProcedureDeviceSize();
        }
        return "";
    }                         
    
    private String getASESysProcDbSize() {
        if (_asePanel != null) {
            return _asePanel.getSystemProcedureDatabaseSize();
        }
        return "";
    }                             

    // system db
    private String getASESystemDev() {
        // Read from the same ASE panel as the other ASE values, but placed last in the argument
        // array at indexes 45–47.
        if (_asePanel != null) {
            return _asePanel.getSystemDevice();
        }
        return "";
    }                     
    
    private String getASESystemDevSize() {
        if (_asePanel != null) {
            return _asePanel.getSystemDeviceSize();
        }
        return "";
    }                         
    
    private String getASESystemDbSize() {
        if (_asePanel != null) {
            return _asePanel.getSystemDatabaseSize();
        }
        return "";
    }                             


    // Backup Server
    private String getBackupName() {
        // The backup, monitor, XP, text and EJB getters below follow the same rule: the panel's
        // value, or empty when that panel was not found.
        if (_bsPanel != null) {
            return _bsPanel.getServerName();
        }
        return "";
    } 
    
    private String getBackupPort() {
        if (_bsPanel != null) {
            return _bsPanel.getPortNumber();
        }
        return "";
    }
    
    private String getBackupHost() {
        if (_bsPanel != null) {
            return _bsPanel.getHostName();
        }
        return "";
    }    
    
    private String getBackupErrorLog() {
        if (_bsPanel != null) {
            return _bsPanel.getErrorLog();
        }
        return "";
    }         
    
    // Monitor Server
    private String getMonitorName() {
        if (_msPanel != null) {
            return _msPanel.getServerName();
        }
        return "";
    } 
    
    private String getMonitorPort() {
        if (_msPanel != null) {
            return _msPanel.getPortNumber();
        }
        return "";
    }
    
    private String getMonitorHost() {
        if (_msPanel != null) {
            return _msPanel.getHostName();
        }
        return "";
    }    
    
    private String getMonitorErrorLog() {
        if (_msPanel != null) {
            return _msPanel.getErrorLog();
        }
        return "";
    }         
                          
    // XP Server
    private String getXPName() {
        if (_xpPanel != null) {
            return _xpPanel.getServerName();
        }
        return "";
    } 
    
    private String getXPPort() {
        if (_xpPanel != null) {
            return _xpPanel.getPortNumber();
        }
        return "";
    }
    
    private String getXPHost() {
        if (_xpPanel != null) {
            return _xpPanel.getHostName();
        }
        return "";
    }    
    
    private String getXPErrorLog() {
        if (_xpPanel != null) {
            return _xpPanel.getErrorLog();
        }
        return "";
    }         
                          
    // Text Server
    private String getTextName() {
        // Text server values fill eight slots, from the name at index 26 to the maximum session at
        // index 33.
        if (_eftsPanel != null) {
            return _eftsPanel.getServerName();
        }
        return "";
    } 
    
    private String getTextPort() {
        if (_eftsPanel != null) {
            return _eftsPanel.getPortNumber();
        }
        return "";
    }
    
    private String getTextHost() {
        if (_eftsPanel != null) {
            return _eftsPanel.getHostName();
        }
        return "";
    }    
    
    private String getTextErrorLog() {
        if (_eftsPanel != null) {
            return _eftsPanel.getErrorLog();
        }
        return "";
    }            

    private String getTextCollectionDir() {
        if (_eftsPanel != null) {
            return _eftsPanel.getTextCollectionDirectory();
        }
        return "";
    }            
    
    private String getTextDefaultDb() {
        if (_eftsPanel != null) {
            return _eftsPanel.getTextDefaultDatabase();
        }
        return "";
    }            

    private String getTextMinSession() {
        if (_eftsPanel != null) {
            return _eftsPanel.getTextMinimumSession();
        }
        return "";
    }            

    private String getTextMaxSession() {
        if (_eftsPanel != null) {
            return _eftsPanel.getTextMaximumSession();
        }
        return "";
    }                
    
    // EJB
    private String getEjbHost() {
        if (_ejbPanel != null) {
            return _ejbPanel.getHostName();
        }
        return "";
    }    
        
    private String getEjbPort() {
        if (_ejbPanel != null) {
            return _ejbPanel.getPortNumber();
        }
        return "";
    }                
    
    // Web Services
    private String getSybaseWs() {
        // Web service values occupy indexes 36–44, among them the two log paths, which are
        // normalized.
        if (_wsPanel != null) {
            return _wsPanel.getSybaseWs();
        }
        return "";
    }        

    private String getWsProducerHTTPPort() {
        if (_wsPanel != null) {
            return _wsPanel.getProducerHttpPortNumber();
        }
        return "";
    }            

    private String getWsProducerHTTPSPort() {
        if (_wsPanel != null) {
            return _wsPanel.getProducerHttpsPortNumber();
        }
        return "";
    }                
    
    private String getWsProducerHostName() {
        if (_wsPanel != null) {
            return _wsPanel.getProducerHostName();
        }
        return "";
    }                    

    private String getWsCertificatePassword() {
        if (_wsPanel != null) {
            return _wsPanel.getCertificatePassword();
        }
        return "";
    }                        

    private String getWsKeystorePassword() {
        if (_wsPanel != null) {
            return _wsPanel.getKeystorePassword();
        }
        return "";
    }                            

    private String getWsProducerLogFile() {
        try {
            if( _wsPanel != null ) {
              // Converts the log path to '/' separators through the file service. A
              // ServiceException yields an empty string, not the raw path.
              return fs.normalizeFileName(_wsPanel.getProducerLogFile(), '/');
            }
            return "";
        } catch (ServiceException x) {
            logEvent(this, "err", x);
            return "";
        }
    }                                

    private String getWsConsumerPort() {
        if (_wsPanel != null) {
            return _wsPanel.getConsumerPortNumber();
        }
        return "";
    }                                    
    
    private String getWsConsumerLogFile() {
        try {
          if( _wsPanel != null ) {
            // Same normalization and empty fallback as the producer log file.
            return fs.normalizeFileName(_wsPanel.getConsumerLogFile(), '/');
          }
          return "";
        } catch (ServiceException x) {
          logEvent(this, "err", x);
          return "";
        }
    }                                    
    
    /**
     * The value may contain $P tokens; execute resolves them right before writing.
     */
    public void setResourceFile(String resourceFile) {
        this.resourceFile = resourceFile;
    }

    public String getResourceFile() {
        return resourceFile;
    }

    /**
     * Compared with equals against SERVER_TYPES in execute. A value matching no entry selects no
     * template. Setting it does not update resourceFile.
     */
    public void setServerType(String serverType) {
        this.serverType = serverType;
    }
    
    public String getServerType() {
        return serverType;
    }
    
    /**
     * The order fixes meaning: execute compares against these entries by index, and the bean info
     * builds the editor choices from this array.
     */
    public final static String[] SERVER_TYPES = { 
        "ase", "bsrv", "msrv", "xp", "txtsvr", "ejb", "ws", "uaf_ase_plugin"
    };
}
