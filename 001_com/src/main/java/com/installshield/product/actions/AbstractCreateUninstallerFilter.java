/*
 * Base for archive filters that derive an uninstaller from installer resources. The constructor
 * turns each given resource name into an absolute asset path under the installer resource id
 * through UninstallerFilterUtils.createResourcePath. Subclasses can then compare normalized entry
 * names with plain equals or startsWith; for example, id "abc" and "product.xml" give
 * "/abc/product.xml". The exclusion patterns from the UninstallerArchive get the same prefix and
 * are kept once each, in their original order, and subclasses match them as regular expressions
 * against entry names.
 */
package com.installshield.product.actions;

import com.installshield.archive.ArchiveEntry;
import com.installshield.archive.ArchiveFilter;
import com.installshield.archive.ResourceWriterFactory;

import java.io.IOException;
import java.util.Vector;

abstract class AbstractCreateUninstallerFilter implements ArchiveFilter { 
	protected String installerResId;
    protected String uninstallerResId;
    protected String wizardInfName;
    protected String installerDef;
    protected String installerTreeDef;
    protected String uninstallerId;
    protected String uninstaller;
    protected String uninstallerTreeDef;
    protected Vector exclusions;
    protected String productDef;
    protected String servicesDef;
    protected String archiveIndexName;
    protected String md5FolderName;

    AbstractCreateUninstallerFilter(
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
            
        // The installer and uninstaller ids and wizardInfName are stored as given, without the
        // prefix, so subclasses compare wizardInfName to entry names directly.
        this.installerResId = installerResId;
        this.uninstallerResId = uninstallerResId;
        this.wizardInfName = wizardInfName;
        
        this.installerDef = UninstallerFilterUtils.createResourcePath(installerResId, installerDef);
        this.installerTreeDef = UninstallerFilterUtils.createResourcePath(installerResId, installerTreeDef);
        
        // The uninstaller wizard and its tree definition are prefixed with the installer id, not
        // with uninstallerResId, because the filters find them among the installer's entries.
        this.uninstallerId = uninstallerArchive.getUninstallerWizardId();
        this.uninstaller = UninstallerFilterUtils.createResourcePath(installerResId, uninstallerArchive.getUninstallerWizard());
        this.uninstallerTreeDef = UninstallerFilterUtils.createResourcePath(installerResId, uninstallerArchive.getUninstallerWizardTree());
        
        // build the exclusions
        exclusions = new Vector();
        String[] resourceExclusions = uninstallerArchive.getResourceExclusions();
        String newRexp;
        for (int i = 0; i < resourceExclusions.length; i++) {
            newRexp = UninstallerFilterUtils.createResourcePath(installerResId, resourceExclusions[i]);
            // Duplicates are checked after prefixing, so two patterns that differ only in
            // separator style collapse into one entry.
            if (!exclusions.contains(newRexp)) {
                exclusions.addElement(newRexp);
            }
        }
        
        this.productDef = UninstallerFilterUtils.createResourcePath(installerResId, productDef);
        this.servicesDef = UninstallerFilterUtils.createResourcePath(installerResId, servicesDef);
        this.archiveIndexName = UninstallerFilterUtils.createResourcePath(installerResId, archiveIndexName);
        this.md5FolderName = UninstallerFilterUtils.createResourcePath(installerResId, md5FolderName);
    }
        
    /**
     * Implementations return false for entries that match their skip rules. They may attach a
     * writer to the entry before returning true.
     */
    public abstract boolean filter(ArchiveEntry entry, ResourceWriterFactory archiveResourceWriterFactory) throws IOException;
}
