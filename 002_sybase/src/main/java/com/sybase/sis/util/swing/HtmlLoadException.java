package com.sybase.sis.util.swing;

/**
 * A failure of HtmlLoad, with the exception that caused it.
 */
public class HtmlLoadException extends Exception
{
	private Exception originalException;

	public HtmlLoadException(String message, Exception originalException)
	{
		super(message, originalException);
		this.originalException = originalException;
	}

	/** The exception that caused this one. */
	public Exception getOriganalException()
	{
		return originalException;
	}
}
