package com.installshield.beans.editors;

class ListItem
{
    ListItem(String s)
    {
        colorStr = s;
    }

    String colorStr;
    private ColorStringEditor editor = new ColorStringEditor();
    /**
     * Equality and hashing use only colorStr, so items with equal strings match.
     */
    public boolean equals(Object obj)
    {
        return obj instanceof ListItem && ((ListItem)obj).colorStr.equals(colorStr);
    }

    public int hashCode()
    {
        return colorStr.hashCode();
    }

    /**
     * The default and more-colors entries show fixed labels. Others show the editor's text for the
     * color string.
     */
    public String toString()
    {
        if (equals(getDefaultItem()))
            return "Default";
        if (equals(getMoreColorsItem()))
            return "More Colors...";

        editor.setValue(colorStr);
        return editor.getAsText();
    }

}
