/*
 * Hyperlink listener that opens activated links in the system browser through BrowserLauncher.
 * Because the constructor is private, the shared instance global is the only one.
 */
package com.sybase.sis.util.swing;

import com.installshield.util.BrowserLauncher;

import java.io.IOException;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class LinkLauncher implements HyperlinkListener {
	
	public static final LinkLauncher global = new LinkLauncher();

	private LinkLauncher() {
		// Singleton private constructor
	}

	public void hyperlinkUpdate(HyperlinkEvent evt) {
		if(evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
			try {
				if(evt.getURL() != null) {
					// Links to jar URLs are ignored. When the event has no URL, its raw
					// description is passed to the browser instead.
					if(!"jar".equalsIgnoreCase(evt.getURL().getProtocol())) {
						BrowserLauncher.openURL(evt.getURL().toString());
					}
				}
				else
					BrowserLauncher.openURL(evt.getDescription());
			} catch (IOException ex) {
				// A launch failure is only printed to standard error and never reaches the caller.
				System.err.println("Could not launch link: " + evt.getDescription());
				ex.printStackTrace();
			}
	}
}
