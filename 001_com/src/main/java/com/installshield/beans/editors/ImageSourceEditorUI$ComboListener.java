package com.installshield.beans.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

class ComboListener implements ItemListener{
    /**
     * Called for both DESELECTED and SELECTED, each time with the current selection.
     */
    public void itemStateChanged(ItemEvent ie){
        setSelectedSource((String)((JComboBox)ie.getSource()).getSelectedItem());
    }
}
