package com.sybase.sis.util.swing;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;
import javax.swing.text.ChangedCharSetException;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Asynchronously loads a URL into an {@link HTMLDocument} compatible with an
 * {@link HTMLEditorKit}. This class asynchronously loads a URL and sets its URL
 * value after reading the document.
 */
public class HtmlLoad
{
	protected HTMLEditorKit   _kit;
	protected HTMLDocument    _doc;
	protected PageStream    _loading;
	protected Thread          _loadThread;
	
	private HtmlLoadInterface _htmlLoadInterface;
	
	public HtmlLoad(HTMLEditorKit kit, HTMLDocument doc, HtmlLoadInterface htmlLoadInterface)
	{
		_kit = kit;
		_doc = doc;
		_htmlLoadInterface = htmlLoadInterface;
		// Placeholder so _loadThread is never null. It is never started.
		_loadThread = new PageLoader(null);
	}

	/**
	 * Stops asynchronous loading and waits for the loader thread to finish.
	 * 
	 * @throws HtmlLoadException if interrupted while waiting
	 */
	public void    cancelPage() throws HtmlLoadException
	{
		// Only the cancel happens under the lock. The loader takes the same lock to clear
		// _loading, so joining while holding it would deadlock.
		synchronized(this)
		{
			if ( _loading == null ) return;
			_loading.cancel();
			_loading = null;
		}
		try 
		{
			_loadThread.join();
		}
		catch ( InterruptedException ex )
		{
			throw new HtmlLoadException("Error Canceling Stream ", ex);
		}
	}

	public void    setPage( URL url ) throws IOException, HtmlLoadException
	{
		// Because of this check, url is never null below.
		if ( url == null )
				throw new HtmlLoadException(
					"HtmlLoad.setPage() URL is null", new NullPointerException()
				);
		
		cancelPage();
		
		// This property is set only after a complete read. A page with the same file, ignoring any
		// fragment, is not loaded again.
		URL lastPage = (URL)_doc.getProperty(
			Document.StreamDescriptionProperty
		);
		
		if ( lastPage != null && url != null && lastPage.sameFile(url) )
		{
			// No need to read the same URL again.
			_htmlLoadInterface.finishedRead();
			return;
		}
		
		// With a negative priority the page loads on the calling thread. Exceptions then reach the
		// caller, and finishedRead is not called.
		if ( _doc.getAsynchronousLoadPriority() >= 0 )
		{
			synchronized(this)
			{
				// Both are assigned under the lock, so cancelPage sees the stream that belongs to
				// the running thread.
				_loading =		new PageStream( url );
				_loadThread =	new PageLoader(_loading);
				_loadThread.start();
			}
		}
		else
		{
			load( url, _kit, _doc );
		}
	}

	/**
	 * Deletes all of an <code>HTMLDocument</code>'s styles and contents.
	 */
	public static void    clearDoc(HTMLDocument doc)
	{
		try
		{
			Enumeration styleEnum = doc.getStyleNames();
			
			while ( styleEnum.hasMoreElements() )
			{
				Object	style = styleEnum.nextElement();
				doc.removeStyle(style.toString());
			}
			
			// Styles are removed first, then all content; the range 0..getLength is always valid.
			doc.remove(0, doc.getLength());
			
			doc.putProperty(Document.StreamDescriptionProperty, null);
		}
		catch (BadLocationException e) { }
	}

	/**
	 * Clears the document, checks the page's content type against the kit
	 * and reads the page into the document.
	 */
	protected static void    read(
		PageStream    page,
		HTMLEditorKit    kit,
		HTMLDocument    doc
	) throws IOException, HtmlLoadException
	{
		// The document is cleared first, so a failed read leaves it empty with no recorded URL.
		clearDoc(doc);
		URL	url = page.getPage();
		
		if ( url == null )
		{
			doc.putProperty(Document.StreamDescriptionProperty, null);
			return;
		}
		URLConnection uc = url.openConnection();
		String contentType = uc.getContentType();
		uc.getInputStream().close();
		
		// A missing content type is treated as matching the kit.
		if ( contentType == null )
		{
			contentType = kit.getContentType();
		}
		
		// Compares only the type before any parameters, so "text/html; charset=UTF-8"
		// matches "text/html".
		if ( !kit.getContentType().equalsIgnoreCase(contentType.split(";")[0].trim()) )
			throw new IOException(
				"URL's content-type \"" + contentType +
				"\" must be \"" + kit.getContentType() + "\""
			);
		
		doc.putProperty("content-encoding", uc.getContentEncoding());
		// Saves the caller's directive and sets it to FALSE for this read, so the first pass acts
		// on meta charset tags. The finally block puts the saved value back.
		Object reader = doc.getProperty(
			HtmlLoad.IgnoreCharsetDirective
		);
		doc.putProperty(
			HtmlLoad.IgnoreCharsetDirective,
			Boolean.FALSE
		);
		
		try
		{
			smartRead(page, kit, doc);
			// Recorded only after a full read, so setPage skips reloading only pages that
			// finished.
			doc.putProperty(Document.StreamDescriptionProperty, page.getPage());
		}
		finally
		{
			page.close();
			doc.putProperty(
				HtmlLoad.IgnoreCharsetDirective,
				reader
			);
		}
	}
	
	/**
	 * Loads the URL into the document on the calling thread.
	 */
	public static void    load(URL url, HTMLEditorKit kit, HTMLDocument doc)
		throws IOException, HtmlLoadException
	{
		PageStream	page = new PageStream( url );
		read(page, kit, doc);
	}

	/**
	 * Reads the stream into the document, starting over with the announced
	 * charset whenever a {@link ChangedCharSetException} occurs.
	 */
	protected static void    smartRead(
		PageStream    page,
		HTMLEditorKit    kit,
		HTMLDocument    doc
	) throws IOException
	{
		boolean reRead = false;
		do
		{
			// Stays true unless kit.read finishes, so each ChangedCharSetException starts another
			// pass.
			reRead = true;
			// Each pass opens a new stream from the URL, and throws if the load was canceled.
			page.restartStream();
			String reader = (String)doc.getProperty("content-encoding");
			Charset charset = null;
			
			try
			{
				// A null or unknown name throws here and leaves charset null, so the platform
				// default is used.
				charset = Charset.forName(reader);
			}
			catch (Exception ex) { }
			
			try
			{
				InputStreamReader is;
				
				if ( charset != null )
				{
					is = new InputStreamReader(page, charset);
				}
				else
				{
					is = new InputStreamReader(page);
					
					try
					{
						reader = is.getEncoding();
						charset = Charset.forName(reader);
					}
					catch ( Exception ignoreMe ) { reader = null; }
				}
				// Records the name actually used, so a restart can compare the announced charset
				// against it.
				doc.putProperty("content-encoding", reader);
				kit.read(is, doc, 0);
				reRead = false;
			}
			catch (BadLocationException ex)
			{
				IOException ex2 = new IOException("Unable to finish reading");
				ex2.initCause(ex);
				throw ex2;
			}
			catch (ChangedCharSetException ex)
			{
				String charSetSpec = ex.getCharSetSpec();
				
				// If the spec is a whole content-type value, only the charset is kept: "text/html;
				// charset=ISO-8859-1" becomes "ISO-8859-1".
				if (!ex.keyEqualsCharSet())
				{
					Matcher isCharset = CHAR_SET_PATTERN.matcher(charSetSpec);
					
					if (isCharset.matches())
					{
						charSetSpec = isCharset.group(1);
					}
				}
				doc.putProperty("content-encoding", charSetSpec);
				
				try
				{
					Charset newCharSet = Charset.forName(charSetSpec);
					// The announced charset is already in use, so the next pass ignores the
					// directive instead of throwing again without end.
					if (newCharSet.equals(charset))
					{
						doc.putProperty(IgnoreCharsetDirective, true);
					}
				}
				catch (Exception ex2)
				{
					// Don't know the new charset, try with the default charset.
					doc.putProperty("content-encoding", null);
					// For an unknown charset, the next pass uses the default and ignores the
					// directive.
					doc.putProperty(IgnoreCharsetDirective, true);
				}
				// Start over since we encountered a ChangedCharSetException.
				clearDoc(doc);
			}
		}
		while(reRead);
	}

	/**
	 * Document property key that Swing's HTML reader checks. When it is true, meta charset
	 * declarations are ignored rather than raising ChangedCharSetException.
	 */
	private static final String IgnoreCharsetDirective = "IgnoreCharsetDirective";
	
	/** Matches the group after charset and '=' while ignoring whitespace. */
	protected static final Pattern CHAR_SET_PATTERN = Pattern.compile(
		"(?:.*?;)*?" +	// Ignore previous content-type wildcards: "hi;".
		"\\s*charset\\s*=\\s*(.*?)\\s*" + // Set Group(1) = Normalize charset. 
		"(?:;.*?)*?"	// Ignore the following wildcards: ";hi".
	);
	
	/**
	 * Background thread that reads a page into the document and reports
	 * errors and completion to the load listener.
	 */
	protected class PageLoader extends Thread
	{
		PageStream	_pageStream;
		
		PageLoader ( PageStream stream )
		{
			_pageStream = stream;
			// Lowest priority, so loading gives way to the UI.
			this.setPriority( Thread.MIN_PRIORITY );
		}
		
		public void    run()
		{
			try
			{
				HtmlLoad.read( _pageStream, _kit, _doc );
				
				synchronized ( HtmlLoad.this )
				{
					// Cleared only on success. After an error _loading stays set, and the next
					// cancelPage cancels it and joins the finished thread.
					_loading = null;
				}
			}
			catch (HtmlLoadException htmlLoadEx)
			{
				_htmlLoadInterface.errorOccurred(
					"HtmlLoadException occured while loading file",
					htmlLoadEx
				);
			}
			catch (IOException ioEx)
			{
				_htmlLoadInterface.errorOccurred(
					"IOException occured while loading file",
					ioEx
				);
			}
			finally
			{
				// Called after success, failure or cancel alike.
				_htmlLoadInterface.finishedRead();
			}
		}
	}

	/**
	 * Input stream over a URL that can be canceled; once canceled, reading,
	 * skipping, resetting and restarting fail with an {@link IOException}.
	 */
	protected static class PageStream extends FilterInputStream
	{
		URL 	_page;
		boolean	_canceled;
		
		public PageStream( URL url )
		{
			// No underlying stream until restartStream opens one.
			super( (InputStream )null );
			_page = url;
			this._canceled = false;
		}
		
		public void    restartStream() throws IOException
		{
			// Replaces the underlying stream with a new connection to the same URL.
			checkCanceled();
			if ( in != null ) in.close();
			in = _page.openStream();
		}

		public void    close() throws IOException
		{
			if ( in != null ) in.close();
		}

		/**
		 * Marks the stream as canceled.
		 */
		public synchronized void    cancel()
		{
			_canceled = true;
		}

		/** Throws if the stream was canceled. */
		protected synchronized void    checkCanceled() throws IOException
		{
			if (_canceled)
				throw new IOException(
					"HtmlLoad$PageStream.checkCanceled() canceled stream was "
				);
		}

		public synchronized int    read() throws IOException
		{
			checkCanceled();
			return super.read();
		}

		public int    read(byte[] b, int off, int len) throws IOException
		{
			checkCanceled();
			return super.read(b, off, len);
		}

		public long    skip(long n) throws IOException
		{
			checkCanceled();
			return super.skip(n);
		}

		public int    available() throws IOException
		{
			checkCanceled();
			return super.available();
		}

		public void    reset() throws IOException
		{
			checkCanceled();
			super.reset();
		}

		public URL getPage()
		{
			return _page;
		}
	}
}
