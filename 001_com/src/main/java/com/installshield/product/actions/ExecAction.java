/*
 * Install and uninstall each call run only when runtime selects that phase. run resolves the
 * command and its arguments into one array and starts the process, using the install location as
 * its working directory when that folder exists. It logs each line of the merged output, then
 * waits for the process and fails on an exit code other than 0. An IOException or an interrupted
 * wait becomes a ProductException.
 */
package com.installshield.product.actions;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Runs a command with its arguments (both resolved) in the install location: at install
 * (runtime 0), at uninstall (1) or at both (2). Its output is logged; a command that cannot run
 * or ends with a code other than 0 fails the action.
 */
public class ExecAction extends ProductAction
{
    private String command = "";
    private String[] arguments = new String[0];
    private int runtime = 0;

    public ExecAction()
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

    public int getRuntime()
    {
        return runtime;
    }

    public void setRuntime( int runtime )
    {
        this.runtime = runtime;
    }

    public void install( ProductActionSupport support ) throws ProductException
    {
        // A runtime other than 0, 1 or 2 runs the command at neither install nor uninstall.
        if ( runtime == 0 || runtime == 2 )
        {
            run();
        }
    }

    public void uninstall( ProductActionSupport support ) throws ProductException
    {
        if ( runtime == 1 || runtime == 2 )
        {
            run();
        }
    }

    private void run() throws ProductException
    {
        // The resolved command takes slot 0 and the arguments follow in order; command "sh" with
        // arguments {"-c", "ls"} gives ["sh", "-c", "ls"].
        String[] cmd = new String[arguments.length + 1];
        cmd[0] = resolveString( command );
        for ( int i = 0; i < arguments.length; i++ )
        {
            cmd[i + 1] = resolveString( arguments[i] );
        }
        try
        {
            // With error output merged into standard output, the one loop below drains and logs
            // both streams.
            ProcessBuilder builder = new ProcessBuilder( cmd ).redirectErrorStream( true );
            File dir = new File( getProductTree().getInstallLocation( this ) );
            // If that folder is missing, the process keeps the installer's own working directory.
            if ( dir.isDirectory() )
            {
                builder.directory( dir );
            }
            Process p = builder.start();
            BufferedReader out = new BufferedReader( new InputStreamReader( p.getInputStream() ) );
            // The output is read to its end before waitFor, so every line is logged before the
            // exit code is checked.
            for ( String line = out.readLine(); line != null; line = out.readLine() )
            {
                logEvent( this, "msg2", cmd[0] + ": " + line );
            }
            int code = p.waitFor();
            if ( code != 0 )
            {
                throw new ProductException( cmd[0] + " ended with exit code " + code );
            }
        }
        catch ( IOException e )
        {
            throw new ProductException( e );
        }
        catch ( InterruptedException e )
        {
            throw new ProductException( e );
        }
    }
}
