package com.sybase.ismp.ase.wizardbean;

import com.installshield.util.Progress;
import com.installshield.util.PropertyUtils;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.Spacing;
import com.installshield.wizard.swing.JFlowLabel;
import com.installshield.wizard.swing.SwingProgressRendererImpl;
import com.sybase.ismp.ase.wizardbean.ui.UIConstants;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

/**
 * <p>
 * The ExecCommandProgressRendererSwingImpl Class implements a progress as a Swing panel
 * </p>
 *
 * @see SwingProgressRendererImpl
 */
public class ExecCommandProgressRendererSwingImpl extends SwingProgressRendererImpl
{
  private JFlowLabel _title = null;
  private String _curStatusDetail = "";
  private String _curLastMessage = "";

  private JTextArea _outputArea = null;

  private JProgressBar  _progressBar = null;
  private boolean _progressBarVisible = false;

  /**
   * <p>
   * Initialize progress as a Swing UI component.
   * </p>
   */
  public void initialize()
  {
    // The configured renderer must be an ExecCommandProgressRenderer; any other type fails with
    // ClassCastException.
    ExecCommandProgressRenderer execProgressRenderer = (ExecCommandProgressRenderer)getProgressRenderer();

    // set up data members
    _progressBarVisible = execProgressRenderer.isProgressBarVisible();
    _curStatusDetail = "";
    _curLastMessage = "";

	// Hide the panel while we build it.
	setVisible( false );

	// lay out components
	setLayout( new ColumnLayout( UIConstants.SYB_COLUMN_LAYOUT_SPACING ));
	setBackground( UIConstants.SYB_BACKGROUND_COLOR );
	
	// The title starts as one space. updateProgress replaces it only with a non-empty title that
	// differs from the current one.
	_title = new JFlowLabel( " " );
	add( _title, ColumnConstraints.createHorizontalFill() );
	
	_outputArea = new JTextArea( "" );
	_outputArea.setFont( UIConstants.SYB_STANDARD_FONT );
	_outputArea.setBackground( UIConstants.SYB_BACKGROUND_COLOR );
	_outputArea.setEditable( false );

	_outputArea.setLineWrap( execProgressRenderer.getWrapDetail() );
	// Word-boundary wrapping has effect only when line wrap is switched on by wrapDetail.
	_outputArea.setWrapStyleWord( true );

	JScrollPane outputPanel = new JScrollPane( _outputArea );
	outputPanel.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS );
	outputPanel.setBackground( UIConstants.SYB_BACKGROUND_COLOR );
	add( outputPanel, new ColumnConstraints( 4, 4 ) );
	
	// The bar is created only when it is visible. starting and updateProgress check the same flag
	// first, because otherwise _progressBar stays null.
	if ( _progressBarVisible )
	{
	  add( Spacing.createVerticalSpacing(4) );
	  
	  _progressBar = new JProgressBar();
	  add( _progressBar, ColumnConstraints.createHorizontalFill() );
	  _progressBar.setMinimum( 0 );
	  // A range of 0..100 matches the percent value that updateProgress passes straight to
	  // setValue.
	  _progressBar.setMaximum( 100 );
	  _progressBar.setStringPainted( true );

	  // override existing colors
	  if ( execProgressRenderer.getOverrideSwingColors() )
	  {
	    // Turns the expression strings into colors, with the bar's current foreground and
	    // background as the second argument.
	    _progressBar.setForeground(PropertyUtils.createColor(
		  execProgressRenderer.getProgressForeground(), _progressBar.getForeground()));

	    _progressBar.setBackground(PropertyUtils.createColor(
		  execProgressRenderer.getProgressBackground(), _progressBar.getBackground()));
	  }
	}

	// make the panel visible now that it's built
	setVisible( true );
  }

  /**
   * Called when a run starts. It bolds the title, then clears the output and the last-seen texts
   * so nothing carries over from an earlier run.
   */
  public void starting()
  {
	// bold the title
	Font orig = _title.getFont();
	// Keeps the original font face and size; only the style changes.
	Font newFont = new Font( orig.getName(), Font.BOLD, orig.getSize() );
	_title.setFont( newFont );

	if( _progressBarVisible )
    {
      _progressBar.setValue( 0 );
    }

	_outputArea.setText(""); // clear buffer
    _curStatusDetail = "";
    _curLastMessage = "";
  }

 /**
   * <p>
   * Display the progress report.  If the progress report is different than the 
   * current report, regenerate the message pane and progress bar.
   * </p>
   * 
   * @param progress
   *            the progress report
   */
  public void updateProgress( Progress progress )
  {
    boolean needsValidation = false;
	String propertyString = "";

	// check title
    propertyString = progress.getTitle();
	if ( propertyString != null && propertyString.length() > 0 &&
 	     !propertyString.equals(_title.getText()) )
	{
	  _title.setText( propertyString );
	  needsValidation = true;
	}	

	// check for new status detail or last message
	propertyString = progress.getStatusDetail();
	// The output area only grows by appending; a detail equal to the previous one is not appended
	// again.
	if ( propertyString != null && propertyString.length() > 0 && !propertyString.equals(_curStatusDetail) )
	{
	  _curStatusDetail = propertyString;
	  appendToOutputText( propertyString );
	  needsValidation = true;
	}

	propertyString = progress.getLastMessage();
	if ( propertyString != null && propertyString.length() > 0 && !propertyString.equals(_curLastMessage) )
	{
	  _curLastMessage = propertyString;
	  appendToOutputText( propertyString );
	  needsValidation = true;
	}

	// update progress bar
    if ( _progressBarVisible )
    {
      // Because the bar is set on every update, validate and repaint also run on every call while
      // the bar is shown.
      _progressBar.setValue( progress.getPercentComplete() );
	  needsValidation = true;
    }

	// must validate if info has changed
	if ( needsValidation )
	{
	  // Lays the panel out again after the title or text changed size.
	  validate();
	  repaint();
	}

  }
  
/**
 * <p>
 * Get the Component associated with the ProgressRenderer
 * </p>
 * 
 * @return a Component
 *     
 */
public JComponent getComponent()
{
  return this;
}

  /**
   * Append a string to the output text area.
   * @param text The text to be appended
   */
  private synchronized void appendToOutputText( String text )
  {
	// Moving the caret to the end scrolls the area to the newest text.
	_outputArea.append( text );
	_outputArea.setCaretPosition( _outputArea.getText().length() );
  }
}
