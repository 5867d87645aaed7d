package com.sybase.ismp.ase.wizardbean.ui;

import com.installshield.wizard.awt.AWTWizardPanelImpl;

import org.apache.log4j.Category;

/**
 * FileInputLine extends GenericInputLine for entering a file path.
 */
public class FileInputLine extends GenericInputLine {

    /**
     * Log4j Category
     */
    private static final Category LOG = Category.getInstance(FileInputLine.class.getName());

    /**
     * Constructor for the FileInputLine object
     *@param  caption    the label caption
     *@param  value      the initial value
     *@param  labelSize  the label size
     */
    public FileInputLine(String caption, String value, int labelSize) {
        super(caption, value, labelSize);
        // The file flag is set before createComponentUI, so the UI is built with it already in
        // place.
        _isFile = true;
        super.createComponentUI();
    }

   /**
    * Mnemonic and container panel are assigned after the superclass constructor and before the UI
    * is built.
    */
   public FileInputLine(String caption, String value, int labelSize, char mnemonic, AWTWizardPanelImpl panel) {
        super(caption, value, labelSize);
        _mnemonic = mnemonic;
        _containerPanel = panel;
        _isFile = true;
        super.createComponentUI();
    }

    /**
     * The write-permission flag is set together with the other settings, before createComponentUI
     * builds the UI.
     */
    public FileInputLine(String caption, String value, int labelSize, char mnemonic, AWTWizardPanelImpl panel, boolean checkForWritePermission) {
        super(caption, value, labelSize);
        _mnemonic = mnemonic;
        _containerPanel = panel;
        _isFile = true;
        _checkForWritePermission = checkForWritePermission;
        super.createComponentUI();
    }

}
