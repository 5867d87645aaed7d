package com.installshield.product.actions;

/**
 * The Java runtime the uninstaller runs with, resolved when the uninstaller is written (on a
 * reinstall only if resolveOnReinstalls is set). Its install location is relative to the
 * product's.
 */
public class UninstallerJVMResolution extends JVMResolution
{
    private boolean resolveOnReinstalls = false;
    private String installLocation = "_uninst";

    public UninstallerJVMResolution()
    {
    }

    public boolean getResolveOnReinstalls()
    {
        return resolveOnReinstalls;
    }

    public void setResolveOnReinstalls( boolean resolveOnReinstalls )
    {
        this.resolveOnReinstalls = resolveOnReinstalls;
    }

    public String getInstallLocation()
    {
        return installLocation;
    }

    public void setInstallLocation( String installLocation )
    {
        this.installLocation = installLocation;
    }
}
