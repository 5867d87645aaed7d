package com.installshield.product.service.product;

import com.installshield.util.Log;
import com.installshield.wizard.service.WizardServices;

/**
 * Adapts WizardServices to Log by forwarding every event unchanged.
 */
class WizardServicesLog implements Log {
    WizardServices services;

    WizardServicesLog(WizardServices services) {
        this.services = services;
    }

    public void logEvent(Object source, String type, Object details) {
        services.logEvent(source, type, details);
    }
}
