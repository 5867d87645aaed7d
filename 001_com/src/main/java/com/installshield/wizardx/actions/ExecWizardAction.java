package com.installshield.wizardx.actions;

import com.installshield.util.ProcessExec;
import com.installshield.util.Progress;
import com.installshield.wizard.ProgressRenderer;
import com.installshield.wizard.ProgressRendererImpl;
import com.installshield.wizard.RunnableWizardBeanState;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;

/**
 * Runs an external command: the command and its arguments (both resolved), its standard output
 * and error output written to the files stdoutDestination and stderrDestination name (read and
 * discarded when none is named), in the wizard's thread when waitForCompletion is set, else on a
 * thread of its own. The action's progress is its state (getState()); from the moment the action
 * is entered until the state reaches 100 percent, the view of its progress renderer in the
 * running interface shows each change of it. Subclasses run the command their own way in
 * execute and run, reporting through the same state. bundleExecutable says that the command is
 * carried in the installer under the bean's id rather than found on the system; subclasses that
 * honour it extract the command first.
 */
public class ExecWizardAction extends WizardAction implements Runnable
{
    private String command = "";
    private String[] arguments = new String[0];
    private boolean bundleExecutable = false;
    private String stdoutDestination = "";
    private String stderrDestination = "";
    private boolean waitForCompletion = true;
    private ProgressRenderer progressRenderer = null;
    private ExecState state = new ExecState();

    public ExecWizardAction()
    {
    }

    public String getCommand()
    {
        return command;
    }

    public void setCommand( String command )
    {
        this.command = command;
    }

    public String[] getArguments()
    {
        return arguments;
    }

    public void setArguments( String[] arguments )
    {
        this.arguments = arguments;
    }

    public boolean isBundleExecutable()
    {
        return bundleExecutable;
    }

    public void setBundleExecutable( boolean bundleExecutable )
    {
        this.bundleExecutable = bundleExecutable;
    }

    public String getStdoutDestination()
    {
        return stdoutDestination;
    }

    public void setStdoutDestination( String stdoutDestination )
    {
        this.stdoutDestination = stdoutDestination;
    }

    public String getStderrDestination()
    {
        return stderrDestination;
    }

    public void setStderrDestination( String stderrDestination )
    {
        this.stderrDestination = stderrDestination;
    }

    public boolean isWaitForCompletion()
    {
        return waitForCompletion;
    }

    public void setWaitForCompletion( boolean waitForCompletion )
    {
        this.waitForCompletion = waitForCompletion;
    }

    public ProgressRenderer getProgressRenderer()
    {
        return progressRenderer;
    }

    public void setProgressRenderer( ProgressRenderer progressRenderer )
    {
        this.progressRenderer = progressRenderer;
    }

    /** The command's progress, as the progress renderer shows it. */
    public RunnableWizardBeanState getState()
    {
        return state;
    }

    /** The progress renderer's view comes up. */
    public boolean queryEnter( WizardBeanEvent event )
    {
        if ( !super.queryEnter( event ) )
        {
            return false;
        }
        state.open( progressRenderer == null || getWizard() == null ? null : progressRenderer.createImpl( getWizard() ) );
        return true;
    }

    public void execute( WizardBeanEvent event )
    {
        state.clear();
        state.setTitle( resolveString( getDescription() ) );
        if ( waitForCompletion )
        {
            run();
        }
        else
        {
            new Thread( this ).start();
        }
    }

    /** Runs the command and waits for it to end. */
    public void run()
    {
        String cmd = resolveString( command );
        String[] args = new String[arguments.length];
        for ( int i = 0; i < args.length; i++ )
        {
            args[i] = resolveString( arguments[i] );
        }
        ProcessExec exec = new ProcessExec( cmd, args );
        exec.setOutputFileName( destination( stdoutDestination ) );
        exec.setErrorFileName( destination( stderrDestination ) );
        try
        {
            logEvent( this, "dbg", cmd + " ended with exit code " + exec.executeProcess() );
        }
        catch ( Exception e )
        {
            logEvent( this, "err", e );
        }
        String[] created = exec.getCreatedPaths();
        for ( int i = 0; i < created.length; i++ )
        {
            logEvent( this, "dbg", "created " + created[i] );
        }
        state.setPercentComplete( 100 );
    }

    /** The resolved file name, or null for none. */
    private String destination( String name )
    {
        String resolved = name == null ? "" : resolveString( name );
        return resolved.length() == 0 ? null : resolved;
    }

    /**
     * The state, which is also the progress the view is given: each change is shown at once, so
     * no line of output is missed, and reaching 100 percent ends the view.
     */
    private static class ExecState extends RunnableWizardBeanState implements Progress
    {
        private ProgressRendererImpl view = null;
        private boolean redisplay = false;

        synchronized void open( ProgressRendererImpl newView )
        {
            close();
            view = newView;
            if ( view != null )
            {
                view.initialize();
                view.startProgress();
            }
        }

        private void close()
        {
            if ( view != null )
            {
                view.endProgress();
                view = null;
            }
        }

        private void show()
        {
            if ( view != null )
            {
                view.updateProgress( this );
            }
        }

        public synchronized void setTitle( String title )
        {
            super.setTitle( title );
            show();
        }

        public synchronized void setStatusDetail( String statusDetail )
        {
            super.setStatusDetail( statusDetail );
            show();
        }

        public synchronized void setLastMessage( String lastMessage )
        {
            super.setLastMessage( lastMessage );
            show();
        }

        public synchronized void setPercentComplete( int percentComplete )
        {
            super.setPercentComplete( percentComplete );
            show();
            if ( getPercentComplete() == 100 )
            {
                close();
            }
        }

        public String getStatusDescription()
        {
            return getTitle();
        }

        public synchronized boolean getRedisplayProgress()
        {
            return redisplay;
        }

        public synchronized void setRedisplayProgress( boolean redisplay )
        {
            this.redisplay = redisplay;
        }
    }
}
