package com.installshield.product;

/**
 * Points at a software object by key: one this bean's owner requires, or a component or product
 * that a tree uses from elsewhere. With resolution preference 2 an object not found in the tree
 * is looked up in the registry; with 1 only the tree counts. The sources name where the object
 * could otherwise come from.
 */
public class SoftwareObjectReference extends ProductBean
{
    private SoftwareObjectKey key = new SoftwareObjectKey();
    private int resolutionPreference = 2;
    private String[] sources = new String[0];

    public SoftwareObjectReference()
    {
    }

    public SoftwareObjectKey getKey()
    {
        return key;
    }

    public void setKey( SoftwareObjectKey key )
    {
        this.key = key;
    }

    public int getResolutionPreference()
    {
        return resolutionPreference;
    }

    public void setResolutionPreference( int resolutionPreference )
    {
        this.resolutionPreference = resolutionPreference;
    }

    public String[] getSources()
    {
        return sources;
    }

    public void setSources( String[] sources )
    {
        this.sources = sources;
    }

    public String getDisplayName()
    {
        return super.getDisplayName().length() > 0 ? super.getDisplayName() : key.getUID();
    }
}
