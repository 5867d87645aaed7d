package com.installshield.product;

import java.io.Serializable;

/**
 * Names a software object: its UID, its version and, once it is installed, the instance the
 * registry gave it (0 until then; several copies of one version are told apart by instance).
 */
public class SoftwareObjectKey implements Serializable
{
    private String uid = "";
    private SoftwareVersion version = new SoftwareVersion();
    private int instance = 0;

    public SoftwareObjectKey()
    {
    }

    public String getUID()
    {
        return uid;
    }

    public void setUID( String uid )
    {
        this.uid = uid;
    }

    public SoftwareVersion getVersion()
    {
        return version;
    }

    public void setVersion( SoftwareVersion version )
    {
        this.version = version;
    }

    public int getInstance()
    {
        return instance;
    }

    public void setInstance( int instance )
    {
        this.instance = instance;
    }

    /** Compares the versions: above 0 when this key is newer than the other. */
    public int compareTo( SoftwareObjectKey other )
    {
        return version.compareTo( other.version );
    }

    public boolean equals( Object o )
    {
        if ( !( o instanceof SoftwareObjectKey ) )
        {
            return false;
        }
        SoftwareObjectKey k = (SoftwareObjectKey)o;
        return uid.equals( k.uid ) && version.equals( k.version ) && instance == k.instance;
    }

    public int hashCode()
    {
        return uid.hashCode() ^ version.hashCode() ^ instance;
    }

    /** The form the registry stores: uid|version|instance. */
    public String toString()
    {
        return uid + "|" + version.getFormatted() + "|" + instance;
    }
}
