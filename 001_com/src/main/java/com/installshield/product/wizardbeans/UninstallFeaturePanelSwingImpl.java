package com.installshield.product.wizardbeans;

import com.installshield.archive.ArchiveBuilderSupport;
import com.installshield.wizard.WizardBuilderSupport;

/**
 * Swing uninstall variant: the root is selectable and captions are bare display names.
 */
public class UninstallFeaturePanelSwingImpl extends FeaturePanelSwingImpl
{
    
	public void build( WizardBuilderSupport support )
	{
		super.build( support );
        
		// The base Swing panel class is put in the archive; exceptions are logged, not rethrown.
		try
		{
			( (ArchiveBuilderSupport)support ).putClass( FeaturePanelSwingImpl.class.getName()
				 );
		}
		catch ( Exception e )
		{
			( (ArchiveBuilderSupport)support ).logEvent( this, 
				"err", e );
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
