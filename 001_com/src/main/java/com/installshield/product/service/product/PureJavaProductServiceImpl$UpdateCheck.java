package com.installshield.product.service.product;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.ProductTree;
import com.installshield.product.SoftwareObject;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.Log;
import com.installshield.wizard.service.WizardServices;

/**
 * Passes unless the product to install compares below the installed one.
 */
class UpdateCheck extends InstallCheck {
    private final PureJavaProductServiceImpl service;

    protected UpdateCheck(PureJavaProductServiceImpl service) {
        this.service = service;
    }

    /**
     * With no installed product and no uninstall tree, passed stays true.
     */
    public void execute(String source, WizardServices services, Log log) {
        try {
            boolean passed = true;
            ProductTree productTree = service.getProductTree(source);

            GenericSoftwareObject psoToInstall = (GenericSoftwareObject)productTree.getRoot();
            String uid = psoToInstall.getKey().getUID();
            String scope = productTree.getInstallLocation(psoToInstall);

            // Attempt to get the installed product that matches the one we will install,
            // and check the version first
            String installedSoftwareObjectName = "";

            // If the installed-product lookup throws, the root of this tree's uninstall tree is
            // compared instead.
            try {
                SoftwareObject installedSO =
                PureJavaProductServiceImpl._access$10(service).getSoftwareObject(uid, scope);

                if (installedSO != null) {
                    // A negative comparison fails the check; the installed name is kept for the
                    // error message.
                    passed = PureJavaProductServiceImpl._access$11(service, psoToInstall, installedSO) >= 0;

                    if (installedSO instanceof GenericSoftwareObject) {
                        installedSoftwareObjectName = PureJavaProductServiceImpl._access$2(service, 
                        (GenericSoftwareObject)installedSO);
                    }
                    else {
                        installedSoftwareObjectName = installedSO.getDisplayName();
                    }
                }
            }
            catch (Exception e) {
                // The installed product lookup failed, so look for the pso in the uninstall tree
                // to check the version
                if (productTree.getUninstallTree() != null) {
                    SoftwareObject uninstallSO = (SoftwareObject)productTree.getUninstallTree().getRoot();
                    passed = PureJavaProductServiceImpl._access$11(service, psoToInstall, uninstallSO) >= 0;

                    if (uninstallSO instanceof GenericSoftwareObject) {
                        installedSoftwareObjectName = PureJavaProductServiceImpl._access$2(service, 
                        (GenericSoftwareObject)uninstallSO);
                    }
                    else {
                        installedSoftwareObjectName = uninstallSO.getDisplayName();
                    }
                }
            }

            // log an error if failed
            if (!passed) {
                log.logEvent(this, "err", LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.UpdateCheck.installingProductOlder", new String[] { PureJavaProductServiceImpl._access$2(service, 
                psoToInstall), installedSoftwareObjectName }));
            }

            // Reached only when no outer exception occurred; otherwise the check is invalidated
            // instead of passed or failed.
            setPassed(passed);
        }
        catch (Exception e) {
            log.logEvent(this, "err", e.getMessage());
            invalidate();
        }
    }

    public String getName() {
        return "update";
    }
}
