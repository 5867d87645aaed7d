package com.installshield.beans.editors;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

/**
 * The property editor of colour properties that are stored as strings (colour expressions such
 * as "Color.red", "255,0,0" or "UIConstants.SYB_BACKGROUND_COLOR", read by
 * PropertyUtils.createColor). A standard colour shows as its name ("Red", "Dark Gray") and a
 * name typed as text is stored as "Color.name"; any other expression shows and is stored as
 * written. Its custom editor is a ColorStringEditorUI.
 */
public class ColorStringEditor extends PropertyEditorSupport
{
    /** The standard colours, as java.awt.Color names. */
    static final String[] COLOR_NAMES = {
        "black", "blue", "cyan", "darkGray", "gray", "green", "lightGray", "magenta",
        "orange", "pink", "red", "white", "yellow"
    };

    public String getAsText()
    {
        Object value = getValue();
        if (value == null)
            return "";
        String s = value.toString().trim();
        String name = s;
        if (name.startsWith("java.awt.Color."))
            name = name.substring("java.awt.Color.".length());
        else if (name.startsWith("Color."))
            name = name.substring("Color.".length());
        for (int i = 0; i < COLOR_NAMES.length; i++) {
            if (COLOR_NAMES[i].equalsIgnoreCase(name))
                return displayName(COLOR_NAMES[i]);
        }
        return s;
    }

    public void setAsText(String text)
    {
        String s = text == null ? "" : text.trim();
        for (int i = 0; i < COLOR_NAMES.length; i++) {
            if (displayName(COLOR_NAMES[i]).equalsIgnoreCase(s) || COLOR_NAMES[i].equalsIgnoreCase(s)) {
                setValue("Color." + COLOR_NAMES[i]);
                return;
            }
        }
        setValue(s);
    }

    public boolean supportsCustomEditor()
    {
        return true;
    }

    public Component getCustomEditor()
    {
        return new ColorStringEditorUI(this);
    }

    /**
     * "darkGray" gives "Dark Gray".
     */
    private static String displayName(String name)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (i == 0)
                sb.append(Character.toUpperCase(c));
            else if (Character.isUpperCase(c))
                sb.append(' ').append(c);
            else
                sb.append(c);
        }
        return sb.toString();
    }
}
