package com.installshield.wizardx.ui;

import java.util.EventObject;

/**
 * Tells a ChoiceComponentListener which item the user changed, its position among the options
 * and whether it is now selected.
 */
public class ChoiceComponentEvent extends EventObject
{
    private String item;
    private int index;
    private boolean selected;

    public ChoiceComponentEvent( Object source, String item, int index, boolean selected )
    {
        super( source );
        this.item = item;
        this.index = index;
        this.selected = selected;
    }

    /** The text of the item that changed. */
    public String getItem()
    {
        return item;
    }

    /** The position of the item among the options, from 0. */
    public int getIndex()
    {
        return index;
    }

    /** Whether the item is selected after the change. */
    public boolean isSelected()
    {
        return selected;
    }
}
