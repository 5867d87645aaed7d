package com.installshield.beans.editors;

import com.installshield.util.PropertyUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

class ColorIcon implements Icon
{
    /**
     * color may be null, and then paintIcon draws nothing.
     */
    ColorIcon(ListItem listItem)
    {
        color = PropertyUtils.createColor(listItem.colorStr, null);
    }

    Color color;

    /**
     * Each size is the constant plus one, so 9 gives a 10-pixel icon.
     */
    public int getIconHeight()
    {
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
            // Fills the swatch, then outlines it in black with the same width and height.
            g.fillRect( x, y, getIconWidth(), getIconHeight() );

            g.setColor( Color.black );
            g.drawRect( x, y, getIconWidth(), getIconHeight() );
    }

    private static final int HEIGHT = 9;
    private static final int WIDTH = 9;
}
