/*
 * Filter for updating uninstaller resources. It drops the product definition and any resource
 * under the resource id that matches an exclusion pattern, and passes everything else. The product
 * definition and the patterns are prefixed with the resource id through createResourcePath, so
 * "product.xml" with id "abc" becomes "/abc/product.xml", and entry names are normalized the same
 * way before comparison.
 */
package com.installshield.product.actions;

import com.installshield.archive.ArchiveEntry;
import com.installshield.archive.ArchiveFilter;
import com.installshield.archive.ResourceWriterFactory;
import com.installshield.util.rex.RegExprSyntaxException;
import com.installshield.util.rex.Rex;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

class UpdateUninstallerResourcesFilter implements ArchiveFilter { 

    private String productDef;
    private String resId;
    private Vector exclusions;
    
    public UpdateUninstallerResourcesFilter(
            UninstallerArchive uninstallerArchive,
            String resId,
            String productDef) {
        this.productDef = UninstallerFilterUtils.createResourcePath(resId, productDef); 

        this.resId = resId;

        // build the exclusions
        exclusions = new Vector();
        String[] resourceExclusions = uninstallerArchive.getResourceExclusions();
        String newRexp;
        for (int i = 0; i < resourceExclusions.length; i++) {
            newRexp = UninstallerFilterUtils.createResourcePath(resId, resourceExclusions[i]);
            // A pattern is added only if an equal string is not already present, so a repeated
            // pattern is tested once per entry.
            if (!exclusions.contains(newRexp)) {
                exclusions.addElement(newRexp);
            }
        }
    }
                
    public boolean filter(ArchiveEntry entry, ResourceWriterFactory archiveResourceWriterFactory) throws IOException {
        // The name is normalized to '/' separators with a leading '/', matching the form
        // createResourcePath produces.
        String resourceName = entry.getName().replace(File.separatorChar, '/');
        if (!resourceName.startsWith("/")) {
            resourceName = new StringBuffer("/").append(resourceName).toString();
        }
        if (resourceName.equals(productDef)) {
            return false;
        } else if (resourceName.startsWith(new StringBuffer("/").append(resId).toString())) {
            for (int i = 0; i < exclusions.size(); i++) {
                try {
                    if (exclusions.elementAt(i) != null && Rex.matches(resourceName, (String)exclusions.elementAt(i)))
                    {
                        return false;
                    }
                }
                catch (RegExprSyntaxException ex) {
                    // A pattern with bad syntax is set to null so later entries skip it, and
                    // matching continues with the next pattern.
                    exclusions.setElementAt(null, i);
                }
            }
            return true;
        }
        return true;
    }
}
