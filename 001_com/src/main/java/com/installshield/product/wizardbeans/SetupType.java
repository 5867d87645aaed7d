package com.installshield.product.wizardbeans;

/**
 * A setup type that a SetupTypePanel offers, e.g. Typical or Custom: its ID, the name and
 * description the user sees, and the product features (bean IDs) it installs; the other
 * features of the product are not installed.
 */
public class SetupType
{
    private String id = "";
    private String displayName = "";
    private String description = "";
    private String[] features = new String[0];

    public SetupType()
    {
    }

    public String getId()
    {
        return id;
    }

    public void setId( String id )
    {
        this.id = id;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName( String displayName )
    {
        this.displayName = displayName;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription( String description )
    {
        this.description = description;
    }

    public String[] getFeatures()
    {
        return features;
    }

    public void setFeatures( String[] features )
    {
        this.features = features;
    }
}
