package com.installshield.util;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Vector;

/**
 * Runs a program and waits for it to end. Its standard output and error output are each read on
 * a thread of their own by the output handler, which by default writes each to its file when one
 * is named (creating the file's directories) and otherwise reads and discards it, so the program
 * never waits on a full pipe. The directories and files the handler creates are recorded.
 */
public class ProcessExec
{
	private String[] commandLine;
	private String outputFileName = null;
	private String errorFileName = null;
	private ProcessOutputHandler outputHandler = new DefaultProcessOutputHandler();
	private Vector createdPaths = new Vector();

	/**
	 * @param command the program to run
	 * @param arguments its arguments
	 */
	public ProcessExec( String command, String[] arguments )
	{
		commandLine = new String[arguments.length + 1];
		commandLine[0] = command;
		System.arraycopy( arguments, 0, commandLine, 1, arguments.length );
	}

	/** The file the program's standard output is written to; null to discard it. */
	public void setOutputFileName( String outputFileName )
	{
		this.outputFileName = outputFileName;
	}

	public String getOutputFileName()
	{
		return outputFileName;
	}

	/** The file the program's error output is written to; null to discard it. */
	public void setErrorFileName( String errorFileName )
	{
		this.errorFileName = errorFileName;
	}

	public String getErrorFileName()
	{
		return errorFileName;
	}

	public ProcessOutputHandler getOutputHandler()
	{
		return outputHandler;
	}

	/**
	 * Starts the program, hands its two output streams to the output handler and waits until
	 * the program has ended and both streams are read.
	 *
	 * @return the program's exit code
	 * @throws IOException if the program cannot be started
	 * @throws InterruptedException if the waiting thread is interrupted
	 */
	public int executeProcess() throws IOException, InterruptedException
	{
		Process process = Runtime.getRuntime().exec( commandLine );
		process.getOutputStream().close();
		ProcessOutputThread out = new ProcessOutputThread( process.getInputStream(), 0 );
		ProcessOutputThread err = new ProcessOutputThread( process.getErrorStream(), 1 );
		out.start();
		err.start();
		int exitCode = process.waitFor();
		out.join();
		err.join();
		return exitCode;
	}

	/** The directories and files created for the output files, outermost first. */
	public String[] getCreatedPaths()
	{
		String[] paths = new String[createdPaths.size()];
		createdPaths.copyInto( paths );
		return paths;
	}

	synchronized void recordCreatedPaths( String[] paths )
	{
		for ( int i = 0; i < paths.length; i++ )
		{
			createdPaths.addElement( paths[i] );
		}
	}

	/**
	 * With a file name set, a stream goes to that file, or to standard output if the file can't be
	 * opened; without one it is read and discarded.
	 */
	class DefaultProcessOutputHandler implements ProcessOutputHandler
	{
		/**
		 * Returns null for a null or empty name, or any failure creating the directories or file. A
		 * relative name is taken from the current directory.
		 */
		private synchronized OutputStreamWriter createOutputStreamWriter( String outFile )
		{
			OutputStreamWriter osw = null;

			if (  outFile != null && outFile.length() > 0 )
			{
				String normal = FileUtils.normalizeFileName( new File( outFile ).getAbsolutePath(), '/' );

				int i = normal.lastIndexOf( "/" );
				if ( i != -1 )
				{
					// The directory keeps its trailing slash: "a/b/out.log" gives "a/b/".
					File dir = new File( normal.substring( 0, i + 1 ) );

					try
					{
						String[] createdDirs = FileUtils.createDirs( dir );
						// Paths are recorded before the file is opened, so they are recorded even when
						// opening fails.
						recordCreatedPaths( createdDirs );
						String[] createdFiles = new String[] { normal };
						recordCreatedPaths( createdFiles );

						osw = new OutputStreamWriter( new FileOutputStream( new File( normal ) ) );
					
					}
					catch(Exception ex)
					{
						osw = null;
					}
				}

			}

			return osw;
		}

		public void processErrorData ( InputStream data)
		{
			if ( ProcessExec.this.getErrorFileName() != null )
			{
				writeData( data, ProcessExec.this.getErrorFileName() );
			}
			else
			{
				writeData( data );
			}
		}

		public void processOutputData ( InputStream data)
		{
			if ( ProcessExec.this.getOutputFileName() != null )
			{
				writeData( data, ProcessExec.this.getOutputFileName() );
			}
			else
			{
				writeData( data );
			}
		}

	    /**
	     * quietly drain the given inputstream.
	     */
		private void writeData( InputStream streamToRead)
		{
			try
				{
	      		 // Reads 1024-byte chunks and throws them away; any exception ends draining silently.
	      		 byte[] buf = new byte[1024];
				 while ( streamToRead.read(buf) != -1)
				 {
					Thread.sleep( 10 );
				 }
				 return;
				}catch(Exception ex)
				{ }
				finally
				{
					try { streamToRead.close(); } catch (IOException ex) { }
				}
		}

	    /**
	     * xfer the given inputstream to the specified file.  if the
	     * specified file is null, the data will be printed to the console.
	     */
		private void writeData( InputStream streamToRead, String streamToWrite)
		{

			OutputStreamWriter osw = null;
		
			InputStreamReader isr = null;
			CharArrayWriter caw = null;
			try
			{
			osw = createOutputStreamWriter( streamToWrite );
			isr = new InputStreamReader(streamToRead);
			char[] inputCharBuf = null;
			int charsRead = -1;
			int bufLen = 1024;
			inputCharBuf = new char[bufLen];
			int offset = 0;
			caw = new CharArrayWriter();

			// The whole stream is held in memory until it ends, so nothing is written before the
			// process closes it.
			while((charsRead = isr.read(inputCharBuf, 0, inputCharBuf.length)) != -1) {
	    		caw.write(inputCharBuf, 0, charsRead);
			}

				// If the writer could not be created, the data goes to standard output instead.
				if ( osw != null )
				{
					caw.writeTo(osw);
					osw.close();
				}
				else
				{
				
					System.out.print( caw.toCharArray() );
				}
				caw.close();
				isr.close();
				streamToRead.close();
		
			}
			catch ( Exception e )
			{
			}
			finally
			{
				// This also runs after success, closing these streams a second time; exceptions are
				// ignored.
				try
				{
					try { if ( osw != null ) osw.close(); } catch (IOException ex) { }
					caw.close();
					isr.close();
					streamToRead.close();
				}
				catch (Exception ex)
				{
				
				}
			}
		}
	}

	class ProcessOutputThread extends Thread
	{
		// 0 = standard output, 1 = standard error
		private int type = -1;
    
		private InputStream stream = null;
    
		public ProcessOutputThread( InputStream stream, int type )
		{
			this.stream = stream;
			this.type = type;
		}
	
		/**
		 * Type 0 goes to processOutputData, type 1 to processErrorData; any other type or a null
		 * stream ends the thread without reading.
		 */
		public void run()
		{
			if ( stream != null && this.type == 0 )
			{
				ProcessExec.this.getOutputHandler().processOutputData( stream );
			}
			else if ( stream != null && this.type == 1 )
			{
				ProcessExec.this.getOutputHandler().processErrorData( stream );
			}
		}
	}
}
