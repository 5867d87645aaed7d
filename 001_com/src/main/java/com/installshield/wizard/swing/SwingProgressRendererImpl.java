package com.installshield.wizard.swing;

import com.installshield.util.Progress;
import com.installshield.wizard.ProgressRenderer;
import com.installshield.wizard.ProgressRendererImpl;
import com.installshield.wizard.Wizard;

import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The Swing view of a progress renderer. Once made for its renderer, it takes the place of the
 * panel in the Swing wizard's frame until the wizard shows its next panel; subclasses build
 * their contents in initialize and show the progress in updateProgress. startProgress calls
 * starting, where a subclass resets its display.
 */
public class SwingProgressRendererImpl extends JPanel implements ProgressRendererImpl
{
    private ProgressRenderer progressRenderer;
    private Wizard wizard;

    public SwingProgressRendererImpl()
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
                revalidate();
            }
        } );
        if ( wizard.getUI() instanceof SwingWizardUI )
        {
            ( (SwingWizardUI)wizard.getUI() ).showProgress( getComponent() );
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

    public void logEvent( Object source, String type, Object message )
    {
        wizard.getServices().logEvent( source, type, message );
    }

    /** The component that shows the progress. */
    public JComponent getComponent()
    {
        return this;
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
