/*
 * Registers a configurable list of extra classes, packages and required services with the
 * installer build, along with this bean and its BeanInfo.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBuilderSupport;

/**
 * Includes custom classes, packages and services in the installer image.
 */
public class AddCustomClass extends WizardAction {
    /**
     * Entries are trimmed, and blank or whitespace-only entries are skipped. An exception stops
     * the remaining entries and is only logged; the build is not canceled.
     */
    public void build(WizardBuilderSupport support) {
        try {
            // Puts this bean and its BeanInfo in the image alongside the listed entries.
            support.putClass("com.sybase.ismp.ase.wizardbean.AddCustomClass"); //$NON-NLS-1$
            support.putClass("com.sybase.ismp.ase.wizardbean.AddCustomClassBeanInfo"); //$NON-NLS-1$

            for (int i = 0; i < classes.length; i++) {
                if (classes[i].trim().length() > 0) {
                    support.putClass(classes[i].trim());
                } // end of if ()
            } // end of for ()

            for (int i = 0; i < packages.length; i++) {
                if (packages[i].trim().length() > 0) {
                    support.putPackage(packages[i].trim());
                } // end of if ()
            } // end of for ()

            for (int i = 0; i < services.length; i++) {
                if (services[i].trim().length() > 0) {
                    support.putRequiredService(services[i].trim());
                } // end of if ()
            } // end of for ()
        }
        catch (Exception e) {
            e.printStackTrace();
            support.logEvent(this, "err", e.getMessage());
        }
    }

    // ///// Properties /////
    public void setRequiredClasses(String[] values) {
        classes = values;
    }

    public String[] getRequiredClasses() {
        return classes;
    }

    /**
     * Each non-blank entry is passed to putPackage after trimming.
     */
    public void setRequiredPackages(String[] values) {
        packages = values;
    }

    public String[] getRequiredPackages() {
        return packages;
    }

    /**
     * Each non-blank entry is passed to putRequiredService after trimming.
     */
    public void setRequiredServices(String[] values) {
        services = values;
    }

    public String[] getRequiredServices() {
        return services;
    }

    // ///// Data members /////
    String[] classes = new String[0];
    String[] packages = new String[0];
    String[] services = new String[0];
}
