/*
 * Tests whether files exist on the target. The true case holds as soon as any one of the
 * configured paths, after resolveString expands it, is found by the file service. build registers
 * that service at build time, and describe words the check from the evaluate setting.
 */
package com.installshield.wizardx.conditions;

import com.installshield.archive.ArchiveBuilderSupport;
import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

public class FileExistsWizardBeanCondition extends WizardBeanCondition {


    /**
     * Paths to test, each passed through resolveString before the check; it starts empty, which
     * build reports as an error and which makes the true case false.
     */
    private String[] pathList = new String[0];

    /**
     * WizardBuilder specific-method that specifies required services.
     * @param builder com.installshield.wizard.WizardBuilderSupport
     */
    public void build( WizardBuilderSupport builder ) {
        // An empty list is logged but does not stop the build; the file service is still
        // registered below.
        if ( pathList.length == 0 ) {
            ((ArchiveBuilderSupport) builder).logEvent( this, "err", "No paths specified" );
        }

        builder.putRequiredService( "fileService" );
    }

    /**
     * defaultName
     * 
     * @return java.lang.String
     */
    public String defaultName() {
        return "FileExistsWizardBeanCondition";
    }

    /**
     * describe
     * 
     * @return java.lang.String
     */
    public String describe() {
        String description = "Files must ";
        // Evaluate value 2 adds the negation, giving "Files must not exist"; any other value
        // yields "Files must exist".
        if ( getEvaluate() == 2 ) {
            description += "not ";
        }

        description += "exist";

        return description;
    }

    /**
     * evaluateTrueCondition
     * 
     * @return boolean
     */
    public boolean evaluateTrueCondition() {
        try {
            FileService fileService = (FileService)getWizardBean().getServices().getService( "fileService" );
            for ( int i = 0; i < pathList.length; ++i ) {
                // Stops at the first existing path: with paths a and b where only b exists, a is
                // checked, then b returns true.
                if ( fileService.fileExists(getWizardBean().getServices().resolveString(pathList[i])) ) {
                    return true;
                }
            }
        }
        catch ( ServiceException se ) {
            // log the error
            logEvent( this, "err", se );
        }

        // Reached when no path exists, the list is empty, or the service lookup or a check threw.
        return false;
    }

    public String[] getPathList() {
        return pathList;
    }

	/**
	 * Set the java.lang.String[] value of the PathList property
	 * @param newValue java.lang.String[]
	 */
	public void setPathList(String[] newValue) {
	    pathList = newValue;
	}
}
