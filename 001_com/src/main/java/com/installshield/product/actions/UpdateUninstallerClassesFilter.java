/*
 * Filter for updating uninstaller classes. It drops an entry when its normalized name matches a
 * class-update exclusion pattern, or when that name already exists in an exclusion archive. The
 * exclusion archive may be a zip or jar file or a directory. Its names are loaded lazily on the
 * first filter call that reaches the lookup, normalized to '/'-separated paths starting with '/',
 * and cached as Hashtable keys. Patterns are kept unprefixed and deduplicated, and a pattern that
 * fails to parse is nulled out so later calls skip it.
 */
package com.installshield.product.actions;

import com.installshield.archive.ArchiveEntry;
import com.installshield.archive.ArchiveFilter;
import com.installshield.archive.ResourceWriterFactory;
import com.installshield.util.ZipUtils;
import com.installshield.util.rex.RegExprSyntaxException;
import com.installshield.util.rex.Rex;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

class UpdateUninstallerClassesFilter implements ArchiveFilter { 

    private Hashtable exclusions;
    private Vector updateExclusions ;
    private String exclusionArchiveName;
    private boolean isInitialized = false;
    
    /**
     * Only the patterns are built here; the exclusion archive is not opened until filter first
     * needs it.
     */
    public UpdateUninstallerClassesFilter(UninstallerArchive archive, String exclusionArchiveName) {
        this.exclusionArchiveName = exclusionArchiveName;

        // build the exclusions
        updateExclusions = new Vector();
        String[] resourceExclusions = archive.getClassUpdateExclusions();
        for (int i = 0; i < resourceExclusions.length; i++) {
            if (!updateExclusions.contains(resourceExclusions[i])) {
                updateExclusions.addElement(resourceExclusions[i]);
            }
        }
    }

    /**
     * Walks the directory tree depth first, adding each child's contents before the child itself.
     * Each absolute path has its first rootLength characters cut off, and the rest is normalized
     * by formatExclusion. For example, with root "/tmp/x" and rootLength 7, "/tmp/x/a/b.class"
     * becomes "/a/b.class" and the directory "/tmp/x/a" becomes "/a/".
     */
    private void addFileEntries(File dir, final int rootLength, Hashtable ht) throws IOException {
        String fileName;
        String[] files;

        // Get a list of all entries in the directory
        files = dir.list();

        // Process each entry
        for (int i = 0; i < files.length; i++) {
            File curFile  = new File(dir, files[i]);
            // If the entry is a directory, then add its contents first
            if (curFile.isDirectory()) {
                addFileEntries(curFile, rootLength, ht);
            }

            // Add the entry itself
            if (curFile.isFile() || curFile.isDirectory()) {
                // The rootLength cut assumes this absolute path starts with the same absolute root
                // that initializeExclusions measured.
                fileName = format(curFile);
                // remove out prefix
                fileName = fileName.substring(rootLength);
                fileName = formatExclusion(fileName);
                ht.put(fileName, "");
            }
        }
    }
	    
    /**
     * Patterns are tested first; the exclusion archive is read only for names that match no
     * pattern.
     */
    public boolean filter(ArchiveEntry entry, ResourceWriterFactory archiveResourceWriterFactory) throws IOException {
        String resourceName = entry.getName().replace(File.separatorChar, '/');
        if (!resourceName.startsWith("/")) {
            resourceName = new StringBuffer("/").append(resourceName).toString();
        }
        
        // The patterns are matched against the full normalized entry name without any resource id
        // prefix, unlike the resource filters.
        for (int i = 0; i < updateExclusions.size(); i++) {
            try {
                if (updateExclusions.elementAt(i) != null && Rex.matches(resourceName, (String)updateExclusions.elementAt(i)))
                {
                    return false;
                }
            }
            catch (RegExprSyntaxException ex) {
                updateExclusions.setElementAt(null, i);
            }
        }
        // skip resources already present in the exclusion archive
        return !shouldExclude(resourceName);
    }
    

    private String format(File file) {
        String fileName = file.getAbsolutePath();
        // Directory keys get a trailing separator, so after normalization they end in '/', as zip
        // directory entry names do.
        if (file.isDirectory() && !fileName.endsWith("/") && !fileName.endsWith(File.separator)) {
            fileName = fileName + File.separator;
        }
        return fileName;
    }
    
    /**
     * Converts a path to a '/' separated name that starts with '/'.
     */
    private String formatExclusion(String fileName) {
        fileName = fileName.replace(File.separatorChar, '/');
        if (!fileName.startsWith("/")) {
            fileName = new StringBuffer("/").append(fileName).toString();
        }
        return fileName;
    }

    /**
     * The isInitialized flag ensures the archive is read once per filter. It is set only after
     * loading succeeds, so a failed load is retried with a fresh table on the next call.
     */
    private void initializeExclusions() throws IOException {
        if (!isInitialized) {
            exclusions = new Hashtable();
            initializeExclusions(exclusionArchiveName, exclusions);
            isInitialized = true;
        }
    }

    /**
     * should work for directories, jars, zips, and empty directories
     * stores the path to the files that need to be excluded in a Hashtable
     */
    public void initializeExclusions(String path, Hashtable exclusions) throws IOException {
        File fileTest = new File(path);
        // A path that is neither a file nor a directory leaves the table empty, so only the
        // patterns can exclude entries.
        if (fileTest.isFile()) {
            // An empty zip is not opened; its table stays empty.
            if (!ZipUtils.isZipEmpty(path)) {
                ZipFile in = new ZipFile(fileTest);
                Enumeration enumeration = in.entries();
                ZipEntry entry;
				String curName;
                while (enumeration.hasMoreElements()) {
                    entry = (ZipEntry)enumeration.nextElement();
                    curName = formatExclusion(entry.getName());
                    exclusions.put(curName, "");
                }
                in.close();
            }
        } else if (fileTest.isDirectory()) {
            String dir = fileTest.getAbsolutePath();
            // The length counts one extra character for the separator when the path lacks a
            // trailing one, so the cut removes "root/" and leaves a relative name.
            int length = dir.length();
            if (!dir.endsWith("/") && !dir.endsWith(File.separator)) {
                length++;
            }
            addFileEntries(fileTest, length, exclusions);
        }
    }
    
    private boolean shouldExclude(String curName) throws IOException {
        initializeExclusions();
        return exclusions.containsKey(curName);
    }
}
