/*
 * Filter that turns installer archive entries into the uninstaller archive. It drops the
 * installer, installer-tree, wizard inf, product, services and archive-index definitions, along
 * with the MD5 folder. The uninstaller wizard definition and its tree are kept but written under
 * the stripped names of the installer definitions, so they take the installer's place in the new
 * archive. Other resources under the installer id that match no exclusion get a file writer with
 * the id stripped, e.g. "/abc/img/a.gif" becomes "img/a.gif".
 */
package com.installshield.product.actions;

import com.installshield.archive.ArchiveEntry;
import com.installshield.archive.ResourceWriterFactory;
import com.installshield.util.rex.RegExprSyntaxException;
import com.installshield.util.rex.Rex;

import java.io.File;
import java.io.IOException;

class CreateUninstallerFilter extends AbstractCreateUninstallerFilter {    

    CreateUninstallerFilter(
        String installerResId, 
        String uninstallerResId, 
        String wizardInfName, 
        String installerDef, 
        String installerTreeDef, 
        UninstallerArchive uninstallerArchive, 
        String productDef, 
        String servicesDef, 
        String archiveIndexName,
        String md5FolderName) {
            
        super(installerResId, uninstallerResId, wizardInfName, installerDef, installerTreeDef, uninstallerArchive,
              productDef, servicesDef, archiveIndexName, md5FolderName);
    }
    
    public boolean filter(ArchiveEntry entry, ResourceWriterFactory archiveResourceWriterFactory) throws IOException {
        String resourceName = entry.getName().replace(File.separatorChar, '/');
        if (!resourceName.startsWith("/")) {
            resourceName = new StringBuffer("/").append(resourceName).toString();
        }
        // wizardInfName was not prefixed by the base constructor, so it must already be in
        // normalized '/'-leading form to match.
        if (resourceName.equals(wizardInfName)) {
            return false;
        } else if (resourceName.equals(installerDef)) {
            return false;
        } else if (resourceName.equals(installerTreeDef)) {
            return false;
        } else if (resourceName.equals(uninstaller)) {
            // For example, with id "abc" and installerDef "/abc/install.xml", the uninstaller
            // definition is written as "install.xml".
            entry.setWriter(archiveResourceWriterFactory.createDefinitionWriter(
                    UninstallerFilterUtils.stripId(installerResId, installerDef)));
            return true;
        } else if (resourceName.equals(uninstallerTreeDef)) {
            // Same swap for the tree: the uninstaller tree definition is written under the
            // installer tree definition's stripped name.
            entry.setWriter(archiveResourceWriterFactory.createDefinitionWriter(
                    UninstallerFilterUtils.stripId(installerResId, installerTreeDef)));
            return true;
        } else if (resourceName.equals(productDef)) {
            return false;
        } else if (resourceName.equals(servicesDef)) {
            return false;
        } else if (resourceName.equals(archiveIndexName)) {
            return false;            
        } else if (resourceName.startsWith(md5FolderName)) {
            return false;
        } else if (resourceName.startsWith(new StringBuffer("/").append(installerResId).toString())) {
            boolean exclude = false;
            // The !exclude test ends the scan at the first matching pattern. Patterns with bad
            // syntax found before that point are nulled and skipped on later calls.
            for (int i = 0; !exclude && i < exclusions.size(); i++) {
                try {
                    if (exclusions.elementAt(i) != null && Rex.matches(resourceName, (String)exclusions.elementAt(i)))
                    {
                        exclude = true;
                    }
                }
                catch (RegExprSyntaxException ex) {
                    exclusions.setElementAt(null, i);
                }
            }
            if (exclude) {
                return false;
            }
            // The resource keeps its path relative to the installer id, so it lands at the archive
            // root level rather than under the id folder.
            entry.setWriter(archiveResourceWriterFactory.createFileResourceWriter(
                    UninstallerFilterUtils.stripId(installerResId, resourceName)));
        }
        // Entries outside the installer id reach this line with no writer set and are kept
        // unchanged.
        return true;
    }
}
