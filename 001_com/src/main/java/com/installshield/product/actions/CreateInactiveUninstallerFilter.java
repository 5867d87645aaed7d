/*
 * Filter for an inactive uninstaller. It passes every archive entry except the following: the
 * installer and installer-tree definitions, the product definition, the archive index, anything
 * under the MD5 folder, and resources under the installer id that match an exclusion pattern. It
 * never attaches a writer, so kept entries go out under their own names. The base class receives
 * an empty uninstaller resource id.
 */
package com.installshield.product.actions;

import com.installshield.archive.ArchiveEntry;
import com.installshield.archive.ResourceWriterFactory;
import com.installshield.util.rex.RegExprSyntaxException;
import com.installshield.util.rex.Rex;

import java.io.File;
import java.io.IOException;

class CreateInactiveUninstallerFilter extends AbstractCreateUninstallerFilter {    

    CreateInactiveUninstallerFilter(
        String installerResId, 
        String wizardInfName, 
        String installerDef, 
        String installerTreeDef, 
        UninstallerArchive uninstallerArchive, 
        String productDef, 
        String servicesDef, 
        String archiveIndexName,
        String md5FolderName) {
            
        // The empty string stands where CreateUninstallerFilter passes a real uninstaller resource
        // id; this filter never reads that field.
        super(installerResId, "", wizardInfName, installerDef, installerTreeDef, uninstallerArchive,
              productDef, servicesDef, archiveIndexName, md5FolderName);
    }    
	    
    public boolean filter(ArchiveEntry entry, ResourceWriterFactory archiveResourceWriterFactory) throws IOException {
        // Entry names are normalized to '/' separators with a leading '/', e.g. "abc\x.xml" on
        // Windows becomes "/abc/x.xml", so they line up with the prefixed paths built in the base
        // constructor.
        String resourceName = entry.getName().replace(File.separatorChar, '/');
        if (!resourceName.startsWith("/")) {
            resourceName = new StringBuffer("/").append(resourceName).toString();
        }
        if (resourceName.equals(installerDef)) {
            return false;
        } else if (resourceName.equals(installerTreeDef)) {
            return false;
        } else if (resourceName.equals(productDef)) {
            return false;
        } else if (resourceName.equals(archiveIndexName)) {
            return false;            
        } else if (resourceName.startsWith(md5FolderName)) {
            return false;
        } else if (resourceName.startsWith(new StringBuffer("/").append(installerResId).toString())) {
            for (int i = 0; i < exclusions.size(); i++) {
                try {
                    if (exclusions.elementAt(i) != null && Rex.matches(resourceName, (String)exclusions.elementAt(i)))
                    {
                        return false;
                    }
                }
                catch (RegExprSyntaxException ex) {
                    // A pattern with bad syntax is set to null so later calls skip it, and the
                    // loop moves on to the next pattern.
                    exclusions.setElementAt(null, i);
                }
            }
            return true;
        }
        return true;
    }
}
