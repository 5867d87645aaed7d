/*
 * Keeps a Swing list and a ColorStringEditor's value in step, in both directions. A row choice
 * goes through valueChanged to editor.setValue, and an editor change comes back through
 * propertyChange to showValue, which selects the matching row. The updating flag is the shared
 * state that stops showValue's own selection changes from being sent back to the editor. ListItem
 * equality compares only the colour string, so showValue can find an existing row by building a
 * new item.
 */
package com.installshield.beans.editors;

import com.installshield.util.PropertyUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The custom editor of a ColorStringEditor: a list of colours with swatches, "Default" (the empty
 * string: no colour set) first, then the standard colours, the current value when it is none of
 * them, and "More Colors..." last, which opens a colour chooser and stores the chosen colour as
 * "red,green,blue". Choosing a row sets the editor's value; a value set on the editor selects its
 * row.
 */
public class ColorStringEditorUI extends JPanel implements ListSelectionListener, PropertyChangeListener
{
    /**
     * Marks the More Colors row; valueChanged handles that row itself, so this string is never
     * given to the editor.
     */
    private static final String MORE_COLORS = "<more>";

    private final ColorStringEditor editor;
    private final DefaultListModel model = new DefaultListModel();
    private final JList list = new JList(model);
    private final ListItem defaultItem;
    private final ListItem moreColorsItem;
    /**
     * True only while showValue changes the selection.
     */
    private boolean updating;

    public ColorStringEditorUI(ColorStringEditor editor)
    {
        super(new BorderLayout());
        this.editor = editor;
        defaultItem = new ListItem("");
        moreColorsItem = new ListItem(MORE_COLORS);
        model.addElement(defaultItem);
        for (int i = 0; i < ColorStringEditor.COLOR_NAMES.length; i++)
            model.addElement(new ListItem("Color." + ColorStringEditor.COLOR_NAMES[i]));
        model.addElement(moreColorsItem);

        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new ColorCellRenderer(this));
        list.setVisibleRowCount(16);
        add(new JScrollPane(list), BorderLayout.CENTER);

        // Runs before the selection listener is added, so the first selection does not set the
        // editor's value.
        showValue();
        list.addListSelectionListener(this);
    }

    public void addNotify()
    {
        super.addNotify();
        // The value may have changed while the panel was not displayed, so the selection is
        // refreshed on every attach.
        editor.addPropertyChangeListener(this);
        showValue();
    }

    public void removeNotify()
    {
        // The panel listens to the editor only while it is displayed.
        editor.removePropertyChangeListener(this);
        super.removeNotify();
    }

    ListItem getDefaultItem()
    {
        return defaultItem;
    }

    ListItem getMoreColorsItem()
    {
        return moreColorsItem;
    }

    public void valueChanged(ListSelectionEvent e)
    {
        ListItem item = (ListItem)list.getSelectedValue();
        // Skips events fired during a drag, and a cleared selection.
        if (updating || e.getValueIsAdjusting() || item == null)
            return;
        if (item.equals(moreColorsItem)) {
            // Color.white is the fallback passed to createColor for the chooser's starting colour.
            Color start = PropertyUtils.createColor(currentValue(), Color.white);
            Color c = JColorChooser.showDialog(this, "More Colors", start);
            // A null result means the dialog was cancelled and the value is kept; a chosen
            // Color(255,128,0) is stored as "255,128,0".
            if (c != null)
                editor.setValue(c.getRed() + "," + c.getGreen() + "," + c.getBlue());
            // Chosen or not, the selection goes back to the editor's value.
            showValue();
        }
        else {
            editor.setValue(item.colorStr);
        }
    }

    public void propertyChange(PropertyChangeEvent e)
    {
        if (!updating)
            showValue();
    }

    private String currentValue()
    {
        Object v = editor.getValue();
        // A null value becomes "", the Default row's string, so it selects Default.
        return v == null ? "" : v.toString();
    }

    /**
     * Selects the row of the editor's value, adding a row before "More Colors..." for a value
     * that has none.
     */
    private void showValue()
    {
        updating = true;
        try {
            ListItem item = new ListItem(currentValue());
            // Inserting at size()-1 keeps More Colors last. Rows added this way stay in the list,
            // and contains stops the same value from being added twice.
            if (!model.contains(item))
                model.insertElementAt(item, model.size() - 1);
            // setSelectedValue matches rows by equals, so the new item selects the row already in
            // the list; true scrolls that row into view.
            list.setSelectedValue(item, true);
        }
        finally {
            // Cleared in finally so that a failed selection cannot leave every event ignored.
            updating = false;
        }
    }

    static class ColorCellRenderer extends TagRenderer {
        protected ColorCellRenderer( ColorStringEditorUI ui ){
            super(ui);
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
            JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // A new icon is built for each row every time it is rendered.
            ColorIcon icon = new ColorIcon((ListItem)value);
            label.setIcon(icon);
            label.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
            return label;
        }
    }

    static class ColorIcon implements Icon
    {
        ColorIcon(ListItem listItem)
        {
            // When createColor gives null, paintIcon draws nothing, but the icon still takes its
            // width, so the labels stay aligned.
            color = PropertyUtils.createColor(listItem.colorStr, null);
        }

        Color color;

        public int getIconHeight()
        {
            // Width and height are 10, so fillRect covers the same 10 by 10 pixels that drawRect's
            // 9-wide outline frames.
            return HEIGHT+1;
        }

        public int getIconWidth()
        {
            return WIDTH+1;
        }

        public void paintIcon( java.awt.Component component, Graphics g, int x, int y )
        {
                if (color == null)
                    return;

                g.setColor( color );
                // Fills the swatch, then outlines its edge in black.
                g.fillRect( x, y, getIconWidth(), getIconHeight() );

                g.setColor( Color.black );
                g.drawRect( x, y, WIDTH, HEIGHT );
        }

        private static final int HEIGHT = 9;
        private static final int WIDTH = 9;
    }

    /**
     * A non-static inner class, because toString compares the item with this UI's Default and More
     * Colors items.
     */
    class ListItem
    {
        ListItem(String s)
        {
            colorStr = s;
        }

        String colorStr;
        /**
         * A separate editor per item formats the label, so building labels never changes the value
         * being edited.
         */
        private ColorStringEditor editor = new ColorStringEditor();
        public boolean equals(Object obj)
        {
            return obj instanceof ListItem && ((ListItem)obj).colorStr.equals(colorStr);
        }

        public int hashCode()
        {
            return colorStr.hashCode();
        }

        public String toString()
        {
            // The two special rows get fixed labels; every other row uses getAsText of its own
            // editor.
            if (equals(getDefaultItem()))
                return "Default";
            if (equals(getMoreColorsItem()))
                return "More Colors...";

            editor.setValue(colorStr);
            return editor.getAsText();
        }

    }
}
