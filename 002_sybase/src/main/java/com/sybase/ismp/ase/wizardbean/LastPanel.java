/*
 * Builds the closing report of the wizard by reading the root install status from the product
 * service, choosing one of three configurable messages and logging a matching event.
 * getStatusMessage does that work and returns either HTML or plain text; execute calls it once for
 * the log, and the Swing and console implementations call it again to show it, so each call adds
 * another log entry. queryEnter walks the wizard tree to set navigation options according to
 * whether an active bean follows this one. entered and exited add and then restore a title suffix,
 * with origTitle captured on first entry.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.ProductTree;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.HtmlToTextConverter;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardTree;
import com.installshield.wizard.service.ServiceException;
import com.sybase.ismp.ase.SybExpression;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

import java.util.Enumeration;

import org.apache.log4j.Category;

/**
 * This panel displays the post-installation status of the product.
 */
public class LastPanel extends WizardPanel {

    /**
     * Used only when the product service lookup fails in getStatusMessage.
     */
    private static final Category LOG = Category.getInstance(LastPanel.class.getName());
    /**
     * Resolved and evaluated with SybExpression only after the install check passes; the default
     * "true" makes configuration count as successful unless a project sets another expression.
     */
    private String configSuccessExpression = "true";

    /**
     * Empty means not yet captured; entered fills it only then, so entering again does not stack a
     * second suffix onto the title.
     */
    private String origTitle = "";

    /**
     * The three message fields hold $L resource references that resolveString turns into text when
     * the status is built; they are the bean properties listed by LastPanelBeanInfo.
     */
    private String unsucessInstallMsg = "$L(com.sybase.ismp.ase.lang.ASEResourceBundle, unsuccessful_install_message)";

    private String unsucessConfigMsg = "$L(com.sybase.ismp.ase.lang.ASEResourceBundle, unsuccessful_config_message)";

    private String successMsg = "$L(com.sybase.ismp.ase.lang.ASEResourceBundle, successful_message)";

    /* (non-Javadoc)
     * @see com.installshield.wizard.WizardBean#execute(com.installshield.wizard.WizardBeanEvent)
     */
    public void execute(WizardBeanEvent evt) {
        // Computes the status message, which also logs the installation result
        getStatusMessage(true);
    }

    /* (non-Javadoc)
     * @see com.installshield.wizard.WizardPanel#queryEnter(com.installshield.wizard.WizardBeanEvent)
     */
    public boolean queryEnter(WizardBeanEvent evt) {
        // If the base class refuses entry, the panel is skipped before the tree walk or any
        // navigation change.
        if (super.queryEnter(evt) == false)
            return false;;
            // Navigation options depend on whether active wizard beans follow the current one
            wt = getWizardTree();
            // The flag is static and can still be true from an earlier walk; left true, the first
            // active child found would end the walk before this bean is even reached.
            startChecking = false;
            if (moreActiveWizardBean(wt.getRoot())) {
                setNavigationOptions(6);
            } else {
                setNavigationOptions(4);
            }
            return true;        
    }

    /**
     * Appends the localized last-panel title to the wizard title; exited puts origTitle back.
     */
    public boolean entered(WizardBeanEvent evt) {
        if (super.entered(evt)) {
            if (origTitle.length() == 0) {
                origTitle = getWizard().getTitle();
            }
            getWizard().setTitle( origTitle+" - "+ASEResourceGetter.getString("lastpanel_title") );
            
            return true;
        } else {
            return false;
        }
    }

    public void exited(WizardBeanEvent evt) {
        super.exited(evt);
        getWizard().setTitle(origTitle);   
    }
    
    public String getConfigSuccessExpression()
    {
        return configSuccessExpression;
    }

    /* (non-Javadoc)
     * @see com.installshield.wizard.WizardBean#build(com.installshield.wizard.WizardBuilderSupport)
     */
    public void build(WizardBuilderSupport builder) {

        // Registers the UI implementations, the inner listener class, the evaluator, the HTML
        // converter and two packages so they are packaged with the wizard; an exception stops the
        // remaining puts and is only printed and logged.
        try {
            builder.putPackage("com.sybase.ismp.ase.lang");
            builder.putClass("com.sybase.ismp.ase.wizardbean.LastPanelSwingImpl");
            builder.putClass("com.sybase.ismp.ase.wizardbean.LastPanelSwingImpl$Hyperactive");
            builder.putClass("com.sybase.ismp.ase.wizardbean.LastPanelConsoleImpl");
            builder.putClass("com.sybase.ismp.ase.wizardbean.ui.UIConstants");
            builder.putClass("com.sybase.ismp.ase.SybExpression");
            builder.putClass("com.installshield.util.HtmlToTextConverter");
            builder.putPackage("com.installshield.beans.editors");
        } catch (Exception e) {
            e.printStackTrace();
            builder.logEvent(this, "err", e.getMessage());
        }

    }

    /**
     * 
     * @return The appropriate post installation HTML status message.
     */
    public String getStatusMessage(boolean bGetAsciiVersion) {

        // The default 5 stands if the service lookup throws: 5 is none of 0, 3 or 4, so the
        // unsuccessful-install message is chosen.
        int instStatus = 5;
        // Starts as the success message and is replaced below when install or configuration fails.
        String msg = resolveString(getSuccessfulMessage());

        String beanId = "";

        String componentName = "";
        String name = "";
        // The single slot gets the product display name; if the lookup throws first, it stays null
        // for the log messages.
        Object[] msgArgs = new Object[1];

        try {
            ProductService productService = (ProductService) getServices().getService("productService");

            ProductTree productTree = productService.getSoftwareObjectTree("/product.xml");
            GenericSoftwareObject genSoftObj = (GenericSoftwareObject) productTree.getRoot();

            beanId = productTree.getRoot().getBeanId();
            // Builds a $P reference to the root bean's displayName property, which resolveString
            // then turns into the product name.
            componentName = "$P(" + beanId + ".displayName)";
            name = resolveString(componentName);

            msgArgs[0] = name;

            instStatus = genSoftObj.getInstallStatus();

        } catch (ServiceException se) {
            // Only ServiceException is caught; it is logged and the defaults above stand.
            LOG.error(se);
        }

        // Configuration is judged only when install passed; install failure logs an err event,
        // config failure a wrn event and success a msg1 event, so every call logs exactly one of
        // them.
        if (instStatus != 0 && instStatus != 3
                && instStatus != 4) {
            msg = resolveString(getUnsuccessfulInstallMessage());

            logEvent(this, "err", ASEResourceGetter.getAltFormatted("install_failed", msgArgs));
        } else {
            // The expression is passed through resolveString first, so any references in it are
            // substituted before evaluation.
            if (SybExpression.evaluate(resolveString(configSuccessExpression)) != true) {
                msg = resolveString(getUnsuccessfulConfigMessage());

                logEvent(this, "wrn", ASEResourceGetter.getAltFormatted("config_failed", msgArgs));
            } else {
                logEvent(this, "msg1", ASEResourceGetter.getAltFormatted("install_success", msgArgs));
            }
        }

        // true gives plain text for the console and execute; false returns the HTML shown in the
        // Swing pane.
        if (false == bGetAsciiVersion) {
            return msg;
        } else {
            return new HtmlToTextConverter().convertText(msg);
        }
    }

    /**
     * Set by queryEnter just before the walk; moreActiveWizardBean reads it, so the walk must not
     * run before queryEnter.
     */
    private WizardTree wt = null;
    private static boolean startChecking = false;


    /**
     * Pre-order walk. Once this bean's own id has been passed, the first active bean found after
     * it makes the result true. The flag is static, so it is shared by every LastPanel; queryEnter
     * clears it before each walk.
     */
    private boolean moreActiveWizardBean(WizardBean wb)
    {
        // Trace: children A, this bean, B (active). A is seen while the flag is false, this bean
        // sets the flag, then B returns true; this bean never counts itself because the active
        // test comes before the id test.
        for (Enumeration e = wt.children(wb);e.hasMoreElements();)
        {
            WizardBean child = (WizardBean)e.nextElement();
            if (startChecking && child.isActive()) return true;
            
            // Beans are matched by id; once found, this bean's own children also count as
            // following it.
            if (child.getBeanId().equals(getBeanId()))
            {
                // Start to set the flag to true after we found ourself
                startChecking = true;
            }
            
            // Recursion returns true at once; otherwise the flag keeps its value, so later
            // siblings at the upper levels still count.
            if (wt.getChildCount(child)>0)
            {
                if (moreActiveWizardBean(child)) return true;
            }
        }
        return false;
    }
    
    /**
     * Sets the configSuccessExpression.
     * 
     * @param configSuccessExpression
     *            The configSuccessExpression to set
     */
    public void setConfigSuccessExpression(String configSuccessExpression) {
        // Takes effect the next time getStatusMessage runs.
        this.configSuccessExpression = configSuccessExpression;
    }

    /**
     * @return Returns the unsuccessfulInstallMessage.
     */
    public String getUnsuccessfulInstallMessage() {
        return unsucessInstallMsg;
    }

    /**
     * @param unsucessInstallMsg
     *            The unsuccessfulInstallMessage to set.
     */
    public void setUnsuccessfulInstallMessage(String unsucessInstallMsg) {
        this.unsucessInstallMsg = unsucessInstallMsg;
    }

    /**
     * @return Returns the unsuccessfulConfigMessage.
     */
    public String getUnsuccessfulConfigMessage() {
        return unsucessConfigMsg;
    }

    /**
     * @param unsucessConfigMsg
     *            The unsuccessfulConfigMessage to set.
     */
    public void setUnsuccessfulConfigMessage(String unsucessConfigMsg) {
        this.unsucessConfigMsg = unsucessConfigMsg;
    }

    /**
     * @return Returns the successfulMessage.
     */
    public String getSuccessfulMessage() {
        return successMsg;
    }

    /**
     * @param successMsg
     *            The successfulMessage to set.
     */
    public void setSuccessfulMessage(String successMsg) {
        this.successMsg = successMsg;
    }

}
