package com.installshield.wizard;

/**
 * How a bean that works for a while (an install, a command) shows its progress. Its view in the
 * running interface is found by name: the renderer's class, or a superclass, followed by
 * "ConsoleImpl", "SwingImpl" or "AWTImpl"; without one, the interface's
 * DefaultProgressRenderer view shows it.
 */
public class ProgressRenderer
{
    private static final String[][] VIEWS = {
        { "console", "ConsoleImpl", "com.installshield.wizard.console.DefaultProgressRendererConsoleImpl" },
        { "swing", "SwingImpl", "com.installshield.wizard.swing.DefaultProgressRendererSwingImpl" },
        { "awt", "AWTImpl", "com.installshield.wizard.awt.DefaultProgressRendererAWTImpl" } };

    public ProgressRenderer()
    {
    }

    /** The view of this renderer in the wizard's interface, set up; null without an interface or a view. */
    public ProgressRendererImpl createImpl( Wizard wizard )
    {
        WizardUI ui = wizard.getUI();
        for ( int v = 0; ui != null && v < VIEWS.length; v++ )
        {
            if ( !VIEWS[v][0].equals( ui.getName() ) )
            {
                continue;
            }
            ProgressRendererImpl impl = (ProgressRendererImpl)WizardPanel.createView( getClass(), ProgressRenderer.class, VIEWS[v][1],
                                                                                      ProgressRendererImpl.class, VIEWS[v][2] );
            if ( impl != null )
            {
                impl.setProgressRenderer( this, wizard );
                return impl;
            }
        }
        return null;
    }
}
