package com.installshield.product.wizardbeans;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.ProgressRenderer;
import com.installshield.wizard.ProgressRendererImpl;
import com.installshield.wizard.RunnableWizardBeanState;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.OperationKey;
import com.installshield.wizard.service.OperationState;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizardx.progress.StandardProgressRenderer;

/**
 * The uninstaller's action: it has the product service uninstall what the installed product tree
 * holds (the beans chosen for uninstall) and shows the progress through its progress renderer
 * until the uninstall ends, then says whether the whole product was uninstalled (resultMessage).
 */
public class UninstallAction extends WizardAction
{
    private static final String PRODUCT_SOURCE = "/product.xml";
    private static final String RESOURCES = "com.installshield.product.i18n.ProductResources";

    private ProgressRenderer progressRenderer = new StandardProgressRenderer();
    private RunnableWizardBeanState state = new RunnableWizardBeanState();
    private String resultMessage = "";

    public UninstallAction()
    {
    }

    public ProgressRenderer getProgressRenderer()
    {
        return progressRenderer;
    }

    public void setProgressRenderer( ProgressRenderer progressRenderer )
    {
        this.progressRenderer = progressRenderer;
    }

    /** The uninstall's progress. */
    public RunnableWizardBeanState getState()
    {
        return state;
    }

    /** What the uninstall did, for a panel after it ($W(beanId.resultMessage)). */
    public String getResultMessage()
    {
        return resultMessage;
    }

    public void execute( WizardBeanEvent event )
    {
        state.clear();
        ProgressRendererImpl view = progressRenderer == null ? null : progressRenderer.createImpl( getWizard() );
        try
        {
            ProductService productService = (ProductService)getService( "productService" );
            OperationKey key = productService.uninstall( PRODUCT_SOURCE );
            OperationState operation = productService.getOperation( key );
            if ( view != null )
            {
                view.initialize();
                view.startProgress();
            }
            while ( !operation.isEnded() )
            {
                synchronized ( operation )
                {
                    if ( !operation.isEnded() )
                    {
                        operation.wait( 200 );
                    }
                }
                state.setTitle( operation.getStatusDescription() );
                state.setStatusDetail( operation.getStatusDetail() );
                state.setPercentComplete( operation.getPercentComplete() );
                if ( view != null )
                {
                    view.updateProgress( operation );
                }
            }
            if ( view != null )
            {
                view.endProgress();
            }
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
        catch ( InterruptedException e )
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
