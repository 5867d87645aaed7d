/*
 * Prints progress reports to a text console: each new status detail and last message is printed
 * once, and when the renderer shows a progress bar, a localized completion line is printed each
 * time progress crosses a new multiple of ten percent. updateProgress calls initialize on first
 * use to read the renderer's settings and the console's TTY.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.Progress;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.ConsoleProgressRendererImpl;

/**
 * <p>
 * The ExecCommandProgressRendererConsoleImpl Class implements a Progress as a console (tty) UI.
 * </p>
 *
 * @see ConsoleProgressRendererImpl
 */
public class ExecCommandProgressRendererConsoleImpl extends ConsoleProgressRendererImpl
{
  private ExecCommandProgressRenderer _progressRenderer = null;
  private static final int ACCESSIBLE_PERCENT_INTERVAL = 10;

  private boolean _initialized = false;
  private boolean _progressBarVisible = false;

  private TTYDisplay _tty = null;

  private String _curStatusDescription = "";
  private String _curLastMessage = "";
  /**
   * Number of ten-percent steps already announced; initialize does not reset it, so it carries
   * over between runs.
   */
  private int _curPercentMarker = 0;

/**
 * <p>
 * Initialize the console-mode display.
 * </p>
 * 
 */
public void initialize()
{
	// Throws ClassCastException unless the configured renderer is an ExecCommandProgressRenderer.
	_progressRenderer = (ExecCommandProgressRenderer) getProgressRenderer();
  _progressBarVisible = _progressRenderer.isProgressBarVisible();
  _curStatusDescription = "";
  _curLastMessage = "";
	_tty = getConsoleWizardUI().getTTY();
  _initialized = true;
}

/**
 * <p>
 * Display the progress report.
 * </p>
 * 
 * @param progress
 *            the progress report
 */
public void updateProgress(Progress progress)
{	
  if ( !_initialized )
  {
    initialize();
  }

  String desc = progress.getStatusDetail();
  // Comparing with the last printed text keeps repeated identical reports from printing the same
  // line again.
  if ( desc != null && desc.length() > 0 && !desc.equals(_curStatusDescription) )
  {
    _tty.printLine(desc);
    _curStatusDescription = desc;
  }

  String lastMessage = progress.getLastMessage();
  if ( lastMessage != null && lastMessage.length() > 0 && !lastMessage.equals(_curLastMessage) )
  {
    _tty.printLine(lastMessage);
    _curLastMessage = lastMessage;
  }

  if ( _progressBarVisible )
  {
    int percentComplete = progress.getPercentComplete();
    if ( percentComplete != 0 )
	{
      // Integer division: 57% gives 5, printed as "50"; a later 59% also gives 5 and prints
      // nothing.
      int curPercentage = percentComplete / ACCESSIBLE_PERCENT_INTERVAL;
      if ( curPercentage > _curPercentMarker )
	  {
        _tty.printLine(
		  LocalizedStringResolver.resolve(
		    "com.installshield.wizard.i18n.WizardResources",
			"ConsoleProgressRenderer.accessibleComplete",
            new String[]{ curPercentage * ACCESSIBLE_PERCENT_INTERVAL + "" }));
		
		// remember marker
        _curPercentMarker = curPercentage;
      }
    }
  }
}

}
