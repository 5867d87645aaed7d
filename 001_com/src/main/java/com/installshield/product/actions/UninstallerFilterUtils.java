package com.installshield.product.actions;

import java.io.File;

class UninstallerFilterUtils { 

    /**
     * Joins id and pattern with a leading '/' and one '/' between them: "inst" and "a/b.xml" give
     * "/inst/a/b.xml". Slashes already on both sides are kept: "/inst/" and "/x" give "/inst//x".
     */
    public static String createResourcePath(String fullInstallerId, String resourcePattern) {
        // replace platform specific file separator with the asset separator
        String fid = fullInstallerId.replace(File.separatorChar, '/');
        String rp = resourcePattern.replace(File.separatorChar, '/');

        StringBuffer s = new StringBuffer();
        
        // make sure fullInstallerId starts with a '/'
        if (!fid.startsWith("/")) {
            s.append('/');
        }
        
        // make sure there is a separator between the fullInstallerId and the
        // rest of the resource pattern
        s.append(fid);
        if (!fid.endsWith("/") && !rp.startsWith("/")) {
            s.append('/');
        }
        
        // append resource path section
        s.append(rp);
        
        // all file separators should be resolved                
        return s.toString();
    }
    
    /**
     * "/inst/a/b" with id "inst" gives "a/b"; other names come back unchanged.
     */
    public static String stripId(String resourceId, String resourceName) {
        String curId = new StringBuffer("/").append(resourceId).append("/").toString();
        if (resourceName.startsWith(curId)) {
            return resourceName.substring(curId.length());
        }
        return resourceName;
    }
}
