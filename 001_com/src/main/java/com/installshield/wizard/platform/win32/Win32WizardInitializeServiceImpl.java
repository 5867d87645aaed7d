package com.installshield.wizard.platform.win32;

import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.initialize.PureJavaWizardInitializeServiceImpl;

/**
 * The implementation of the wizard initialize service for the Win32 
 * platform.
 */
public class Win32WizardInitializeServiceImpl extends PureJavaWizardInitializeServiceImpl {
    /**
     * Returns the compatibility of this service implementation with the 
     * system.
     *
     * @return percent compatibility
     */
    public int getSystemCompatibility() {
        // Stays 0 unless the Win32 platform check passes; an exception from the check is printed
        // and also leaves 0.
        int score = 0;

        try {
        	if (Win32Platform.isCompatibleWith(1,1)) {
            	score = 5;
        	}
        }
        catch (Exception e) {
        	e.printStackTrace();
        }
        
        return score;
    }
    

    /** Native method that sets the processor affinity for this process. */
    private native void setProcessAffinity();


    /**
     * implementation of the abstract method to do our setup work.
     */
    public void wizardInitializing() throws ServiceException {
        // A failed DLL load is only reported, and setProcessAffinity then does not run.
        try {
                	// load the JNI dll
                    	Win32Utils.loadDLL(getResource(Win32Utils.getJNIDLLResourceName()),
						Win32Utils.getJNIDLLName());
                    	// set the processor affinity for this process
                    	setProcessAffinity();
        } 
        catch (Exception e) {
            System.out.println( 
                LocalizedStringResolver.resolve(
                    "com.installshield.wizard.platform.win32.i18n.Win32Resources",
                    "serviceCannotLoadJniDll",
                    new String[] { "wizardInitializeService",
                                   Win32Utils.getJNIDLLName() }) );
	    e.printStackTrace();
        } 
    }
}
