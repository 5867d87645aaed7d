package com.installshield.product.wizardbeans;

import com.installshield.archive.ArchiveBuilderSupport;
import com.installshield.wizard.WizardBuilderSupport;

/**
 * Swing uninstall variant: the root is selectable and captions are bare display names.
 */
public class UninstallFeaturePanelSwingImpl extends FeaturePanelSwingImpl
{
    static Class featurePanelSwingClass;
    
	public void build( WizardBuilderSupport support )
	{
		super.build( support );
        
		// The base Swing panel class is put in the archive and cached after the first lookup;
		// exceptions are logged, not rethrown.
		try
		{
			( (ArchiveBuilderSupport)support ).putClass( (( featurePanelSwingClass != null ) ? featurePanelSwingClass : ( featurePanelSwingClass = loadClass( "com.installshield.product.wizardbeans.FeaturePanelSwingImpl" ) )).getName()
				 );
		}
		catch ( Exception e )
		{
			( (ArchiveBuilderSupport)support ).logEvent( this, 
				"err", e );
		}
	}
	
	/**
	 * NoClassDefFoundError is not caught by build's catch and propagates.
	 */
	static Class loadClass( String className )
    {
        try
        {
            return Class.forName(className);
        }
        catch ( ClassNotFoundException x )
        {
            throw new NoClassDefFoundError( x.getMessage() );
        }
    }
    
	protected String getNodeCaption( String beanDisplayName, boolean required, boolean installed )
	{
		return beanDisplayName;
	}
	
	protected boolean isRootSelectable()
	{
		return true;
	}
}
