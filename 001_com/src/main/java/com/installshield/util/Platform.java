package com.installshield.util;

/**
 * An operating system platform: name, version and architecture, as in the os.name, os.version
 * and os.arch properties, plus a display name. As the value of a platform condition the first
 * three are Rex patterns; a new Platform() matches every platform.
 */
public class Platform
{
    private String name;
    private String version;
    private String arch;
    private String displayName;

    public Platform()
    {
        this(".*", ".*", ".*", "");
    }

    public Platform(String name, String version, String arch, String displayName)
    {
        this.name = name;
        this.version = version;
        this.arch = arch;
        this.displayName = displayName;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getVersion()
    {
        return version;
    }

    public String getArch()
    {
        return arch;
    }

    /**
     * The display name, or the text of toString when none was given.
     */
    public String getDisplayName()
    {
        if (displayName != null && displayName.length() > 0)
            return displayName;
        return toString();
    }

    /**
     * Name, version and architecture, e.g. "Linux 5.10 amd64".
     */
    public String toString()
    {
        return name + " " + version + " " + arch;
    }
}
