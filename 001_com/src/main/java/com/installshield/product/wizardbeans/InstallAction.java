package com.installshield.product.wizardbeans;

import com.installshield.product.service.product.ProductService;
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

import java.io.IOException;

/**
 * Installs the product: it has the product service install the product tree and shows the
 * install's progress through its progress renderer until the install ends. Canceling its state
 * (getState().setCanceled(true)) cancels the install, which then rolls back.
 */
public class InstallAction extends WizardAction
{
    private static final String PRODUCT_SOURCE = "/product.xml";

    private ProgressRenderer progressRenderer = new StandardProgressRenderer();
    private RunnableWizardBeanState state = new RunnableWizardBeanState();

    public InstallAction()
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

    /** The install's progress, and whether it was canceled. */
    public RunnableWizardBeanState getState()
    {
        return state;
    }

    /** Starts the operation whose progress this action shows: the install. */
    protected OperationKey startOperation( ProductService productService, String source ) throws ServiceException
    {
        return productService.install( source );
    }

    /** Puts the progress renderer and its views, which each interface finds by name, into the installer being built. */
    public void build( WizardBuilderSupport support )
    {
        String[] views = { "", "ConsoleImpl", "SwingImpl", "AWTImpl" };
        try
        {
            super.build( support );
            support.putRequiredService( "productService" );
            for ( int i = 0; progressRenderer != null && i < views.length; i++ )
            {
                support.putClass( progressRenderer.getClass().getName() + views[i] );
            }
        }
        catch ( IOException e )
        {
            support.logEvent( this, "err", e );
        }
    }

    public void execute( WizardBeanEvent event )
    {
        state.clear();
        ProgressRendererImpl view = progressRenderer == null ? null : progressRenderer.createImpl( getWizard() );
        try
        {
            ProductService productService = (ProductService)getService( "productService" );
            OperationKey key = startOperation( productService, PRODUCT_SOURCE );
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
                if ( state.isCanceled() )
                {
                    operation.setCanceled( true );
                }
                state.setTitle( operation.getStatusDescription() );
                state.setStatusDetail( operation.getStatusDetail() );
                state.setPercentComplete( operation.getPercentComplete() );
                if ( view != null )
                {
                    view.updateProgress( operation );
                }
            }
            if ( operation.isCanceled() )
            {
                // canceled from anywhere (e.g. by a product action): the state tells it
                state.setCanceled( true );
            }
            if ( view != null )
            {
                view.endProgress();
            }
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
}
