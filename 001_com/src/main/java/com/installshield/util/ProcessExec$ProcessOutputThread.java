package com.installshield.util;

import java.io.InputStream;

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
