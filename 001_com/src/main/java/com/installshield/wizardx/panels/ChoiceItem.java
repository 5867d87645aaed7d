package com.installshield.wizardx.panels;

/**
 * One choice of a ChoiceInputField: the caption shown, the value it stands for, and whether it
 * is selected.
 */
public class ChoiceItem
{
    private String caption = "";
    private String value = "";
    private boolean selected;

    public String getCaption()
    {
        return caption;
    }

    public void setCaption( String caption )
    {
        this.caption = caption;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue( String value )
    {
        this.value = value;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected( boolean selected )
    {
        this.selected = selected;
    }
}
