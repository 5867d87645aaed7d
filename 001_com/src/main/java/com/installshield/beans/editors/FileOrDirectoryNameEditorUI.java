package com.installshield.beans.editors;

import javax.swing.JFileChooser;

/**
 * Editor UI for file or directory names. Subclass of
 * FileNameEditorUI, with specialized file chooser behavior.
 */
public class FileOrDirectoryNameEditorUI extends FileNameEditorUI
{
    /**
     * Overridden from parent. Returns "File or Directory Name".
     */
    public String getTitle()
    {
        return "File or Directory Name";
    }

    /**
     * Overridden from parent. Sets the file chooser to select files
     * and directories.
     */
    protected void initializeFileChooser( AliasFileChooser fileChooser )
    {
        // Calling the parent first means this selection mode replaces any mode it set.
        super.initializeFileChooser( fileChooser );
        fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    }
}
