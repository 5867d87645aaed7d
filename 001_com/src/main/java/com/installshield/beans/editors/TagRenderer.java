package com.installshield.beans.editors;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Renders the rows of an editor's list of choices (its tags): each row shows the text of its
 * item in the font of the editor's UI, and an empty text as one space, so the row keeps its
 * height.
 */
public class TagRenderer extends DefaultListCellRenderer
{
    private final JComponent ui;

    protected TagRenderer(JComponent ui)
    {
        this.ui = ui;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (label.getText() == null || label.getText().length() == 0)
            label.setText(" ");
        label.setFont(ui.getFont());
        return label;
    }
}
