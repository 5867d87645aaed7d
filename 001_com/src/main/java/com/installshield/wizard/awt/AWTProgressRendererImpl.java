package com.installshield.wizard.awt;

import com.installshield.util.Progress;
import com.installshield.wizard.ProgressRenderer;
import com.installshield.wizard.ProgressRendererImpl;
import com.installshield.wizard.Wizard;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;

/**
 * The AWT view of a progress renderer. Once made for its renderer, it takes the place of the
 * panel in the AWT wizard's frame until the wizard shows its next panel; subclasses build their
 * contents in initialize and show the progress in updateProgress. startProgress calls starting,
 * where a subclass resets its display. Its margins are set with setInsets.
 */
public class AWTProgressRendererImpl extends Panel implements ProgressRendererImpl
{
    private ProgressRenderer progressRenderer;
    private Wizard wizard;
    private Insets insets = new Insets( 0, 0, 0, 0 );

    public AWTProgressRendererImpl()
    {
    }

    public void setProgressRenderer( ProgressRenderer progressRenderer, Wizard wizard )
    {
        this.progressRenderer = progressRenderer;
        this.wizard = wizard;
        // Contents added later, on the wizard's thread, are laid out as they come.
        addContainerListener( new ContainerAdapter()
        {
            public void componentAdded( ContainerEvent e )
            {
                EventQueue.invokeLater( new Runnable()
                {
                    public void run()
                    {
                        validate();
                        repaint();
                    }
                } );
            }
        } );
        if ( wizard.getUI() instanceof DefaultAWTWizardUI )
        {
            ( (DefaultAWTWizardUI)wizard.getUI() ).showProgress( getComponent() );
        }
    }

    public ProgressRenderer getProgressRenderer()
    {
        return progressRenderer;
    }

    public Wizard getWizard()
    {
        return wizard;
    }

    /** The component that shows the progress. */
    public Component getComponent()
    {
        return this;
    }

    /** The margins between the view's edges and its contents. */
    public void setInsets( Insets insets )
    {
        this.insets = (Insets)insets.clone();
    }

    public Insets getInsets()
    {
        return (Insets)insets.clone();
    }

    public void initialize()
    {
    }

    public void startProgress()
    {
        starting();
    }

    /** The progress starts: the display is reset. */
    public void starting()
    {
    }

    public void updateProgress( Progress progress )
    {
    }

    public void endProgress()
    {
    }
}
