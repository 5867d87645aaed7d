/*
 * Console feature panel for uninstalling: the build step also archives the base console class, and
 * the prompts come from the product resource bundle, with captions showing only the display name.
 */
package com.installshield.product.wizardbeans;

import com.installshield.archive.ArchiveBuilderSupport;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.WizardBuilderSupport;

public class UninstallFeaturePanelConsoleImpl extends FeaturePanelConsoleImpl
{
    
	public void build( WizardBuilderSupport support )
	{
		super.build( support );
        
		// The base console class is put in the archive; exceptions are logged and the build goes
		// on.
		try
		{
			( (ArchiveBuilderSupport)support ).putClass( FeaturePanelConsoleImpl.class.getName()
				 );
		}
		catch ( Exception e )
		{
			( (ArchiveBuilderSupport)support ).logEvent( this, 
				"err", e );
		}
	}
	
	protected String getContinueOption() {
		return LocalizedStringResolver.resolve( 
			"com.installshield.product.i18n.ProductResources", 
			"UninstallFeaturePanel.continueUninstalling" );
	}
    
	/**
	 * The required and installed flags are ignored, so a caption never reflects feature state.
	 */
	protected String getNodeCaption( String beanDisplayName, boolean required, boolean installed )
	{
		return beanDisplayName;
	}
	
	/**
	 * The feature name fills the one argument of the select-feature message.
	 */
	protected String getSelectOption( String name ) {
		return LocalizedStringResolver.resolve( 
			"com.installshield.product.i18n.ProductResources", 
			"UninstallFeaturePanel.selectFeature", 
			new String[] { name } );
	}
	
	/**
	 * Returning true lets the root node be chosen like any feature.
	 */
	protected boolean isRootSelectable()
	{
		return true;
	}
}
