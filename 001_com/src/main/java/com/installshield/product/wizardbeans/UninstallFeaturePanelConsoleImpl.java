package com.installshield.product.wizardbeans;

import com.installshield.archive.ArchiveBuilderSupport;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.WizardBuilderSupport;

/**
 * Uninstall variant: the root node is selectable and captions are bare display names.
 */
public class UninstallFeaturePanelConsoleImpl extends FeaturePanelConsoleImpl
{
    static Class featurePanelConsoleClass;
    
	public void build( WizardBuilderSupport support )
	{
		super.build( support );
        
		// The base console class is put in the archive and cached in the static field after the
		// first lookup; exceptions are logged and the build goes on.
		try
		{
			( (ArchiveBuilderSupport)support ).putClass( (( featurePanelConsoleClass != null ) ? featurePanelConsoleClass : ( featurePanelConsoleClass = loadClass( "com.installshield.product.wizardbeans.FeaturePanelConsoleImpl" ) )).getName()
				 );
		}
		catch ( Exception e )
		{
			( (ArchiveBuilderSupport)support ).logEvent( this, 
				"err", e );
		}
	}
	
	/**
	 * A missing class becomes NoClassDefFoundError, an Error, so the catch in build does not log
	 * it and it reaches the caller.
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
    
	protected String getContinueOption() {
		return LocalizedStringResolver.resolve( 
			"com.installshield.product.i18n.ProductResources", 
			"UninstallFeaturePanel.continueUninstalling" );
	}
    
	/**
	 * Required and installed flags are ignored, so captions carry no status text.
	 */
	protected String getNodeCaption( String beanDisplayName, boolean required, boolean installed )
	{
		return beanDisplayName;
	}
	
	protected String getSelectOption( String name ) {
		return LocalizedStringResolver.resolve( 
			"com.installshield.product.i18n.ProductResources", 
			"UninstallFeaturePanel.selectFeature", 
			new String[] { name } );
	}
	
	protected boolean isRootSelectable()
	{
		return true;
	}
}
