package com.installshield.product.wizardbeans;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.OperationKey;
import com.installshield.wizard.service.ServiceException;

/**
 * The uninstaller's action: like the install action, but it has the product service uninstall
 * what the installed product tree holds (the beans chosen for uninstall), then says whether the
 * whole product was uninstalled (resultMessage).
 */
public class UninstallAction extends InstallAction
{
    private static final String PRODUCT_SOURCE = "/product.xml";
    private static final String RESOURCES = "com.installshield.product.i18n.ProductResources";

    private String resultMessage = "";

    public UninstallAction()
    {
    }

    /** What the uninstall did, for a panel after it ($W(beanId.resultMessage)). */
    public String getResultMessage()
    {
        return resultMessage;
    }

    protected OperationKey startOperation( ProductService productService, String source ) throws ServiceException
    {
        return productService.uninstall( source );
    }

    public void execute( WizardBeanEvent event )
    {
        super.execute( event );
        try
        {
            ProductService productService = (ProductService)getService( "productService" );
            GenericSoftwareObject root = (GenericSoftwareObject)productService.getSoftwareObjectTree( PRODUCT_SOURCE ).getRoot();
            String name = resolveString( root.getDisplayName() );
            resultMessage = LocalizedStringResolver.resolve( RESOURCES, root.getInstallStatus() == 4 ? "UninstallAction.uninstalled" : "UninstallAction.partlyUninstalled",
                                                             new String[] { name } );
            logEvent( this, "msg1", resultMessage );
        }
        catch ( ServiceException e )
        {
            logEvent( this, "err", e );
        }
    }

    public void build( WizardBuilderSupport support )
    {
        super.build( support );
        support.putRequiredService( "productService" );
    }
}
