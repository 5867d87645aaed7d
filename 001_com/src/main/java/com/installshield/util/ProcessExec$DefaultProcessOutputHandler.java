package com.installshield.util;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * With a file name set, a stream goes to that file, or to standard output if the file can't be
 * opened; without one it is read and discarded.
 */
class DefaultProcessOutputHandler implements ProcessOutputHandler
{
	/**
	 * Returns null for a null or empty name, a normalized name with no '/', or any failure
	 * creating the directories or file.
	 */
	private synchronized OutputStreamWriter createOutputStreamWriter( String outFile )
	{
		OutputStreamWriter osw = null;

		if (  outFile != null && outFile.length() > 0 )
		{
			String normal = FileUtils.normalizeFileName( outFile, '/' );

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
