package com.installshield.product.actions;

import com.installshield.product.ProductTree;
import com.installshield.util.FileUtils;

/**
 * The Java runtime the uninstaller runs with, resolved when the uninstaller is written (on a
 * reinstall only if resolveOnReinstalls is set), and removed with the uninstaller. A runtime it
 * installs goes into its install location, relative to the product's (_jvm).
 */
public class UninstallerJVMResolution extends JVMResolution
{
    private boolean resolveOnReinstalls = false;
    private String installLocation = "_jvm";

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

    /** The install location, under the product's. */
    protected String getJVMDirectory()
    {
        ProductTree tree = getProductTree();
        return FileUtils.createFileName( tree.getInstallLocation( tree.getRoot() ), resolveString( installLocation ) );
    }
}
