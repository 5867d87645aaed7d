package com.installshield.product;

/**
 * A bean the registry records when it is installed: a product, feature or component. Its key
 * names it (UID, version, instance); its install status tells how far it got:
 * 1 not installed, 2 installing, 3 installed, 4 uninstalled, 5 uninstalling, 6 replacing,
 * 0 undone after a failure.
 */
public interface SoftwareObject
{
    SoftwareObjectKey getKey();

    int getInstallStatus();

    void setInstallStatus( int status );

    String getDisplayName();

    /** The locale the object is for; empty when it serves every locale. */
    String getLocale();

    String getInstallLocation();

    boolean isActiveForUninstall();

    void setActiveForUninstall( boolean active );

    /** The objects this one needs. */
    SoftwareObjectReference[] getRequired();
}
