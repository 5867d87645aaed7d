package com.sybase.ismp.ase;

import com.installshield.util.ProcessOutputHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Runs one command (with its arguments, environment and work directory) and hands its standard
 * output and error output, as they come, to a process output handler. Its status
 * tells a waiting caller where the run stands: 0 not started, 1 running, 2 ended (the exit code
 * is set and both output streams are read to their end), 3 failed (the command could not be
 * started or the wait was interrupted).
 */
public class ExecCommand
{
    private static final int NOT_STARTED = 0;
    private static final int RUNNING = 1;
    private static final int ENDED = 2;
    private static final int FAILED = 3;

    private String[] commandLine;
    private String[] environment;
    private String workDirectory;
    private ProcessOutputHandler outputHandler = new OutputHandler();
    private volatile int status = NOT_STARTED;
    private volatile int exitCode = -1;

    /**
     * @param command the program to run
     * @param args its arguments
     * @param env variables in name=value form; they are added to (or replace those of) the
     *            installer's own environment, which the command inherits
     * @param workDir the directory the command runs in
     */
    public ExecCommand( String command, String[] args, String[] env, String workDir )
    {
        commandLine = new String[args.length + 1];
        commandLine[0] = command;
        System.arraycopy( args, 0, commandLine, 1, args.length );
        environment = env;
        workDirectory = workDir;
    }

    /**
     * The command runs in the installer's current directory.
     */
    public ExecCommand( String command, String[] args, String[] env )
    {
        this( command, args, env, null );
    }

    public void setProcessOutputHandler( ProcessOutputHandler handler )
    {
        outputHandler = handler;
    }

    public int getStatus()
    {
        return status;
    }

    /**
     * The command's exit code once it has ended; -1 before, or when it could not be started.
     */
    public int getExitCode()
    {
        return exitCode;
    }

    /**
     * Runs the command and returns when it has ended and its output has been handled.
     *
     * @throws IOException if the command cannot be started
     * @throws InterruptedException if the waiting thread is interrupted
     */
    public void executeProcess() throws IOException, InterruptedException
    {
        status = RUNNING;
        try
        {
            ProcessBuilder builder = new ProcessBuilder( commandLine );
            Map env = builder.environment();
            for ( int i = 0; environment != null && i < environment.length; i++ )
            {
                int equals = environment[i].indexOf( '=' );
                if ( equals > 0 )
                {
                    env.put( environment[i].substring( 0, equals ), environment[i].substring( equals + 1 ) );
                }
            }
            if ( workDirectory != null )
            {
                builder.directory( new File( workDirectory ) );
            }
            Process process = builder.start();
            new InputSinkTerminator().feed( process.getOutputStream() );
            OutputSink out = new OutputSink( process.getInputStream(), 0 );
            OutputSink err = new OutputSink( process.getErrorStream(), 1 );
            out.start();
            err.start();
            int code = process.waitFor();
            out.join();
            err.join();
            exitCode = code;
            status = ENDED;
        }
        finally
        {
            if ( status != ENDED )
            {
                status = FAILED;
            }
        }
    }

    /**
     * What the command reads on its standard input.
     */
    public abstract static class InputSink
    {
        /**
         * Writes the command's input to its standard input and closes it.
         */
        public abstract void feed( OutputStream processInput ) throws IOException;
    }

    /**
     * Gives the command no input: its standard input ends at once, so a command that reads
     * input ends instead of waiting for it.
     */
    public static class InputSinkTerminator extends InputSink
    {
        public void feed( OutputStream processInput ) throws IOException
        {
            processInput.close();
        }
    }

    /**
     * Hands one of the command's output streams to the output handler: type 0 standard output,
     * type 1 error output.
     */
    class OutputSink extends Thread
    {
        private InputStream stream;
        private int type;

        OutputSink( InputStream stream, int type )
        {
            this.stream = stream;
            this.type = type;
        }

        public void run()
        {
            if ( type == 0 )
            {
                outputHandler.processOutputData( stream );
            }
            else
            {
                outputHandler.processErrorData( stream );
            }
        }
    }

    /**
     * The handler used when none is set: it reads both streams to their end and discards them,
     * so the command never waits on a full pipe.
     */
    public static class OutputHandler implements ProcessOutputHandler
    {
        public void processOutputData( InputStream data )
        {
            drain( data );
        }

        public void processErrorData( InputStream data )
        {
            drain( data );
        }

        private void drain( InputStream data )
        {
            byte[] buf = new byte[1024];
            try
            {
                while ( data.read( buf ) != -1 )
                {
                }
                data.close();
            }
            catch ( IOException e )
            {
            }
        }
    }
}
