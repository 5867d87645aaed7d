package com.installshield.product;

import com.installshield.util.OperationRejectedException;

/**
 * A software object of the product tree: its key, install status, locale, install location
 * (relative to its parent's unless absolute), the objects it requires, and what to do when the
 * registry already holds it: replace option 1 keeps the installed one, 2 always replaces, 3
 * replaces it unless it is newer, 4 replaces it but asks first when it is newer, 5 always asks.
 */
public class GenericSoftwareObject extends ProductBean implements SoftwareObject
{
    private SoftwareObjectKey key = new SoftwareObjectKey();
    private int installStatus = 1;
    private String locale = "";
    private String installLocation = "";
    private boolean activeForUninstall = false;
    private int replaceOption = 3;
    private RequiredTree required = new RequiredTree( this, this );

    public GenericSoftwareObject()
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

    public int getInstallStatus()
    {
        return installStatus;
    }

    public void setInstallStatus( int installStatus )
    {
        this.installStatus = installStatus;
    }

    public String getLocale()
    {
        return locale;
    }

    public void setLocale( String locale )
    {
        this.locale = locale;
    }

    public String getInstallLocation()
    {
        return installLocation;
    }

    public void setInstallLocation( String installLocation )
    {
        this.installLocation = installLocation;
    }

    public boolean isActiveForUninstall()
    {
        return activeForUninstall;
    }

    public void setActiveForUninstall( boolean activeForUninstall )
    {
        this.activeForUninstall = activeForUninstall;
    }

    public int getReplaceOption()
    {
        return replaceOption;
    }

    public void setReplaceOption( int replaceOption )
    {
        this.replaceOption = replaceOption;
    }

    public SoftwareObjectReference[] getRequired()
    {
        SoftwareObjectReference[] refs = new SoftwareObjectReference[required.getChildCount( required.getRoot() )];
        for ( int i = 0; i < refs.length; i++ )
        {
            refs[i] = (SoftwareObjectReference)required.getChild( required.getRoot(), i );
        }
        return refs;
    }

    /** Adds an object this one requires; its tree reports this object as its parent. */
    public void addRequired( SoftwareObjectReference reference )
    {
        try
        {
            required.add( required.getRoot(), reference );
        }
        catch ( OperationRejectedException e )
        {
            throw new IllegalStateException( e.getMessage() );
        }
    }

    public void initialize( com.installshield.wizard.service.WizardServices services )
    {
        super.initialize( services );
        SoftwareObjectReference[] refs = getRequired();
        for ( int i = 0; i < refs.length; i++ )
        {
            refs[i].initialize( services );
        }
    }
}
