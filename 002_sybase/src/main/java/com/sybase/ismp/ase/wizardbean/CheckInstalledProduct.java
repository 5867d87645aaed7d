/*
 * Checks, during an install, whether a required product is already present in the chosen install
 * location with an acceptable version. execute looks up the software object for the key's UID at
 * the install location through the registry service. It then compares that object's key with the
 * configured key according to operator and builds a message when the check fails. Without a UI it
 * prints the message and exits the wizard; with a UI it asks whether to continue, and on no it
 * moves the wizard back before the nearest earlier SybaseDestinationPanel. The
 * continueWithoutProduct property skips the whole check.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.product.SoftwareObject;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.UserInputRequest;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardTreeIterator;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

public class CheckInstalledProduct extends WizardAction {
    /**
     * Used to put blank lines between the failure message and the follow-up text.
     */
    public static String NEW_LINE = System.getProperty("line.separator"); //$NON-NLS-1$

    /**
     * Operator values decide which sign of the key comparison is accepted: EQUAL accepts 0, NEWER
     * accepts only a positive value, and NEWER_EQUAL accepts 0 or a positive value.
     */
    public static final int EQUAL = 0;

    public static final int NEWER = 1;

    public static final int NEWER_EQUAL = 2;

    public CheckInstalledProduct() {
        // The UID starts empty so build can detect that the key property was never set.
        sok = new com.installshield.product.SoftwareObjectKey();
        sok.setUID(""); //$NON-NLS-1$
    }

    public void execute(WizardBeanEvent evt) {
        // When continueWithoutProduct is true, nothing is checked, logged or prompted.
        if (override)
            return;

        try {
            /*
             * Without a user interface the user cannot be asked, so a failed
             * check exits the installation instead of prompting.
             */
            if (evt.getUserInterface() == null) // no UI
            {
                isSilent = true;
            }
            else
                isSilent = false;

            String status = ""; //$NON-NLS-1$

            // The registry lookup happens at the install location chosen so far in the wizard.
            String loc = resolveString("$P(installLocation)"); //$NON-NLS-1$

            //============================
            // Check if software can be found in a given location
            RegistryService rs = (RegistryService) getService("registryService"); //$NON-NLS-1$

            // This is the display name of the root of the installer's own product tree, which the
            // messages use to name the product being installed.
            String selfName = ((ProductService) getServices().getService("productService")).getSoftwareObjectTree("/product.xml")//$NON-NLS-1$ //$NON-NLS-2$
                    .getRoot().getDisplayName();
            // A null result means the registry has nothing for this UID at this location, which
            // leads to the not-found message.
            SoftwareObject so = rs.getSoftwareObject(sok.getUID(), loc);

            if (so != null) {
                // Check if product version is specified in property
                com.installshield.product.SoftwareVersion version = sok.getVersion();
                // When all four version parts are empty, only presence is required, so finding the
                // product at all passes.
                if ((version.getMajor().length() == 0) && (version.getMinor().length() == 0) && (version.getMaintenance().length() == 0)
                        && (version.getUpdate().length() == 0)) {
                    return;
                }

                com.installshield.product.SoftwareObjectKey foundProdKey = so.getKey();
                com.installshield.product.SoftwareVersion foundVersion = foundProdKey.getVersion();
                logEvent(this, "dbg", loc + " has version " + //$NON-NLS-1$
                        foundVersion.getMajor() + "." + foundVersion.getMinor() + "." + foundVersion.getMaintenance() + "." //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                        + foundVersion.getUpdate() + " " + name); //$NON-NLS-1$
                // Only the sign of retCode matters; the comparison is the found key against the
                // configured key.
                int retCode = foundProdKey.compareTo(sok);

                // These are the format arguments for the version messages, in order: required
                // version, product name, location and the installer's own name.
                Object arguments[] = new Object[4];
                arguments[0] = sok.getVersion().getFormatted();
                arguments[1] = name;
                arguments[2] = loc;
                arguments[3] = selfName;
                // An operator value other than the three constants leaves status empty, so the
                // check passes.
                if (operator == EQUAL) {
                    if (retCode != 0) {
                        logEvent(this, "err", "Installed product doesn't have same version"); //$NON-NLS-1$
                        status = ASEResourceGetter.getAltFormatted("found_no_equal_product", arguments); //$NON-NLS-1$
                    }
                }
                else if (operator == NEWER) {
                    // A result of 0 fails NEWER, so an identical version is rejected here.
                    if (retCode <= 0) {
                        logEvent(this, "err", "Installed product has older version"); //$NON-NLS-1$
                        status = ASEResourceGetter.getAltFormatted("found_no_newer_product", arguments); //$NON-NLS-1$
                    }
                }
                else if (operator == NEWER_EQUAL) {
                    // Only a negative result fails NEWER_EQUAL.
                    if (retCode < 0) {
                        logEvent(this, "err", "Installed product has older version"); //$NON-NLS-1$
                        status = ASEResourceGetter.getAltFormatted("found_no_newer_equal_product", arguments); //$NON-NLS-1$
                    }
                }
            }
            else {
                logEvent(this, "err", "Installed product not found."); //$NON-NLS-1$
                Object arguments[] = new Object[3];
                arguments[0] = name;
                arguments[1] = loc;
                arguments[2] = selfName;
                status = ASEResourceGetter.getAltFormatted("found_no_match_product", arguments); //$NON-NLS-1$
            }

            // An empty status means the check passed, so there is no prompt or exit.
            if (status.length() == 0)
                return;
            //============================
            // Prompt if any prompt needed
            //
            if (isSilent) // silent-mode
            {
                Object arguments[] = new Object[3];
                // The text tells a silent user the command-line option that sets this bean's
                // continueWithoutProduct property, so a rerun skips the check.
                arguments[0] = "-W " + getBeanId() + ".continueWithoutProduct=True"; 
                arguments[1] = selfName;
                arguments[2] = name;

                String exitMsg = ASEResourceGetter.getAltFormatted("override_silent_install", arguments); //$NON-NLS-1$
                String msg = status + NEW_LINE + NEW_LINE + exitMsg;
                System.err.println(msg);
                // The wizard exits with a non-zero code instead of continuing.
                getWizard().exit(-1); // non-zero is returned for unsuccess
            }
            else {
                // Yes only logs and lets the install continue; no moves the wizard back.
                if (prompt(status + NEW_LINE + NEW_LINE + ASEResourceGetter.getString("cont_install"))) //$NON-NLS-1$
                {
                    logEvent(this, "msg1", "Overrided.  Continue installation to " + loc + "..."); //$NON-NLS-1$ //$NON-NLS-2$ 
                }
                else
                    gotoPreviousBean(evt);
            }
        }
        catch (Exception e) {
            // An exception is only logged, so execute returns normally and the wizard carries on
            // as if the check passed.
            logEvent(this, "err", e);
        }
    }

    /**
     * Registers the services, resource package, bean classes and property editors the check needs
     * at install time, and cancels the build when the key has no UID. Other exceptions are only
     * logged.
     */
    public void build(WizardBuilderSupport support) {
        try {
            support.putRequiredService("registryService"); //$NON-NLS-1$
            support.putRequiredService("productService"); //$NON-NLS-1$

            support.putPackage("com.sybase.ismp.ase.lang"); //$NON-NLS-1$
            support.putClass("com.sybase.ismp.ase.wizardbean.CheckInstalledProduct"); //$NON-NLS-1$
            support.putClass("com.sybase.ismp.ase.wizardbean.CheckInstalledProductBeanInfo"); //$NON-NLS-1$

            support.putClass("com.installshield.beans.editors.EnumerationPropertyEditor"); //$NON-NLS-1$
            support.putClass("com.installshield.isje.product.editors.SoftwareObjectKeyEditor"); //$NON-NLS-1$

            //============================
            if (sok.getUID().length() == 0) {
                support.logEvent(this, "err", "You must specify an UID value in CheckInstalledProduct.key property."); //$NON-NLS-1$
                support.setBuildCanceled(true);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            support.logEvent(this, "err", e.getMessage());
        }
    }

    /**
     * The second option, no, is the default answer. The method returns true only when the response
     * text equals the yes text exactly.
     */
    private boolean prompt(String message) {
        String[] options = { resolveString("$L(com.installshield.wizard.i18n.WizardResources, yes)"), //$NON-NLS-1$
                resolveString("$L(com.installshield.wizard.i18n.WizardResources, no)") }; //$NON-NLS-1$

        UserInputRequest request = new UserInputRequest(resolveString(getWizard().getTitle()), message, 4, options,
                options[1]);

        return (getWizard().getUI().userInputRequested(request).getResponse().toString().equals(options[0]));
    }

    /**
     * Walks backward from this bean until a SybaseDestinationPanel is found, then makes the bean
     * before that panel the current one. A SybaseDestinationPanel must therefore come earlier in
     * the wizard.
     */
    private void gotoPreviousBean(WizardBeanEvent evt) {
        Wizard wizard = evt.getWizard();

        wizard.getWizardTree();
        WizardTreeIterator iterator = evt.getWizard().getIterator();

        WizardBean currentBean = this;
        WizardBean previousBean = this;

        // Go in reverse order around the wizard tree until you find
        // a bean that is a SybaseDestinationPanel
        while (true) {
            previousBean = iterator.getPrevious(currentBean);
            if (previousBean instanceof SybaseDestinationPanel)
                break;
            else
                currentBean = previousBean;
        } // end of while ()

        // Now move up one bean
        WizardBean nextBean = iterator.getPrevious(previousBean);

        wizard.setCurrentBean(nextBean);
    }

    // ////////////////////////////////////////////////////////////////////////
    // Properties
    public void setProductName(String value) {
        name = value;
    }

    public String getProductName() {
        return name;
    }

    public void setKey(com.installshield.product.SoftwareObjectKey k) {
        sok = k;
    }

    public com.installshield.product.SoftwareObjectKey getKey() {
        return sok;
    }

    public void setOperator(int op) {
        operator = op;
    }

    public int getOperator() {
        return operator;
    }

    public void setContinueWithoutProduct(boolean s) {
        override = s;
    }

    public boolean getContinueWithoutProduct() {
        return override;
    }

    // /////// Data members ///////
    String name = ""; //$NON-NLS-1$

    /**
     * Only the UID and version of this key are used: the UID to look up the registry and the
     * version to compare against.
     */
    com.installshield.product.SoftwareObjectKey sok;

    int operator = EQUAL;

    boolean override = false;

    /**
     * Reset on each execute from whether the event carries a user interface.
     */
    boolean isSilent = false;
}
