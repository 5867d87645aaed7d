/*
 * Builds a labelled input line that shows the given keys in a combo box, by setting the parent's
 * combo flag before asking the parent to build the UI.
 */
package com.sybase.ismp.ase.wizardbean.ui;

import com.installshield.wizard.awt.AWTWizardPanelImpl;

import org.apache.log4j.Category;

public class ComboBoxInputLine extends GenericInputLine {

    private static final Category LOG = Category.getInstance(IntegerInputLine.class.getName());

    public ComboBoxInputLine(String caption, String[] keys, int labelSize) {
        super(caption, keys, labelSize);
        _isCombo = true;
        super.createComponentUI();
    }

    public ComboBoxInputLine(String caption, String[] keys, int labelSize, char mnemonic, AWTWizardPanelImpl panel) {
        super(caption, keys, labelSize);
        // Mnemonic and container panel are assigned before createComponentUI runs.
        _mnemonic = mnemonic;
        _containerPanel = panel;
        _isCombo = true;
        super.createComponentUI();
    }
}
