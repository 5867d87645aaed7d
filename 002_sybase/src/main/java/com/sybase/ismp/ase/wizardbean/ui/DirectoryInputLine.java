/*
 * Builds a labelled input line for a directory path. Each constructor sets the parent's directory
 * flag, and optionally a mnemonic, a container panel and a write-permission check, then calls
 * createComponentUI last.
 */
package com.sybase.ismp.ase.wizardbean.ui;

import com.installshield.wizard.awt.AWTWizardPanelImpl;

public class DirectoryInputLine extends GenericInputLine {
    public DirectoryInputLine(String caption, String value, int labelSize) {
        super(caption, value, labelSize);
        _isDirectory = true;
        super.createComponentUI();
    }

   public DirectoryInputLine(String caption, String value, int labelSize, char mnemonic, AWTWizardPanelImpl panel) {
        super(caption, value, labelSize);
        _mnemonic = mnemonic;
        _containerPanel = panel;
        _isDirectory = true;
        super.createComponentUI();
    }

    public DirectoryInputLine(String caption, String value, int labelSize, char mnemonic, AWTWizardPanelImpl panel, boolean checkForWritePermission) {
        super(caption, value, labelSize);
        _mnemonic = mnemonic;
        _containerPanel = panel;
        _isDirectory = true;
        // Only this constructor sets the write-permission flag; the others leave the inherited
        // value.
        _checkForWritePermission = checkForWritePermission;
        super.createComponentUI();
    }
}
