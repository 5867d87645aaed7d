package com.installshield.product;

import java.io.File;

/**
 * The product: the root software object of a product tree. Its install location is where the
 * product is installed; a patch updates a product already installed there.
 */
public class Product extends GenericSoftwareObject
{
    private boolean patch = false;

    public Product()
    {
    }

    public boolean isPatch()
    {
        return patch;
    }

    public void setPatch( boolean patch )
    {
        this.patch = patch;
    }

    /** The install location resolved and made absolute. */
    public String getAbsoluteInstallLocation()
    {
        String location = resolveString( getInstallLocation() );
        if ( location == null || location.trim().length() == 0 )
        {
            return "";
        }
        return new File( location.trim() ).getAbsolutePath();
    }
}
