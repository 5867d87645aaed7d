package com.installshield.wizardx.actions;

import com.installshield.archive.ArchiveBuilderSupport;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardException;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.system.SystemUtilService;
import com.installshield.wizardx.ascii.AsciiFileUpdateSupport;
import com.installshield.wizardx.ascii.ModifyFile;
import com.installshield.wizardx.ascii.Update;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * AsciiFileUpdate
 * Wizard action that applies a list of update actions to a text file.
 */


public class AsciiFileUpdateWizardAction extends WizardAction
    implements AsciiFileUpdateSupport
{
    // Path of the file to modify
    private java.lang.String asciiFile = "";

    // Comment characters used in the file
    private java.lang.String commentChars = "";

    // Indicate that a reboot is required
    private boolean rebootRequired = false;

    // List of actions to be performed
    private Vector actionsList = new Vector();

    // Actions to perform on the file
    private Update[] actions = null;

    // Make a backup of the file before updating it?
    private boolean backupAsciiFile = true;

    // Overwrite an existing file?
    private boolean overwriteExistingFile = false;


    public AsciiFileUpdateWizardAction() { }

    /**
     * Adds an Action to the list of Actions
     * 
     * @param newAction com.installshield.wizardx.ascii.Update
     */
    public void addAction(Update newAction)
    {
        actionsList.addElement(newAction);
    }

    /**
     * Builder use only
     * @param builder com.installshield.wizard.WizardBuilderSupport
     */
    public void build(WizardBuilderSupport builder) {

    	// Package contents and required services are registered first; an IOException is only
    	// logged, so the blank-path and empty-list checks below still run.
    	try {
		    ((ArchiveBuilderSupport) builder).putPackage("com.installshield.wizardx.ascii");
		    ((ArchiveBuilderSupport) builder).putClass( 
		            AsciiFileUpdateWizardActionBeanInfo.class.getName());
		    builder.putRequiredService( "fileService" );
		    builder.putRequiredService( "systemUtilService" );
	    }
    	catch ( IOException ioe ) {
    		((ArchiveBuilderSupport) builder).logEvent(this, "err", ioe );
    	}
    	
        // Check if the main path has been set. If not, warn
        if ( asciiFile == null || asciiFile.trim().length() <= 0 ) {
            ((ArchiveBuilderSupport) builder).logEvent(this, 
                                                       "wrn", 
                                                       "Ascii File property is required for " + getDisplayName() + "." );
        }

        // Check if there are any actions. If not, warn
        if ( actionsList.isEmpty() ) {
            ((ArchiveBuilderSupport) builder).logEvent(this, 
                                                       "wrn", 
                                                       "There must be at least one entry in the Actions list for " + getDisplayName() + "." );
        }

        // Each action checks itself against this action at build time, after the warnings above.
        for ( Enumeration e = actionsList.elements(); e.hasMoreElements(); ) {
            ((Update) e.nextElement()).verify(this);
        }
    }

    /**
     * Performs the specified actions on the file. Service and wizard
     * errors are logged.
     */
    public void execute(WizardBeanEvent evt) {

        ModifyFile updatefile;
        boolean isFileLoaded;
        boolean modifiedFile;

        // Only ServiceException and WizardException are caught and logged, so these never escape
        // execute; other exceptions still propagate.
        try {
            // Get the file service
            FileService fileService = (FileService) getService("fileService");
            
            // Create the ModifyFile bean - this class does the actual work of the actions
            updatefile = new ModifyFile(this);

            // Variables in the path are resolved first, then the resolved path is normalized by
            // the file service before ModifyFile gets it.
            updatefile.setFile(fileService.normalizeFileName(resolveString(getAsciiFile())));

            // Set the comment characters
            updatefile.setCommentChar(resolveString(getCommentChars()));

            // Set the default file service
            updatefile.setFileService( (FileService) getService( "fileService" ) );

            // Overwrite behavior
            updatefile.setOverwriteExisting(getOverwriteExistingFile());

            // Load the file into memory
            isFileLoaded = updatefile.loadFile();

            // Run all of our actions
            modifiedFile = false;
            // Actions run in list order, each on the in-memory file left by the one before.
            for ( Enumeration e = actionsList.elements(); e.hasMoreElements(); ) {
                // Uses |= rather than ||, so every action runs even after an earlier one reports a
                // change.
                modifiedFile |= ((Update) e.nextElement()).execute(updatefile);
            }

            // Log the changes to the install log
            updatefile.logChanges();

            // If the file was modified
            if (modifiedFile) {
                // Make a backup of the file
                if (isFileLoaded && getBackupAsciiFile() && actionsList != null && actionsList.size() > 0) {
                    // The backup is taken only for a file that was loaded, and before writeFile,
                    // so it holds the content from before the update.
                    updatefile.backupFile();
                }

                // Save out the file
                updatefile.writeFile();

                // Reboot?
                if (isRebootRequired()) {
                    // The reboot flag is raised only when the file was actually changed and
                    // written.
                    SystemUtilService systemUtilService = (SystemUtilService) getService("systemUtilService");
                    systemUtilService.setRebootRequired(true);
                }
            }
        } catch ( ServiceException se ) {
            // Log the error
            logEvent( this, "err", se );
        } catch ( WizardException we ) {
            // Log the error
            logEvent( this, "err", we );
        }
    }

    /**
     * getActions
     * Retrieve  all  the  actions  in  the  actions  list  and  involke
     * getActionsFromList to return an array of the actions.
     * 
     * @return Update[]
     */
    public Update[] getActions() {
    	// Rebuilds the array from actionsList on every call, so it matches the current list; an
    	// empty list gives a zero-length array.
    	actions = getActionsFromList();
        return actions;
    }

    /**
     * getActionsFromList
     * Get the records in the de facto Actions list - actionsList and return
     * an array of their contents.
     * 
     * @return Update[]
     */
    private Update[] getActionsFromList() {

        // Sized from the list at this moment; the array is new, but its elements are the same
        // Update objects held in the list.
        Update[] actionRecords = new Update[actionsList.size()];

        for (int i = 0; i < actionsList.size(); ++i) {
            actionRecords[i] = (Update)actionsList.elementAt(i);
        }

        return actionRecords;
    }

    /**
     * Returns the live Vector, so changes made through it affect build and execute.
     */
    public Vector getActionsList() {
        return actionsList;
    }

    // Get the file we're going to modify  Ascii FileName
    public java.lang.String getAsciiFile() {
        return asciiFile;
    }

    // Retrieve the value Backup AsciiFile
    public boolean getBackupAsciiFile() {
        return backupAsciiFile;
    }

    // Get the comment characters used in the file  Comment Characters
    public java.lang.String getCommentChars() {
        return commentChars;
    }

    // Retrieve the value Overwrite Existing File
    public boolean getOverwriteExistingFile() {
        return overwriteExistingFile;
    }

    // Get if the system needs to reboot after this action
    public boolean isRebootRequired() {
        return rebootRequired;
    }

    /**
     * Log an event.
     * @param source Source.
     * @param type Event type.
     * @param detail Event detail.
     */
    public void logEvent( Object source, String type, Object detail ) {
        super.logEvent( source, type, detail );
    }

    public String resolveString(String pattern) {
        return super.resolveString(pattern);
    }

    /**
     * Replace the actions list with the given actions.
     * 
     * @param newActions Set the action list.
     */
	public void setActions(Update[] newActions) {
	    
	    // Clears first, so this replaces the list rather than appending; a null array throws at
	    // newActions.length after the list is already empty.
	    actionsList.removeAllElements();

	    for (int i = 0; i < newActions.length; ++i) {
	        actionsList.addElement(newActions[i]);
	    }

	    actions = getActionsFromList();
	}

    /**
     * Keeps the given Vector itself, not a copy; the actions array is refreshed only on the next
     * getActions or setActions.
     */
    public void setActionsList(Vector actionsList) {
        this.actionsList = actionsList;
    }

    /**
     * Set the property AsciiFile
     * 
     * @param asciiFile The fully qualified path to the file that you want to work with.
     */
    public void setAsciiFile(java.lang.String asciiFile) {

        // Null is rejected, but an empty or blank path is accepted here and only warned about in
        // build.
        if ( asciiFile == null) {
            throw new IllegalArgumentException( "asciiFileName cannot be null");
        }

        this.asciiFile = asciiFile;
    }

    /**
     * Set the property BackupAsciiFile
     * 
     * @param backupAsciiFile whether to back up the file before writing it
     */
    public void setBackupAsciiFile(boolean backupAsciiFile) {
        this.backupAsciiFile = backupAsciiFile;
    }

    /**
     * Set the property CommentChars
     * 
     * @param commentChars java.lang.String
     */
    // Set the comment characters used in the file during file operations  Comment Characters
    public void setCommentChars(java.lang.String commentChars) {

        // Null is rejected; an empty string is accepted.
        if ( commentChars == null) {
            throw new IllegalArgumentException( "commentChars cannot be null");
        }

        this.commentChars = commentChars;
    }

    /**
     * Set the property OverwriteExistingFile
     * 
     * @param overwriteExistingFile Permit overwriting the file if it exists  Overwrite Existing File
     */
    public void setOverwriteExistingFile(boolean overwriteExistingFile) {
        this.overwriteExistingFile = overwriteExistingFile;
    }

    /**
     * Set the property RebootRequired
     * 
     * @param rebootRequired
     */
    // Set the value for reboot required  Reboot Required
    public void setRebootRequired(boolean rebootRequired) {
        this.rebootRequired = rebootRequired;
    }

}
