package com.installshield.beans.editors;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;

class ColorCellRenderer extends TagRenderer {
    protected ColorCellRenderer( ColorStringEditorUI ui ){
        super(ui);
    }

    /**
     * Adds a color swatch to the label from TagRenderer. value must be a ListItem. The left inset
     * of 4 keeps the swatch off the edge.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
        JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        ColorIcon icon = new ColorIcon((ListItem)value);
        label.setIcon(icon);
        label.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
        return label;
    }
}
