package com.installshield.wizard.console;

import com.installshield.util.Progress;
import com.installshield.wizard.ProgressRenderer;
import com.installshield.wizard.ProgressRendererImpl;
import com.installshield.wizard.Wizard;

/**
 * The console view of a progress renderer: it prints to the console interface's TTY as the
 * progress changes. Subclasses print what their renderer asks for in updateProgress.
 */
public class ConsoleProgressRendererImpl implements ProgressRendererImpl
{
    private ProgressRenderer progressRenderer;
    private Wizard wizard;

    public ConsoleProgressRendererImpl()
    {
    }

    public void setProgressRenderer( ProgressRenderer progressRenderer, Wizard wizard )
    {
        this.progressRenderer = progressRenderer;
        this.wizard = wizard;
    }

    public ProgressRenderer getProgressRenderer()
    {
        return progressRenderer;
    }

    public ConsoleWizardUI getConsoleWizardUI()
    {
        return (ConsoleWizardUI)wizard.getUI();
    }

    public void initialize()
    {
    }

    public void startProgress()
    {
    }

    public void updateProgress( Progress progress )
    {
    }

    /** Ends the progress output's line. */
    public void endProgress()
    {
        getConsoleWizardUI().getTTY().printLine();
    }
}
