package com.installshield.beans.editors;

import com.installshield.isje.actions.ActionUtils;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class IconListCellRenderer extends DefaultListCellRenderer{
    IconListCellRenderer(){
        super();
    }

    /**
     * Every row gets the same 16-pixel image icon, loaded on each render call.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
        JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        label.setIcon(ActionUtils.loadIcon("/com/installshield/images/img16.gif", 16));
        return label;
    }
}
