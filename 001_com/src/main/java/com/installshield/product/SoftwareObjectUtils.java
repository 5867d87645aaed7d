package com.installshield.product;

/**
 * Helpers for software objects that replace one another.
 */
public class SoftwareObjectUtils
{
    private SoftwareObjectUtils()
    {
    }

    /** Makes the target key name what the source key names: UID, version and instance. */
    public static void updateKey( SoftwareObjectKey target, SoftwareObjectKey source )
    {
        target.setUID( source.getUID() );
        target.setVersion( source.getVersion() );
        target.setInstance( source.getInstance() );
    }

    /**
     * Gives the target the properties of the source that a new version replaces rather than
     * adds to: its name, description and locale.
     */
    public static void transferStaticProperties( SoftwareObject target, SoftwareObject source )
    {
        if ( target instanceof ProductBean && source instanceof ProductBean )
        {
            ( (ProductBean)target ).setDisplayName( ( (ProductBean)source ).getDisplayName() );
            ( (ProductBean)target ).setDescription( ( (ProductBean)source ).getDescription() );
        }
        if ( target instanceof GenericSoftwareObject )
        {
            ( (GenericSoftwareObject)target ).setLocale( source.getLocale() );
        }
    }
}
