/*
 * Offers a fixed list of options as a single-selection choice. In the graphical wizard the choice
 * sits inside a panel; in console mode a TTY prompt asks for it instead. consoleInteraction sets
 * console mode and stores the answer, and from then on getText returns that answer rather than the
 * graphical selection. setText and the listener method act only on the graphical choice.
 */
package com.sybase.ismp.ase.wizardbean.ui;

import com.installshield.util.TTYPrompt;
import com.installshield.wizardx.ui.AbstractUIComponent;
import com.installshield.wizardx.ui.ChoiceComponent;
import com.installshield.wizardx.ui.ChoiceComponentListener;
import com.installshield.wizardx.ui.ConsoleUIComponent;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.apache.log4j.Category;

public class ComboBoxComponent extends AbstractUIComponent implements ConsoleUIComponent {

    private static final Category LOG = Category.getInstance(ComboBoxComponent.class.getName());

    protected JComboBox _box = null;
    /**
     * Set once createComponentUI has placed the panel.
     */
    protected boolean _renderedFlag = false;
    private JPanel _panel = null;
    private ChoiceComponent _cp = null;
    private String[] _options = null;
    private String _retValue = null;
    /**
     * Set by consoleInteraction; it decides which source getText reads from.
     */
    protected boolean _isConsoleMode = false;

    public ComboBoxComponent(String[] options,int length) {

        LOG.debug("ComboBoxVector:" + options);
        if (!_isConsoleMode) {
            _cp = new ChoiceComponent();
            _cp.setOptions(options);
            _cp.setMultipleSelection(false);
            _cp.setComponentType(1);
            // The first option starts out selected.
            _cp.setSelectedIndex(0);
            _panel = new JPanel();
            _panel.add(_cp);
        }

        // The console prompt uses options[0] as its default, so the array must have at least one
        // element there.
        _options = options;
    }

    public void consoleInteraction() {
        _isConsoleMode = true;
        getTTYDisplay().printLine();
        TTYPrompt tp = new TTYPrompt();
        tp.setOptions(_options);
        tp.setDefaultValue(_options[0]);
        _retValue = getTTYDisplay().prompt(tp);
    }

    public void createComponentUI() {
        // Clears earlier children first, so calling it again does not add the panel twice.
        super.removeAll();
        super.add(_panel);
        _cp.createComponentUI();
        _renderedFlag = true;
    }

    /**
     * This method returns the ChoiceComponent.
     * @return the ChoiceComponent this component uses
     */
    public ChoiceComponent getChoiceComponent(){
        return _cp;
    }

    /**
     * This method returns the displayed text.
     * @return the displayed text
     */
    public String getText(){
        if (_isConsoleMode)
            return _retValue;
        // In graphical mode the text is the toString of the currently selected item.
        return _cp.getSelectedItem().toString();
    }

    public void addChoiceComponentListener(ChoiceComponentListener listener) {
        _cp.addChoiceComponentListener(listener);
    }

    public void setText(String selected) {
        String[] keys = _cp.getOptions();
        if (keys != null) {
            for (int i = 0; i < keys.length; i ++) {
                // Uses an exact, case-sensitive match and the first matching index wins; with no
                // match or null options the selection stays as it was.
                if (keys[i].equals(selected)) {
                    _cp.setSelectedIndex(i);
                    return;
                }
            }
        }
    }

}
