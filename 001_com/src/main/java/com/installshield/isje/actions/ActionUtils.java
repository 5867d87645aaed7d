package com.installshield.isje.actions;

import java.awt.Image;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Helpers for the design tool's actions and their icons.
 */
public class ActionUtils
{
    private ActionUtils()
    {
    }

    /**
     * The image at a class path resource as an icon size pixels square, scaled when the image has
     * another size; null when there is no such resource.
     */
    public static Icon loadIcon(String resource, int size)
    {
        URL url = ActionUtils.class.getResource(resource);
        if (url == null)
            return null;
        ImageIcon icon = new ImageIcon(url);
        if (icon.getIconWidth() == size && icon.getIconHeight() == size)
            return icon;
        return new ImageIcon(icon.getImage().getScaledInstance(size, size, Image.SCALE_SMOOTH));
    }
}
