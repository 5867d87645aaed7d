package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.file.FileService;

import org.apache.log4j.Category;

/**
 * The CopyFileWizardAction copies the file specified by source to the file specified by
 * destination.
 *
 */
public class CopyFileWizardAction extends WizardAction {
    public void setSource(String v) {
        source = v;
    }

    public String getSource() {
        return source;
    }

    public void setDestination(String v) {
        destination = v;
    }

    public String getDestination() {
        return destination;
    }

    /**
     * Copies the resolved source file to the resolved destination, logging any failure.
     */
    public void execute(WizardBeanEvent event) {
        try {
            // The lookup depends on build having registered "fileService" as a required service.
            FileService fs = (FileService) getService("fileService");
            String resolvedSource = "";
            String resolvedDestination = "";
            // Both paths are resolved at execution time, so they may contain wizard variables.
            fs.copyFile(resolveString(source), resolveString(destination), true);
        } catch (Exception e) {
            // Every failure, including a missing service, is only logged. The wizard continues
            // after a failed copy.
            LOG.error(e);
        }
    }

    /**
     * Create the information necessary to install this action.
     *
     * @param bs
     *            the <code>WizardBuilderSupport</code> that should be
     *            used as the information is provided.
     */
    public void build(WizardBuilderSupport bs) {
        // Without this registration the service lookup in execute would fail.
        bs.putRequiredService("fileService");
    }

    private static final Category LOG = Category.getInstance(CopyFileWizardAction.class.getName());

    private String source = "";

    private String destination = "";
}
