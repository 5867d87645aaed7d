/*
 * On systems where OSUtil.isOperatingSystemOk(0) returns false, sets the JVM's user.home to the
 * product's absolute install location. It then initializes and finalizes the registry service and
 * logs the VPD file name the service reports. build declares the registry and product services and
 * the OSInfo and OSUtil classes as required. Any exception in execute is only logged, so the
 * wizard carries on.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.product.Product;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.sybase.ismp.ase.OSUtil;

public class SetVPDPropertiesFileAction extends WizardAction
{

	public void execute( WizardBeanEvent event)
	{

		try
		{
			ProductService ps = (ProductService) getService("productService");
			Product productBean = (Product) ps.getSoftwareObjectTree(productURL).getRoot();
			RegistryService rs = (RegistryService) getService( "registryService");

			String absPath = (String) ps.getProductBeanProperty( productURL,
										  null, "absoluteInstallLocation");
			
			if (!OSUtil.isOperatingSystemOk(0))
			{
				// user.home is changed before initializeRegistry, so the registry initializes
				// after the new value is in place.
				System.setProperty("user.home", absPath);
				RegistryService rsnew = (RegistryService) getService( "registryService");
				rsnew.initializeRegistry();
				String file = rsnew.getVPDFileName();
				logEvent( this, "dbg", "VPD file = " + file);

				rsnew.finalizeRegistry();
			}
			
		}
		catch ( Exception s)
		{
			logEvent( this, "err", s.toString());
		}

	}
	public void build( WizardBuilderSupport support)
	{
		try 
		{
			support.putRequiredService( "registryService");
			support.putRequiredService( "productService");
			support.putClass("com.sybase.ismp.ase.OSInfo");
			support.putClass("com.sybase.ismp.ase.OSUtil");
		} 
		catch ( Exception e) 
		{
			e.printStackTrace();
			support.logEvent(this,"err",e.getMessage());
		}

	}

	/**
	 * Root of the product tree, used for both product service lookups.
	 */
	private String productURL = "/product.xml";
}
