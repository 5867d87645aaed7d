/*
 * Configures a server's web services in an InstallShield wizard panel: producer HTTP and HTTPS
 * ports, producer host name and log file, certificate and keystore passwords, and the consumer
 * port and log file. initProperties computes defaults and reserves ports through the ServerPort
 * object obtained for the release and OCS directories, then overrides the defaults from
 * ws.properties when that file can be read. queryExit checks the entered ports, host name and
 * passwords, moving each port reservation to the value now entered. getOptionsTemplateEntries
 * writes the current values as -W lines for an options template, and every setter reports its
 * change under a resource label.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardUI;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.util.PropertyResourceBundle;

public class ConfigWSPanel extends ConfigPanel {

    /**
     * Consecutive indexes, each one more than the one before, so PRODUCER_HTTP_IND is 0 and
     * CONSUMER_LOG_FILE_IND is 9; inserting a new index in the chain shifts every index after it.
     */
    public static final int PRODUCER_HTTP_IND = 0;

    public static final int PRODUCER_HTTPS_IND = PRODUCER_HTTP_IND + 1;

    public static final int PRODUCER_HOSTNAME_IND = PRODUCER_HTTPS_IND + 1;

    public static final int CERT_PASSWORD_IND = PRODUCER_HOSTNAME_IND + 1;

    public static final int CERT_RETRY_PASSWORD_IND = CERT_PASSWORD_IND + 1;

    public static final int KEYSTORE_PASSWORD_IND = CERT_RETRY_PASSWORD_IND + 1;

    public static final int KEYSTORE_RETRY_PASSWORD_IND = KEYSTORE_PASSWORD_IND + 1;

    public static final int PRODUCER_LOG_FILE_IND = KEYSTORE_RETRY_PASSWORD_IND + 1;

    public static final int CONSUMER_PORT_NUMBER_IND = PRODUCER_LOG_FILE_IND + 1;

    public static final int CONSUMER_LOG_FILE_IND = CONSUMER_PORT_NUMBER_IND + 1;

    /**
     * Creates an instance of the class.
     */
    public ConfigWSPanel() {
        super();
        // The $L(bundle, key) form names a resource bundle and key, so the description text comes
        // from the bundle rather than from a literal here.
        setDescription("$L(com.sybase.ismp.ase.lang.ASEResourceBundle, "
                + "configure_new_ws_description)");
    }

    /**
     * Initializes the ports, host name and log files, then overrides them
     * with any values found in ws.properties.
     */
    protected void initProperties() {
        // The superclass initializes its state first; this panel then builds on _releaseDir and
        // _ocsDir, which it reads but does not set.
        super.initProperties();

        String installLocation = resolveString("$P(installLocation)");
        // The same lookup is repeated in queryExit, so both methods reserve and release ports
        // through objects obtained from the same two directories.
        ServerPort _serverport = ServerPort.getInstanceServerPort(
                _releaseDir,
        		_ocsDir);

        // The reservation under the plain ws label is released but never reserved again anywhere
        // in this class.
        _serverport.unReservePort(ASEResourceGetter.getString("ws"));
        // The panel's own port reservations are given back too, so that a reset keeps its ports.
        _serverport.unReservePort(ASEResourceGetter.getString("ws_producer_http_number"));
        _serverport.unReservePort(ASEResourceGetter.getString("ws_producer_https_number"));
        _serverport.unReservePort(ASEResourceGetter.getString("ws_consumer_port_number"));

        // /////////////////////pHTTP
        pHTTP = String.valueOf(_serverport
                .getNextOpenPort(new Integer(pHTTP).intValue()));

        // The port must be reserved right after it is chosen, so the next getNextOpenPort call for
        // HTTPS and consumer does not hand out the same number; pHTTP must already hold a number
        // here, because new Integer throws on anything else and this method catches nothing at
        // this point.
        _serverport.reservePort(ASEResourceGetter.getString(
                "ws_producer_http_number"), pHTTP);
        // /////////////////////pHTTP

        // /////////////////////pHTTPs
        pHTTPs = String.valueOf(_serverport
                .getNextOpenPort(new Integer(pHTTPs).intValue()));

        // The start value for the search is the current pHTTPs, so a repeated initProperties call
        // searches again from the port chosen last time.
        _serverport.reservePort(ASEResourceGetter.getString(
                "ws_producer_https_number"), pHTTPs);
        // /////////////////////pHTTPs

        // /////////////////////pHostName
        setProducerHostName(getHostName());
        // /////////////////////pHostName

        // /////////////////////pLog
        pLog = installLocation + pathSep + _wsDir + pathSep + "logs" + pathSep
                + "producer.log";
        // /////////////////////pLog

        // /////////////////////cPortNumber
        cPortNumber = String.valueOf(_serverport
                .getNextOpenPort(new Integer(cPortNumber).intValue()));

        // Like the producer ports, the consumer port starts its search from the current field
        // value, 8183 on first use, and the chosen port is reserved under the consumer label.
        _serverport.reservePort(ASEResourceGetter.getString(
                "ws_consumer_port_number"), cPortNumber);
        // /////////////////////cPortNumber

        // /////////////////////cLog
        cLog = installLocation + pathSep + _wsDir + pathSep + "logs" + pathSep
                + "consumer.log";
        // /////////////////////cLog

        // ---------------------------------------------------
        // Get defaults from ws.properties
        // ---------------------------------------------------
        StringBuffer tmpStrBuf = new StringBuffer();
        // The properties file is looked for under the release directory, not under installLocation
        // as the logs are, e.g. base, WS-12_5, props and ws.properties joined with the platform
        // file separator.
        tmpStrBuf.append(_releaseDir);
        tmpStrBuf.append(pathSep);
        tmpStrBuf.append(_wsDir);
        tmpStrBuf.append(pathSep);
        tmpStrBuf.append("props");
        tmpStrBuf.append(pathSep);
        tmpStrBuf.append("ws.properties");
        String wsPropsPath = tmpStrBuf.toString();
        // It stays null when the file is missing, is not a plain file, cannot be read or fails to
        // load, and then every computed default above is kept.
        PropertyResourceBundle prb = null;

        try {
            File f = new File(wsPropsPath);

            // A missing or unreadable file is not an error: it is only logged at debug level.
            if (f.exists() && f.isFile() && f.canRead()) {
                BufferedInputStream in = new BufferedInputStream(
                        new FileInputStream(f));
                try {
                    prb = new PropertyResourceBundle(in);
                } finally {
                    // The stream is closed in finally, so it is released even when
                    // PropertyResourceBundle fails on malformed content.
                    in.close();
                }
            } else {
                logEvent(
                        this,
                        "dbg",
                        wsPropsPath
                                + " doesn't exists, and/or can't read, and/or not file.");
            }
        } catch (Exception e) {
            // Any exception while opening or parsing is logged as an error and not rethrown, so
            // the panel still comes up with its computed defaults.
            logEvent(this, "err", e);
        }

        String strProp = "";
        String propertyName = "";

        // Each property gets its own try block, so a key missing from the file skips only that
        // value and the rest are still read. An empty value leaves the computed default in place.
        // Ports taken from the file are reserved as they are, without getNextOpenPort; a port that
        // is not a number is skipped like a missing key, and the computed default stays.
        if (prb != null) {
            // (1) pHTTP
            try {
                propertyName = "com.sybase.ase.ws.producer.httpport";
                // PropertyResourceBundle.getString throws MissingResourceException for an absent
                // key, which lands in the catch below and leaves pHTTP unchanged.
                strProp = prb.getString(propertyName);

                if (strProp != null && strProp.length() != 0) {
                    // The result is discarded; the call only throws NumberFormatException for text
                    // such as 81a1, sending control to the catch before pHTTP is overwritten.
                    Integer.parseInt(strProp);
                    pHTTP = strProp;
                    // This reserves the file's port under the same label already reserved with the
                    // computed port above.
                    _serverport.reservePort(ASEResourceGetter.getString(
                            "ws_producer_http_number"), pHTTP);
                    logEvent(this, "dbg", "Read " + wsPropsPath + " : "
                            + propertyName + "=" + strProp);
                }
            } catch (Exception e) {
                logEvent(this, "dbg", "Can't read property '" + propertyName
                        + "' from " + wsPropsPath);
            }

            // (2) pHTTPs
            try {
                propertyName = "com.sybase.ase.ws.producer.ssl.httpsport";
                strProp = prb.getString(propertyName);

                if (strProp != null && strProp.length() != 0) {
                    // Same check as for HTTP: only numeric text reaches the assignment and
                    // reservation.
                    Integer.parseInt(strProp);
                    pHTTPs = strProp;
                    _serverport
                            .reservePort(
                                    ASEResourceGetter.getString(
                                            "ws_producer_https_number"), pHTTPs);
                    logEvent(this, "dbg", "Read " + wsPropsPath + " : "
                            + propertyName + "=" + strProp);
                }
            } catch (Exception e) {
                logEvent(this, "dbg", "Can't read property '" + propertyName
                        + "' from " + wsPropsPath);
            }

            // (3) pLog
            try {
                propertyName = "com.sybase.ase.ws.producer.logfilename";
                strProp = prb.getString(propertyName);

                if (strProp != null && strProp.length() != 0) {
                    // Log paths are taken as written, with no check that the directory exists.
                    pLog = strProp;
                    logEvent(this, "dbg", "Read " + wsPropsPath + " : "
                            + propertyName + "=" + strProp);
                }
            } catch (Exception e) {
                logEvent(this, "dbg", "Can't read property '" + propertyName
                        + "' from " + wsPropsPath);
            }

            // (4) cPortNumber
            try {
                propertyName = "com.sybase.ase.ws.consumer.httpport";
                strProp = prb.getString(propertyName);

                if (strProp != null && strProp.length() != 0) {
                    // A numeric consumer port from the file is reserved directly, even if
                    // getNextOpenPort would have moved it.
                    Integer.parseInt(strProp);
                    cPortNumber = strProp;
                    _serverport.reservePort(ASEResourceGetter.getString(
                            "ws_consumer_port_number"), cPortNumber);
                    logEvent(this, "dbg", "Read " + wsPropsPath + " : "
                            + propertyName + "=" + strProp);
                }
            } catch (Exception e) {
                logEvent(this, "dbg", "Can't read property '" + propertyName
                        + "' from " + wsPropsPath);
            }

            // (5) cLog
            try {
                propertyName = "com.sybase.ase.ws.consumer.logfilename";
                strProp = prb.getString(propertyName);

                if (strProp != null && strProp.length() != 0) {
                    // This is the last override; cLog keeps the installLocation-based path when
                    // the key is missing or empty.
                    cLog = strProp;
                    logEvent(this, "dbg", "Read " + wsPropsPath + " : "
                            + propertyName + "=" + strProp);
                }
            } catch (Exception e) {
                logEvent(this, "dbg", "Can't read property '" + propertyName
                        + "' from " + wsPropsPath);
            }
        }
    }

    /**
     * Shows the busy indicator while the superclass decides whether the
     * panel can be entered.
     * 
     * @param event
     *            the WizardBeanEvent
     * @return boolean
     */
    public boolean queryEnter(WizardBeanEvent event) {
        // The UI can be null, in which case no busy indicator is shown and only the superclass
        // decision is made.
        WizardUI ui = event.getUserInterface();
        if (ui != null) {
            ui.setBusy();
        }
        // The superclass result is returned unchanged; this override only wraps it with the busy
        // indicator.
        boolean retVal = super.queryEnter(event);
        if (ui != null) {
            ui.clearBusy();
        }
        return retVal;
    }

    /**
     * Called when the panel is entered.
     * 
     * @return boolean. <code>true</code> allows the panel to be displayed,
     *         <code>false</code> causes the wizard engine to move on
     */
    public boolean entered(WizardBeanEvent event) {
        // Pure delegation: the superclass alone decides whether the panel is shown.
        return super.entered(event);
    }

    /**
     * Called by the Wizard Engine's thread to run the panel's work.
     */
    public void execute(WizardBeanEvent event) {
        // Pure delegation to the superclass's execute step.
        super.execute(event);
    }

    /**
     * Validates the ports, host name and passwords before leaving this
     * panel for the next.
     * 
     * @return <code>true</code> if validation succeeds; otherwise
     *         <code>false</code>
     */
    public boolean queryExit(WizardBeanEvent event) {
        String strMessage = "";
        // Every check below runs even after an earlier one fails, so the user sees one message per
        // problem; any failure sets this to false, which keeps the wizard on this panel.
        boolean loopBack = true;

        ServerPort _serverport = ServerPort.getInstanceServerPort(
                _releaseDir,
        		_ocsDir);

        try {
            String prop = "ws_producer_http_number";
            // The old reservation under this label is released first, so the reservation moves to
            // whatever port is now entered.
            _serverport.unReservePort(ASEResourceGetter.getString(prop));
            // The boolean result is ignored; only an exception from parseInt, isPortUsed or
            // reservePort marks the port as bad, and that exception's message is what the user
            // sees.
            _serverport.isPortUsed(Integer
                    .parseInt(getProducerHttpPortNumber()));
            _serverport.reservePort(ASEResourceGetter.getString(prop),
                    getProducerHttpPortNumber());
        } catch (Exception e) {
            strMessage = e.getMessage();
            getWizard().getUI().displayUserMessage(
                    ASEResourceGetter.getString("ws_producer_http_number"),
                    strMessage, 4);
            loopBack = false;
        }

        try {
            String prop = "ws_producer_https_number";
            _serverport.unReservePort(ASEResourceGetter.getString(prop));
            // Same release, check and reserve steps as for the HTTP port, under the HTTPS label.
            _serverport.isPortUsed(Integer.parseInt(getProducerHttpsPortNumber()));
            _serverport.reservePort(ASEResourceGetter.getString(prop),
                    getProducerHttpsPortNumber());
        } catch (Exception e) {
            strMessage = e.getMessage();
            getWizard().getUI().displayUserMessage(
                    ASEResourceGetter.getString("ws_producer_https_number"),
                    strMessage, 4);
            loopBack = false;
        }

        try {
            // Name resolution is the whole check: a name that resolves to at least one address
            // passes, and any exception, such as an unknown host, produces the formatted message
            // with the name filled in.
            InetAddress.getAllByName(pHostName);
        } catch (Exception e) {
            Object[] args = {pHostName};
            strMessage = ASEResourceGetter.getAltFormatted(
                    "ws_producer_unknown_hostname", args);
            getWizard().getUI().displayUserMessage(
                    ASEResourceGetter.getString("ws_producer_hostname"),
                    strMessage, 4);
            loopBack = false;
        }

        // A mismatch and a too-short password are checked separately, so one bad password can
        // produce two messages.
        if (!certPassword.equals(certRetryPassword)) {
            Object[] args = {ASEResourceGetter.getString("ws_cert_password")};
            strMessage = ASEResourceGetter.getAltFormatted(
                    "ws_password_not_match", args);
            getWizard().getUI().displayUserMessage((String) args[0],
                    strMessage, 4);
            loopBack = false;
        }
        // At least six characters: abcde, with length 5, fails and abcdef passes; the retry value
        // needs no length check because it must match exactly.
        if (certPassword.length() < 6) {
            Object[] args = {ASEResourceGetter.getString("ws_cert_password")};
            strMessage = ASEResourceGetter.getAltFormatted(
                    "ws_password_too_short", args);
            getWizard().getUI().displayUserMessage((String) args[0],
                    strMessage, 4);
            loopBack = false;
        }
        // The keystore passwords go through the same two checks as the certificate passwords,
        // under the keystore label.
        if (!keystorePassword.equals(keystoreRetryPassword)) {
            Object[] args = {ASEResourceGetter.getString("ws_keystore_password")};
            strMessage = ASEResourceGetter.getAltFormatted(
                    "ws_password_not_match", args);
            getWizard().getUI().displayUserMessage((String) args[0],
                    strMessage, 4);
            loopBack = false;
        }
        if (keystorePassword.length() < 6) {
            Object[] args = {ASEResourceGetter.getString("ws_keystore_password")};
            strMessage = ASEResourceGetter.getAltFormatted(
                    "ws_password_too_short", args);
            getWizard().getUI().displayUserMessage((String) args[0],
                    strMessage, 4);
            loopBack = false;
        }

        try {
            String prop = "ws_consumer_port_number";
            _serverport.unReservePort(ASEResourceGetter.getString(prop));
            // The consumer port is checked last, after the passwords, and follows the same
            // release, check and reserve steps.
            _serverport.isPortUsed(Integer.parseInt(getConsumerPortNumber()));
            _serverport.reservePort(ASEResourceGetter.getString(prop),
                    getConsumerPortNumber());
        } catch (Exception e) {
            strMessage = e.getMessage();
            getWizard().getUI().displayUserMessage(
                    ASEResourceGetter.getString("ws_consumer_port_number"),
                    strMessage, 4);
            loopBack = false;
        }

        return loopBack;
    }

    /**
     * Adds the properties that define the state of the instance for the
     * wizard's options.template file. Entries are commented out with "###"
     * when targetID is 1.
     * 
     * @return OptionsTemplateEntry[]
     */
    public OptionsTemplateEntry[] getOptionsTemplateEntries(int targetID) {
        // The custom server input panel is searched for from the root of the wizard tree; when
        // none is found, the bean id stays empty and the web services flag stays false.
        WizardBean custom = getConfigCustomServerInputPanel(getWizardTree()
                .getRoot());
        String customBeanId = "";
        boolean customConfigureWebServices = false;
        if (custom != null) {
            customBeanId = custom.getBeanId();
            customConfigureWebServices =
                    ((ConfigCustomServerInputPanel) custom)
                            .getCustomConfigureWebServices();
        }

        // For target 2 the panel contributes nothing unless the custom panel chose to configure
        // web services; every other target always gets an entry.
        if ((targetID == 2)
                && ((customConfigureWebServices == false))) {
            return null;
        }

        // The resolved value is not stored or used below.
        resolveString("$P(displayName)");
        final String OPTION_TITLE = ASEResourceGetter.getString(
                "configure_new_ws_title");
        StringBuffer descTemplate =
                new StringBuffer(ASEResourceGetter.getString(
                        "server_options"));
        descTemplate.append("<enum>");
        {
            Object[] args = {
                    ASEResourceGetter.getString("custom_configure_new_servers_title"),
                    customBeanId};
            // The description carries a single allowed value, formatted from the custom panel's
            // title and bean id, inside the enum tags.
            descTemplate.append("<value>")
	            .append(ASEResourceGetter.getAltFormatted(
	    		"new_server_response_must_true",args))
	    	    .append("</value>");
        }
        descTemplate.append("</enum>");
        String instName = getBeanId();
        String lsep = System.getProperty("line.separator");

        StringBuffer props = new StringBuffer();
        // Target 1 prefixes every line with ###, so the lines appear in the template but are
        // commented out.
        if (targetID == 1) {
            props.append("### -W " + instName + ".producerHttpPortNumber="
                    + getProducerHttpPortNumber());
        } else {
            // For a bean id of wsPanel and the default port this yields -W
            // wsPanel.producerHttpPortNumber=8181.
            props.append("-W " + instName + ".producerHttpPortNumber="
                    + getProducerHttpPortNumber());
        }
        props.append(lsep);
        if (targetID == 1) {
            props.append("### -W " + instName + ".producerHttpsPortNumber="
                    + getProducerHttpsPortNumber());
        } else {
            props.append("-W " + instName + ".producerHttpsPortNumber="
                    + getProducerHttpsPortNumber());
        }
        props.append(lsep);
        if (targetID == 1) {
            props.append("### -W " + instName + ".producerHostName="
                    + getProducerHostName());
        } else {
            props.append("-W " + instName + ".producerHostName="
                    + getProducerHostName());
        }
        props.append(lsep);
        if (targetID == 1) {
            props.append("### -W " + instName + ".producerLogFile="
                    + getProducerLogFile());
        } else {
            props.append("-W " + instName + ".producerLogFile="
                    + getProducerLogFile());
        }
        props.append(lsep);
        // Passwords are written as entered, in the same way as the other values.
        if (targetID == 1) {
            props.append("### -W " + instName + ".certificatePassword ="
                    + getCertificatePassword());
        } else {
            props.append("-W " + instName + ".certificatePassword="
                    + getCertificatePassword());
        }
        props.append(lsep);
        if (targetID == 1) {
            props.append("### -W " + instName + ".keystorePassword ="
                    + getKeystorePassword());
        } else {
            props.append("-W " + instName + ".keystorePassword ="
                    + getKeystorePassword());
        }
        props.append(lsep);
        if (targetID == 1) {
            props.append("### -W " + instName + ".consumerPortNumber="
                    + getConsumerPortNumber());
        } else {
            props.append("-W " + instName + ".consumerPortNumber="
                    + getConsumerPortNumber());
        }
        // A line separator goes between entries only, so the last line has no trailing separator.
        props.append(lsep);
        if (targetID == 1) {
            props.append("### -W " + instName + ".consumerLogFile="
                    + getConsumerLogFile());
        } else {
            props.append("-W " + instName + ".consumerLogFile="
                    + getConsumerLogFile());
        }

        // Exactly one entry is returned, holding the title, the description and all eight property
        // lines.
        OptionsTemplateEntry[] otes = {new OptionsTemplateEntry(OPTION_TITLE,
                descTemplate.toString(), props.toString())};
        return otes;
    }

    /**
     * Set the value of the <I>Sybase WS directory</I> property.
     * 
     * @param sybaseWs
     *            the new Sybase WS directory
     */
    public void setSybaseWs(String sybaseWs) {
        // Changing this after initProperties has run does not rebuild pLog or cLog; they keep the
        // directory name used when they were built.
        _wsDir = sybaseWs;
    }

    /**
     * Get the value of the <I>Sybase WS directory</I> property.
     * 
     * @return the Sybase WS directory
     */
    public String getSybaseWs() {
        return _wsDir;
    }

    // /////////////////////////////////////////////////////////////////////////////////
    // Target Server
    // /////////////////////////////////////////////////////////////////////////////////

    private String pathSep = System.getProperty("file.separator");

    /**
     * Sybase WS directory
     */
    private String _wsDir = "WS-12_5";

    // Producer Http Port Number
    private String pHTTP = "8181";

    public void setProducerHttpPortNumber(String pHTTP) {
        this.pHTTP = pHTTP;
        // Each setter passes the same resource label used for the port reservations and messages,
        // so a change is reported under the name shown to the user.
        propertyChanged(ASEResourceGetter.getString("ws_producer_http_number"));
    }

    public String getProducerHttpPortNumber() {
        return pHTTP;
    }

    // Producer Https Port Number
    private String pHTTPs = "8182";

    public void setProducerHttpsPortNumber(String pHTTPs) {
        this.pHTTPs = pHTTPs;
        propertyChanged(ASEResourceGetter.getString("ws_producer_https_number"));
    }

    public String getProducerHttpsPortNumber() {
        return pHTTPs;
    }

    // Producer Host Name
    private String pHostName = "localhost";

    public void setProducerHostName(String pHostName) {
        this.pHostName = pHostName;
        propertyChanged(ASEResourceGetter.getString("ws_producer_hostname"));
    }

    public String getProducerHostName() {
        return pHostName;
    }

    // Producer Log File
    private String pLog = _releaseDir + pathSep + _wsDir + pathSep + "logs"
            + pathSep + "producer.log";

    public void setProducerLogFile(String pLog) {
        this.pLog = pLog;
        propertyChanged(ASEResourceGetter.getString("ws_producer_log_file"));
    }

    public String getProducerLogFile() {
        return pLog;
    }

    // Certificate Password
    private String certPassword = "sybase";

    public void setCertificatePassword(String certPassword) {
        this.certPassword = certPassword;
        propertyChanged(ASEResourceGetter.getString("ws_cert_password"));
    }

    public String getCertificatePassword() {
        return certPassword;
    }

    // Certificate Retry Password
    private String certRetryPassword = "sybase";

    public void setCertificateRetryPassword(String certRetryPassword) {
        this.certRetryPassword = certRetryPassword;
        propertyChanged(ASEResourceGetter.getString("ws_cert_retry_password"));
    }

    public String getCertificateRetryPassword() {
        return certRetryPassword;
    }

    // Keystore Password
    private String keystorePassword = "sybase";

    public void setKeystorePassword(String keystorePassword) {
        this.keystorePassword = keystorePassword;
        propertyChanged(ASEResourceGetter.getString("ws_keystore_password"));
    }

    public String getKeystorePassword() {
        return keystorePassword;
    }

    // Keystore Retry Password
    private String keystoreRetryPassword = "sybase";

    public void setKeystoreRetryPassword(String keystoreRetryPassword) {
        this.keystoreRetryPassword = keystoreRetryPassword;
        propertyChanged(ASEResourceGetter.getString("ws_keystore_retry_password"));
    }

    public String getKeystoreRetryPassword() {
        return keystoreRetryPassword;
    }

    // Consumer Port Number
    private String cPortNumber = "8183";

    public void setConsumerPortNumber(String cPortNumber) {
        this.cPortNumber = cPortNumber;
        propertyChanged(ASEResourceGetter.getString("ws_consumer_port_number"));
    }

    public String getConsumerPortNumber() {
        return cPortNumber;
    }

    // Consumer Log File
    private String cLog = _releaseDir + pathSep + _wsDir + pathSep + "logs"
            + pathSep + "consumer.log";

    public void setConsumerLogFile(String cLog) {
        this.cLog = cLog;
        propertyChanged(ASEResourceGetter.getString("ws_consumer_log_file"));
    }

    public String getConsumerLogFile() {
        return cLog;
    }
}
