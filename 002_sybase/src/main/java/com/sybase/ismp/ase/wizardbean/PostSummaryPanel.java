/*
 * Extends the summary panel shown after installation so that, on entry, it reads the install
 * status of the product tree's root and looks for an InstallAction among the wizard tree's
 * top-level beans. When the status is 2, 4 or 5, or that action reports it was canceled, it
 * changes the navigation options and logs an install-failed error naming the product. execute
 * reuses the same entry check, and build registers the class with the builder.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.ProductTree;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.wizardbeans.InstallAction;
import com.installshield.product.wizardbeans.SummaryPanel;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

import java.util.Enumeration;

import org.apache.log4j.Category;

public class PostSummaryPanel extends SummaryPanel 
{
    public boolean queryEnter(WizardBeanEvent event)
	{
		try {
            // Get the current installation status of the product
			ProductTree tree = ((ProductService)getServices().getService("productService")).getSoftwareObjectTree("/product.xml");
			
			int installStatus = ((GenericSoftwareObject) tree.getRoot()).getInstallStatus();
			
			// Find the install action bean
			Enumeration beanTree = getWizardTree().children( getWizardTree().getRoot() );
			WizardBean currentBean = null;
			
			// Stops at the first InstallAction; if none exists, currentBean ends as the last
			// child, or null when the root has no children.
			while( beanTree.hasMoreElements() )
			{
				currentBean = (WizardBean) beanTree.nextElement();
				
				if( currentBean instanceof InstallAction )
					break;
			}
			
    		// The instanceof test keeps canceled false when the loop found no InstallAction, so a
    		// missing action never throws here.
    		boolean canceled  = currentBean instanceof InstallAction && ((InstallAction) currentBean).getState().isCanceled();
    		
			if (installStatus == 2  		||
                installStatus == 5 ||
                installStatus == 4 ||
                canceled)
			{
				setNavigationOptions(4);
			
				// Status 4 or 5 without cancellation skips the warning but still logs the error
				// below.
				if (installStatus == 2 || canceled) 
				{
					LOG.warn("User has cancelled the installation.");
				}
				
				// Report the failure using the product's display name
				Object[] args = new Object[1];
				String beanId = tree.getRoot().getBeanId();
				// Resolves the root bean's displayName property, which becomes the single argument
				// of the install_failed message.
				args[0] = resolveString("$P(" + beanId + ".displayName)");
				logEvent(this, "err", ASEResourceGetter.getAltFormatted("install_failed", args));
			}
			else
			{
				LOG.debug("Install status = " + installStatus);
			}
			
		} catch (ServiceException e) {

			// A service failure skips all status handling, and the panel is still entered through
			// the call below.
			LOG.error(e);
			}
		
		// Always defers to the base panel, so it is entered whatever the status.
		return super.queryEnter(event);
	}
	
	/**
	 * Run without being shown (the AWT interface has no view of it), it ends the wizard with exit
	 * code 1 where its view would leave only Cancel; with no interface at all the run goes on.
	 */
	public void execute(WizardBeanEvent event)
	{
		// Relies on queryEnter having set the navigation options before the NEXT bit is tested.
		if (getWizard().getUI() != null && queryEnter(event) && (getNavigationOptions() & NEXT) == 0)
			getWizard().exit(1);
	}
	
	public void build(WizardBuilderSupport builder) {
		
		super.build(builder);
		
        // A wrong type only logs an error; the build carries on and still registers the class.
        if( getType() != 2 )
        {
        	builder.logEvent(this, "err", 
                "PostSummaryPanel bean is valid only with 'Post-Instal' Type property.");
        }
        
		try
	     {
	    	builder.putClass("com.sybase.ismp.ase.wizardbean.PostSummaryPanel");
	     }
	     catch(Exception e)
	     {
	        e.printStackTrace();
	        
	    	builder.logEvent(this, "err", e.getMessage() );
	     }	
	}
	
    private static final Category LOG = Category.getInstance(PostSummaryPanel.class.getName());
	
}
