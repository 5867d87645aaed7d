package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

/**
 * Copies, moves or deletes a file or directory through the wizard's file service, depending on the
 * action constant.
 */
public class FileSystemManipulationWizardAction
        extends WizardAction {

    public static final int COPY = 0;
    public static final int MOVE = 1;
    public static final int DELETE = 2;

    /**
     *  Sets the source property for the source file or directory to copy or
     *  move.
     *
     *  @param  String source
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Returns the source property in the bean.
     *
     * @return  String the source property of the bean
     */
    public String getSource() {
        return source;
    }

    /**
     * Sets the destination property; the destination file or directory to copy
     * or move to.
     *
     *  @param  String destination
     */
    public void setDestination(String destination) {
        this.destination = destination;
    }

    /**
     * Returns the destination of the file or directory that is affected.
     *@return  String the destination property.
     */
    public String getDestination() {
        return destination;
    }

    /**
     * Sets the action int Constant for the operation to be taken
     *
     * COPY 0
     * MOVE 1
     * DELETE 2
     *
     * @param  int action
     */
    public void setAction(int action) {
        this.action = action;
    }

    /**
     * Gets the action enum for the operation
     *
     *@return int action
     */
    public int getAction() {
        return action;
    }

    /**
     * Utility method makes a call to the file service to perform the action
     *
     * @param  event  WizardBeanEvent
     */
    public void execute(WizardBeanEvent event) {
        try {
            // Looked up on every run; copy and delete depend on this field having been set first.
            fileService = (FileService) getService("fileService");

            String src = "";
            String dst = "";
            // Paths are resolved at run time, so the properties may hold expressions that
            // resolveString expands.
            src = resolveString(source);
            dst = resolveString(destination);

            // An action outside 0 to 2 is logged as an error and nothing is changed.
            switch (action) {
                case COPY:
                    logEvent(this, "dbg", "Copying " + src + " to " + dst);
                    copy(src, dst);
                    break;
                case MOVE:
                    logEvent(this, "dbg", "Moving " + src + " to " + dst);
                    // Delete must follow copy: if copy throws, delete is never reached and the
                    // source is kept. A missing source makes both steps log a warning and skip.
                    copy(src, dst);
                    delete(src);
                    break;
                case DELETE:
                    logEvent(this, "dbg", "Deleting " + src);
                    delete(src);
                    break;
                default:
                    logEvent(this, "err", "Unknown action!!!");
            }
        }
        catch (Exception ex) {
            logEvent(this, "err", ex);
        }
    }

    /**
     * Registers the file service as required by the wizard at build time
     * @param  WizardBuilderSupport support
     */
    public void build(WizardBuilderSupport support) {
        // Must match the name that execute passes to getService.
        support.putRequiredService("fileService");
    }


    /**
     * Private method to copy a file or directory
     *
     * @param  from String
     * @param  to String
     * @exception  ServiceException
     */
    private void copy(String from, String to)
            throws ServiceException {
        // A missing source is only a warning; the action then does nothing.
        if (!fileService.fileExists(from)) {
            logEvent(this, "wrn", from + " doesn't exist; skip copy.");
            return;
        }
        if (fileService.isDirectory(from)) {
            fileService.copyDirectory(from, to, true, true);
        }
        else {
            fileService.copyFile(from, to, true);
        }
    }

    /**
     * Private method that deletes a file or directory
     *@param  file String
     *@exception  ServiceException
     */
    private void delete(String file)
            throws ServiceException {
        if (!fileService.fileExists(file)) {
            logEvent(this, "wrn", file + " doesn't exist; skip delete.");
            return;
        }
        if (fileService.isDirectory(file)) {
            fileService.deleteDirectory(file, false, true);
        }
        else {
            fileService.deleteFile(file);
        }
    }
    /** Variable holding the files service */
    private FileService fileService = null;

    // properties

    /** Variable that holds source path */
    private String source = "";

    /** Variable that holds destination path */
    private String destination = "";

    /** Variable that holds the enum for the action taken */
    private int action = COPY;
}
