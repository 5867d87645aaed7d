package com.installshield.wizard.platform.win32;

import com.installshield.product.service.registry.PureJavaRegistryServiceImpl;
import com.installshield.util.FileUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

/**
 * Implementation of <code>RegistryService</code>, specifically for MS Windows.
 */
public class Win32PPKRegistryServiceImpl extends PureJavaRegistryServiceImpl {

    /**
     * Create a registry implementation.
     * 
     * @exception ServiceException if an error occurs attempting to create 
     *  the service.
     */
    public Win32PPKRegistryServiceImpl()
        throws ServiceException {
       
    }
    
    /**
     * Returns the <code>int</code> percentage of how compatible this 
     * implementation of the service is with what is installed on the 
     * system.
     * 
     * @return the <code>int</code> percentage of compatibility.
     */   
    public int getSystemCompatibility() {
        // Stays 0 unless the Win32 platform check passes; an exception from the check is printed
        // and also leaves 0, so this implementation scores lowest off Win32.
        int result = 0;

        try {
        	if (Win32Platform.isCompatibleWith(1,1)) {
            	result = 5;
        	}
        }
        catch (Exception e) {
        	e.printStackTrace();
        }
        
        return result;
    }


    /**
     * Get the name of the VPD file for this system.
     */
    public String getVPDFileName() throws ServiceException {
    	// The OS main directory counts as unusable until it is found and writable; any failure
    	// falls back to the superclass file name.
    	boolean bad_os_main = true;
    	String osMain = "";
    	try {
			FileService fs = (FileService)getServices().getService( "fileService" );
    		osMain = fs.getNamedDirectory("os_main");
    		if (fs.isDirectoryWritable(osMain)) {
    			bad_os_main = false;
    		}
    	} catch (ServiceException e) {
            // Lookup failures are logged only when the is.debug system property is set, and are
            // otherwise silent.
            if ( System.getProperty("is.debug") != null ) {
            	logEvent(this, "dbg", "Exception in getVPDFileName: " + e );
            	e.printStackTrace();
            }
    	}
    	String vpdFile = "";

    	if (!bad_os_main) {
    		// A separator is appended so the file name joins as a path component, e.g. C:\WINDOWS
    		// plus vpd.properties gives C:\WINDOWS\vpd.properties.
    		osMain = FileUtils.appendSeparator(osMain);
    		vpdFile = osMain + "vpd.properties";
    	} else {
    		vpdFile = super.getVPDFileName();
    	}
    	return vpdFile;
    }
    

    /**
     * Loads the JNI dll once the service has been initialized.
     */
    protected void initialized() {
	// Superclass initialization runs first; a failed DLL load is only reported on stdout and does
	// not stop the service.
	super.initialized();
	
        // load the JNI dll...
	try {
	    Win32Utils.loadDLL(getResource(Win32Utils.getJNIDLLResourceName()),
                               Win32Utils.getJNIDLLName());
	}
	catch (Exception e) {
	    System.out.println( 
		LocalizedStringResolver.resolve(
                                        "com.installshield.wizard.platform.win32.i18n.Win32Resources",
                                        "serviceCannotLoadJniDll",
                                        new String[] { "registryService",
                                                       Win32Utils.getJNIDLLName() }) );

	    e.printStackTrace();
	}
    }
}
