package com.installshield.wizardx.panels;

/**
 * A text field; until a value is set, its value is its default value.
 */
public class TextInputField extends GenericInputField
{
    private String defaultValue = "";
    private String[] value;

    public String getDefaultValue()
    {
        return defaultValue;
    }

    public void setDefaultValue( String defaultValue )
    {
        this.defaultValue = defaultValue;
    }

    public String[] getValue()
    {
        return value == null ? new String[] { defaultValue } : value;
    }

    public void setValue( String[] value )
    {
        this.value = value;
    }
}
