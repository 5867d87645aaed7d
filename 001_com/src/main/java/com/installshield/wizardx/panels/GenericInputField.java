package com.installshield.wizardx.panels;

/**
 * One input field of a GenericUserInputPanel: its name (as options files name it,
 * -W panelId.name=value), the caption the user sees, and its value.
 */
public abstract class GenericInputField
{
    private String name = "";
    private String caption = "";

    public String getName()
    {
        return name;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    public String getCaption()
    {
        return caption;
    }

    public void setCaption( String caption )
    {
        this.caption = caption;
    }

    public abstract String[] getValue();

    public abstract void setValue( String[] value );
}
