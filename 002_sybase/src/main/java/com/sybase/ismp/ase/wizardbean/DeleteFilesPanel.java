package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizardx.panels.TextDisplayPanel;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

import java.io.File;
import java.util.Vector;

/**
 * TextDisplayPanel that lists the existing files described in the fileDescriptors property and
 * deletes each of them when the panel is exited.
 *
 */
public class DeleteFilesPanel extends TextDisplayPanel {

    public DeleteFilesPanel() {
    }

    /**
     * Builds the list of existing files to display. The panel is skipped when there is none.
     *
     * @return boolean
     *            true - the panel is displayed
     *            false - no file exists and the panel is skipped
     */
    public boolean queryEnter(WizardBeanEvent event) {
        StringBuffer res = new StringBuffer(); // nothing to display
        // The list is rebuilt on every entry, so it reflects files added or removed since the last
        // visit.
        createFileInfoArray();
        int len = fiArray.length;
        // With no existing file the panel is skipped, and fiArray keeps the empty result.
        if (len == 0) {
            return false;
        }
        for (int i = 0; i < len; i++) {
            FileInfo fi = fiArray[i];
            res.append("<li>").append(fi.description).append(": ").append(fi.name)
                .append("</li> ");
        }
        getText();
        // The HTML list is passed as argument 0 of the "device_exists_text" message.
        setText(ASEResourceGetter.getAltFormatted("device_exists_text", new Object[] { res }));
        return super.queryEnter(event);
    }

    /**
     * Deletes the described files when the wizard runs without a user interface.
     */
    public void execute(WizardBeanEvent event) {
        // With a user interface the files are deleted in queryExit, so this path serves only runs
        // without one.
        if (event.getUserInterface() != null) {
            return;
        }
        // since for silent installs queryEnter is not executed we have to
        // create the fileInfoArray here.
        createFileInfoArray();
        int len = fiArray.length;
        for (int i = 0; i < len; i++) {
            FileInfo fi = fiArray[i];
            try {
                // A false return and an exception are handled alike: both fall through to the
                // error log below.
                if (fi.file.delete()) {
                    logEvent(this, "dbg", "Deleted '" + fi.name + "'");
                    continue;
                }
            } catch (Exception e) {
                // no action required
            }
            logEvent(this, "err", "Failed to delete " + fi.description + " '" + fi.name + "'");
        }
    }

    /**
     * This method will be called when an attempt is made to exit the panel. Each listed file is
     * deleted; the user is told about every file that could not be deleted.
     *
     * @return boolean <br>
     *         <b>true</b> - all files were deleted <br>
     *         <b>false</b> - at least one file could not be deleted
     */
    public boolean queryExit(WizardBeanEvent event) {
        boolean res = true;
        // The superclass result is ignored. The outcome depends only on the deletions.
        super.queryExit(event);
        // This uses the array built by the most recent queryEnter.
        int len = fiArray.length;
        for (int i = 0; i < len; i++) {
            FileInfo fi = fiArray[i];
            if (!fi.file.exists()) {
                continue;
            }
            try {
                if (fi.file.delete()) {
                    logEvent(this, "dbg", "Deleted '" + fi.name + "'");
                    continue;
                }
            } catch (Exception e) {
                // no action required
            }
            // The loop continues, so every file that is still present gets its own log entry and
            // message.
            res = false;
            logEvent(this, "err", "Failed to delete " + fi.description + " '" + fi.name + "'");
            getWizard().getUI().displayUserMessage(fi.description,
                    ASEResourceGetter.getAltFormatted("cannot_delete_file",
                            new Object[] { fi.name }),
                    4);
        }
        return (res);
    }

    /**
     * Resolves the given string through the superclass; used by the inner FileInfo class.
     *
     * @return The resolved string.
     */
    protected String resolveString(String value) {
        return (super.resolveString(value));
    }

    /**
     * Sets the fileDescriptors property.
     *
     * @param fileDescr
     *            An array of file descriptors.
     */
    public void setFileDescriptors(String fileDescr[]) {
        fileDescriptors = fileDescr;
    }

    /**
     * Gets the fileDescriptors property.
     *
     * @return The array of file descriptors as passed in to the setFileDescriptors method.
     */
    public String[] getFileDescriptors() {
        return (fileDescriptors);
    }

    /**
     * Create the information necessary to install this panel.
     */
    public void build(WizardBuilderSupport support) {
        super.build(support);

        try {
            support.putClass("com.installshield.wizardx.panels.TextDisplayPanel");
            // FileInfo is an inner class, so its class file has to be packaged under its own '$'
            // name.
            support.putClass("com.sybase.ismp.ase.wizardbean.DeleteFilesPanel$FileInfo");
        } catch (Exception e) {
            support.logEvent(this, "err", e);
        }
    }

    private void createFileInfoArray() {
        // fileDescriptors must not be null. An empty array gives an empty fiArray.
        int len = fileDescriptors.length;
        Vector fiVector = new Vector(len);

        for (int i = 0; i < len; i++) {
            FileInfo fi = new FileInfo(fileDescriptors[i]);
            // Descriptors that name no existing regular file are dropped.
            if (fi.file != null) {
                fiVector.add(fi);
            }
        }
        fiArray = (FileInfo[]) fiVector.toArray(new FileInfo[0]);
    }

    /**
     * Inner class to wrap the file information. A descriptor has the form
     * <code>resourceKey=fileName</code>.
     */
    protected class FileInfo {
        private FileInfo() {
            super();
        }

        protected FileInfo(String fileDescr) {
            super();
            // Text before the first '=' is the description's resource key, and the rest is the
            // file name. For example, "k=a=b" gives key "k" and name "a=b".
            int eqInd = fileDescr.indexOf('=');
            if (eqInd == -1) {
                new Exception("Coding error: Missing '=' in fileDescriptor '" + fileDescr + "'")
                        .printStackTrace();
                return;
            }
            String description = ASEResourceGetter.getString(fileDescr.substring(0, eqInd));
            String fileName = resolveString(fileDescr.substring(eqInd + 1, fileDescr.length()));
            // A null or empty resolved name leaves file null, so createFileInfoArray drops this
            // entry.
            if ((fileName != null) && (fileName.length() > 0)) {
                try {
                    File f = new File(fileName);
                    if (f.isFile() && f.exists()) {
                        file = f;
                        this.description = description;
                        name = fileName;
                    }
                } catch (Exception e) {
                }
            }
        }

        protected File file = null;

        protected String description = null;

        protected String name = null;
    }

    protected String fileDescriptors[] = new String[0];

    private FileInfo fiArray[] = new FileInfo[0];
}
