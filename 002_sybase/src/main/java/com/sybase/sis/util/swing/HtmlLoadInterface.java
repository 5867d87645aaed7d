package com.sybase.sis.util.swing;

/**
 * What HtmlLoad reports to the pane it loads a page for: the end of a load (after success,
 * failure or cancel alike) and an error while loading.
 */
public interface HtmlLoadInterface
{
	void finishedRead();

	void errorOccurred(String message, Exception e);
}
