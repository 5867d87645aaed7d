package com.installshield.util;

/**
 * A font by its face name, style (java.awt.Font PLAIN, BOLD, ITALIC) and point size, as the
 * graphical wizard interfaces keep their default font.
 */
public class FontDef
{
    private String name;
    private int style;
    private int size;

    public FontDef( String name, int style, int size )
    {
        this.name = name;
        this.style = style;
        this.size = size;
    }

    public String getName()
    {
        return name;
    }

    public int getStyle()
    {
        return style;
    }

    public int getSize()
    {
        return size;
    }
}
