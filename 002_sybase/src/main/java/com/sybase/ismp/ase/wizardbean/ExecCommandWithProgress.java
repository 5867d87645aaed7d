package com.sybase.ismp.ase.wizardbean;

import com.installshield.util.FileUtils;
import com.installshield.util.ProcessOutputHandler;
import com.installshield.wizard.RunnableWizardBeanState;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizardx.actions.ExecWizardAction;
import com.sybase.ismp.ase.ExecCommand;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 *    The <i>ExecCommandWithProgress</i> bean encapsulates execution
 *    of an external command and provides user feedback through
 *    an ExecCommandProgressRenderer.
 * </p>
 */
public class ExecCommandWithProgress extends ExecWizardAction
{
  /**
   * The array of environment variables in name=value format that are passed
   * to the process.
   */
  protected String[] environment = new String[0];

  /**
   * The working directory with which the process is run.
   * By default it is set to the installation directory.
   */
  protected String workdir = "$P(installLocation)";

  /**
   * Sets the estimated time to completion.
   * @param estimatedTimeToCompletion estimated time to completion
   */
  public void setEstimatedTimeToCompletion(int estimatedTimeToCompletion)
  {
    this.estimatedTimeToCompletion = estimatedTimeToCompletion;
  }

  /**
   * Gets the estimated time to completion.
   * @return estimated time to completion
   */
  public int getEstimatedTimeToCompletion()
  {
    return estimatedTimeToCompletion;
  }

  /**
   * The estimated time to completion in seconds.
   */
  protected int estimatedTimeToCompletion = 60; // seconds

  /**
   * The percent that a line of the command's output tells ("50% done" gives 50); a line that
   * tells none gives the shared state's current percent.
   */
  public int getPercentComplete(String str)
  {
	  Matcher percent = Pattern.compile( "(\\d{1,3})%" ).matcher( str );
	  return percent.find() ? Math.min( 100, Integer.parseInt( percent.group(1) ) ) : _state.getPercentComplete();
  }

  /**
   * Recalibrates the time it takes, in milliseconds,
   * to increment the progress by 1%.
   */
  public void recalibrateProgress(String str)
  {
	// get the old and new percentages
	int oldPercentage = getPercentComplete(str);
	int newPercentage = _state.getPercentComplete();
	  
	// if they are OK, fix the time interval needed to increment by 1%
	if ( oldPercentage > 0 && newPercentage > 0 )
	{
	  // Scales the interval by the ratio of new to old percent. For example, 600 ms with old 20%
	  // and new 30% becomes 900 ms.
	  _millisPerIncrement = (int) ((double) _millisPerIncrement * newPercentage / oldPercentage);
	}

	// checkpoint
	if ( oldPercentage > 99 )
	{
	  // Held at 99 at most; only execute sets 100, after the command has finished.
	  oldPercentage = 99;
	}
	  _state.setPercentComplete(oldPercentage);
  }

  /**
   * Resets the progress state and timing.
   */
  public void resetProgress()
  {
	// calculate milliseconds for an increment over 100 increments
	_millisPerIncrement = estimatedTimeToCompletion * 1000 / 100;

	// set start time
	_lastTime = System.currentTimeMillis();

	// clear state
	synchronized(_state)
	{
	  // The interval set above is per 1%: the default 60 s gives 600 ms. Clearing happens under
	  // the state lock because the output handler threads update the same state.
	  _state.clear();
	  _state.setLastMessage("");
	}
  }

  /**
   * Increments the progress bar based on elapsed time
   * since last increment
   */
  public void incrementProgress()
  {
	// Time-driven progress stops at 99%, so the bar never shows completion before the process
	// ends.
	if ( _state.getPercentComplete() < 99 )
	{
	  // increment progress based on time
	  long millisPerIncrement = _millisPerIncrement;
	  long curTime = System.currentTimeMillis();
	  long millisSinceLastIncrement = curTime - _lastTime;
	  // Adds at most 1% per call. With the 250 ms poll in execute, any interval below 250 ms
	  // advances more slowly than estimated: a 10 s estimate gives 100 ms but still only 1% per
	  // poll.
	  if ( millisSinceLastIncrement >= millisPerIncrement )
	  {
	    synchronized(_state)
	    {
		  _state.incrementProgress(1);
	    }
	    // _lastTime moves only when an increment happens, so elapsed time keeps adding up across
	    // polls.
	    _lastTime = curTime;
	  }
	}
  }

  /**
   * Initializes and executes the Application.
   */
  public void execute( WizardBeanEvent event )
  {
    // The output handlers and progress methods all use _state, so it must be set before the worker
    // thread starts.
    _state = getState();
	_state.setTitle(resolveString(getDescription()));

	// reset progress information
	resetProgress();

	// start the command in its own thread
    _runFailed = false;
    Thread execThread = new Thread( this );
	execThread.setPriority( Thread.NORM_PRIORITY );
	// The command runs on its own thread while this thread polls and advances the time-driven
	// progress.
	execThread.start();

	// wait until the command reports status 2 or 3; processing is performed in the other thread
	while ( !_runFailed && ( _execCommand == null ||
	      ( _execCommand.getStatus() != 2 &&
	        _execCommand.getStatus() != 3 ) ) )
	{
	  // Interrupts are ignored. _execCommand stays null until the worker creates it, and the loop
	  // ends on status 2 or 3, or when the worker records a failure.
	  try { Thread.sleep(250); } catch (InterruptedException ex) {}
	    incrementProgress();
	}

    // complete progress bar once the command has finished
    if ( !_state.isCanceled() )
    {
      synchronized( _state )
      {
        // Percent reaches 100 only here, and only when the run was not canceled.
        _state.setPercentComplete( 100 );
      }
    }
	// The exit code replaces the 3 preset in createExecCommand, unless no command was created.
	setReturnValue( _execCommand == null ? returnValue : _execCommand.getExitCode() );
	logEvent( this, "dbg", "returnValue = " + returnValue );
	// Error messages hold every line from both output streams, plus any exception message recorded
	// by run.
	setErrorMessages( _errorBuffer.toString() );
	// Cleared so that getStatus returns 0 between runs.
	_execCommand = null;

	// return the state to 0
	resetProgress();
  }

  /**
   * Get the status of the command, or 0 if there is no command.
   */
  public int getStatus()
  {
    return ( _execCommand != null ? _execCommand.getStatus() : 0 );
  }

  private int returnValue = 0;
  /**
   * Sets an integer denoting the status of the most recently executed action.
   * @param newValue the return value
   */
  public void setReturnValue(int newValue)
  {
      returnValue = newValue;
  }
  /**
   * Gets an integer denoting the status of the most recently executed action.
   */
  public int getReturnValue()
  {
      return returnValue;
  }

  /**
   * Runs on the worker thread and assigns _execCommand, which execute is waiting for. Exceptions
   * go into the error buffer and log instead of propagating.
   */
  public void run() {
	try
	{
		_execCommand = createExecCommand();
		_execCommand.executeProcess();
    }
    catch ( Exception ex )
    {
      _errorBuffer.append(ex.getMessage());
      logEvent( this, "err", ex );
      logEvent( this, "dbg", "returnValue = " + returnValue );
      _runFailed = true;
    }
  }

  protected ExecCommand createExecCommand()
  {
    // The return value is preset to 3 before the process runs; execute overwrites it with the exit
    // code.
    setReturnValue( 3 );
    // A new buffer for each run; both output handlers append to it.
    _errorBuffer = new StringBuffer("");	
	
    try
    {
      // A bundled executable is first extracted to a temporary file; otherwise the Command
      // property is resolved and used as given.
      String command = ( isBundleExecutable() ? getProcessRuntimeLocation() : resolveString( getCommand() ) );
      logEvent( this, "dbg", "command: '" + command + "'" );

      String[] args = getArguments();
      String[] nargs = new String[ args.length ];
      for ( int i = 0; i < args.length; i++ )
      {
        nargs[i] = resolveString( args[i] );
        logEvent( this, "dbg", "arg[" + i + "]: '" + nargs[i] + "'" );
      }
      
      String[] nenv = new String[ this.environment.length ];
      for ( int i = 0; i < this.environment.length; i++ )
      {
        nenv[i] = resolveString( this.environment[i] );
        logEvent( this, "dbg", "env[" + i + "]: '" + nenv[i] + "'" );
      }

      String workdir = resolveString(this.workdir);
      // When the resolved path is not an existing directory, the process runs in the current
      // directory.
      if ( new File(workdir).isDirectory() )
      {
        logEvent( this, "dbg", "... in '" + workdir + "' directory." );
        _execCommand = new ExecCommand( command, nargs, nenv, workdir );
      }
      else
      {
        logEvent( this, "dbg", "... in current directory." );
        _execCommand = new ExecCommand( command, nargs, nenv );
      }
    }
    catch ( ServiceException ex )
    {
      logEvent( this, "err", ex );
      // no command to run: run records the message and ends the step with the preset 3
      throw new IllegalStateException( ex.getMessage() );
    }

	// route process output through the progress-aware handler
	_execCommand.setProcessOutputHandler( new ExecCommandOutputHandler() );

	return _execCommand;
  }	
  
  private String getProcessRuntimeLocation()
    throws ServiceException
  {
    String targetPathName = null;

    String command = getCommand();
    command = FileUtils.normalizeFileName( command );
    command = (new File( command )).getName();
    try
    {
	  // The resource is looked up under the bean id by the command's base file name.
	  InputStream inputStream = getResource( getBeanId() + File.separator + command );
      String fileName = FileUtils.getName( command );
      targetPathName = FileUtils.createTempFile( inputStream, fileName );
      FileService fs = ((FileService) getServices().getService( "fileService" ));
      // The extracted temporary copy is marked executable before it is run.
      fs.setFileExecutable( targetPathName );
    }
    catch ( IOException ex )
    {
      // I/O failures are rethrown as ServiceException so that createExecCommand's handler logs
      // them and ends the run.
      throw new ServiceException( 315,
        "cannot extract executable " + command + ": " + ex );
    }

    return ( targetPathName );
  }

  /**
   * Sets the environment.
   * @param value the environment
   */
  public void setEnvironment(String[] value)
  {
    this.environment = value;
  }

  /**
   * Gets the environment.
   * @return the environment
   */
  public String[] getEnvironment()
  {
    return this.environment;
  }

  /**
   * Sets the working directory.
   * @param value the working directory
   */
  public void setWorkDirectory(String value)
  {
    this.workdir = value;
  }

  /**
   * Gets the working directory.
   * @return the working directory
   */
  public String getWorkDirectory()
  {
    return this.workdir;
  }

  /**
   * <p>
   * Set the messages collected from the application execution.
   * </p>
   * 
   * @param errorMessages
   *            The error messages from the application execution.
   */
  public void setErrorMessages(String errorMessages)
  {
    this.errorMessages = errorMessages;
  }

  /**
   * <p>
   * Return the messages collected from the application execution.
   * </p>
   * 
   * @return The error messages from the application execution.
   */
  public String getErrorMessages()
  {
    return errorMessages;
  }

  private String errorMessages = "";
  private StringBuffer _errorBuffer = null;

  /**
   * Build support section.
   * 
   * @param support is the bean builder interface
   */
  public void build(WizardBuilderSupport support)
  {
    // Build-time checks only log errors; they do not stop the build.
    String command = getCommand();
    if ( command == null || command.equals("") )
    {
      support.logEvent( this, "err", "You must specify a command to run as the 'Command' property for this bean." );
    }
    if ( getProgressRenderer() == null )
    {
      support.logEvent( this, "err", "You must specify an ExecCommandProgressRenderer to run as the 'Progress Renderer' property for this bean" );
    }
	try
	{
      // Each class needed at run time is added by name, including nested classes written with '$'.
      support.putClass( "com.sybase.ismp.ase.wizardbean.ExecCommandWithProgressBeanInfo" );
      support.putClass( "com.installshield.wizardx.actions.ExecWizardAction" );
      support.putClass( "com.installshield.wizardx.actions.ExecWizardActionBeanInfo" );
      support.putClass( "com.sybase.ismp.ase.ExecCommand" );
      support.putClass( "com.sybase.ismp.ase.ExecCommand$InputSink" );
      support.putClass( "com.sybase.ismp.ase.ExecCommand$InputSinkTerminator" );
      support.putClass( "com.sybase.ismp.ase.ExecCommand$OutputHandler" );
      support.putClass( "com.sybase.ismp.ase.ExecCommand$OutputSink" );
      support.putClass( "com.sybase.ismp.ase.wizardbean.ExecCommandWithProgress$ExecCommandOutputHandler" );
      support.putClass( "com.sybase.ismp.ase.wizardbean.ExecCommandProgressRenderer" );
      support.putClass( "com.sybase.ismp.ase.wizardbean.ExecCommandProgressRendererConsoleImpl" );
      support.putClass( "com.sybase.ismp.ase.wizardbean.ExecCommandProgressRendererSwingImpl" );
      support.putClass( "com.sybase.ismp.ase.wizardbean.ui.UIConstants" );
    }
	catch ( Exception ex )
	{
      support.logEvent( this, "err", ex );
    }
  }

  private RunnableWizardBeanState _state;

  private ExecCommand _execCommand = null;
  private volatile boolean _runFailed = false;
  private long  _millisPerIncrement = 0;
  private long  _lastTime = 0;
   
  /**
   * An inner class, so it shares _state and _errorBuffer with the bean. Standard output feeds the
   * status detail and error output feeds the last message.
   */
  public class ExecCommandOutputHandler implements ProcessOutputHandler
  {
	public ExecCommandOutputHandler() { }
    /**
     * The streams passed to this constructor are not used.
     */
    public ExecCommandOutputHandler(ByteArrayOutputStream out,ByteArrayOutputStream err) {}

	protected String _stdoutLastMessage = "";
	protected String _stderrLastMessage = "";

	public void processOutputData(InputStream ins)
	{
		BufferedReader stdout = new BufferedReader( new InputStreamReader(ins) );
		String line = null;
		String message = "";
		String lineSeparator = System.getProperty("line.separator");
		try
		{
			while( (line = stdout.readLine()) != null )
			{
				// The separator is added back because readLine strips it, and the Swing output
				// appends text without inserting breaks.
				line = removeUnprintable( line + lineSeparator );
				logEvent( this, "err", line );
				_errorBuffer.append( line );

				// A line identical to the previous one gets a trailing space so that it differs.
				// Both renderers skip text equal to the last text they showed.
				if ( _stdoutLastMessage.equals(line) )
				{
					message = line.concat( " " );
				}
				else
				{
					message = line;
					_stdoutLastMessage = line;
				}

				// Uses the same lock as the progress methods on the polling thread.
				synchronized( _state )
				{
					_state.setStatusDetail(message);
					// update milliseconds per increment based on amount actually done
					recalibrateProgress(line);
				}

				// Yielding gives the polling thread and the renderers a chance to run between
				// lines.
				Thread.yield();
			}
    	}
		catch(IOException e)
		{
      	    e.printStackTrace();
    	}
	}

	public void processErrorData(InputStream ins)
	{
		BufferedReader stderr = new BufferedReader( new InputStreamReader(ins) );
		String line = null;
		String lineSeparator = System.getProperty("line.separator");
		String message = "";
		try
		{
			while( (line = stderr.readLine()) != null )
			{
				line = removeUnprintable( line + lineSeparator );
				logEvent( this, "err", line );
				_errorBuffer.append( line );

				if ( _stderrLastMessage.equals(line) )
				{
					message = line.concat( " " );
				}
				else
				{
					message = line;
					_stderrLastMessage = line;
				}

				synchronized( _state )
				{
					_state.setLastMessage(message);
					_state.setPercentComplete( _state.getPercentComplete() );
				}

				Thread.yield();
			}
    	}
		catch(IOException e)
		{
      	    e.printStackTrace();
    	}
	}

    /**
     * Removes control characters that are not whitespace.
     */
    private String removeUnprintable( String src )
    {
        // Null returns null; the callers here always pass the line plus a separator.
        if ( src == null )
            return null;

        char[] srcChars = src.toCharArray();
        StringBuffer sb = new StringBuffer();
        char c;
        for ( int i = 0; i < srcChars.length; i++ )
        {
            c = srcChars[i];
            if ( Character.isWhitespace( c ) || !Character.isISOControl( c ) )
                sb.append( c );
        }

        return sb.toString();
    }
  }
}
