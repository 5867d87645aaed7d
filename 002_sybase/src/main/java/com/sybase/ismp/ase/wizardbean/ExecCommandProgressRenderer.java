package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.ProgressRenderer;

/**
 * <p>
 * ExecCommandProgressRenderer controls the look-and-feel of an ExecCommand
 * </p>
 */
public class ExecCommandProgressRenderer extends ProgressRenderer
{
  /**
   * The console and Swing implementations read these properties once, in initialize; changes made
   * after that have no effect on a running display.
   */
  private boolean _progressBarVisible;
  private String progressBg;
  private String progressFg;
  private boolean wrapDetail;
  private boolean overrideSwingColors;

  /**
   * <p>
   * Create a ExecCommandProgressRenderer
   * </p>
   */
  public ExecCommandProgressRenderer()
  {
    _progressBarVisible = false;
    // Colors are held as expression strings. The Swing implementation converts them only when
    // overrideSwingColors is true, passing the bar's current color as the second argument.
    progressBg = "UIConstants.SYB_BACKGROUND_COLOR";
    progressFg = "UIConstants.SYB_FOREGROUND_COLOR";
    wrapDetail = false;
    // False by default, so the progress colors above are ignored unless this is enabled.
    overrideSwingColors = false;
  }

  /**
   * <p>
   * Set ExecCommand progress bar visibility
   * </p>
   * 
   * @param value
   *            is true iff progressbar is to be visible
   */
  public void setProgressBarVisible(boolean value)
  {
    _progressBarVisible = value;
  }

  /**
   * <p>
   * Return ExecCommand progress bar visibility
   * </p>
   */
  public boolean isProgressBarVisible()
  {
    return _progressBarVisible;
  }

  /**
   * <p>
   * Set ExecCommand progress bar background color
   * </p>
   * 
   * @param expression
   *            is a Java expression that evaluates to a background color
   */
  public void setProgressBackground(String expression)
  {
    progressBg = expression;
  }

  /**
   * <p>
   * Return ExecCommand progress bar background color defining expression
   * </p>
   */
  public String getProgressBackground()
  {
    return progressBg;
  }

  /**
   * <p>
   * Set ExecCommand progress bar foreground color
   * </p>
   * 
   * @param expression
   *            is a Java expression that evaluates to a foreground color
   */
  public void setProgressForeground(String expression)
  {
    progressFg = expression;
  }

  /**
   * <p>
   * Return ExecCommand progress bar foreground color defining expression
   * </p>
   */
  public String getProgressForeground()
  {
    return progressFg;
  }

  /**
   * <p>
   * Set ExecCommand progress line wrap
   * </p>
   * 
   * @param value
   *            is true to wrap lines of details
   */
  public void setWrapDetail(boolean value)
  {
    wrapDetail = value;
  }

  /**
   * <p>
   * Return ExecCommand progress line wrap
   * </p>
   */
  public boolean getWrapDetail()
  {
    return wrapDetail;
  }

  /**
   * <p>
   * Set ExecCommand Swing UI color override
   * </p>
   * 
   * @param value
   *            is true to override Swing UI colors
   */
  public void setOverrideSwingColors(boolean value)
  {
    overrideSwingColors = value;
  }

  /**
   * <p>
   * Return ExecCommand Swing UI color override
   * </p>
   */
  public boolean getOverrideSwingColors()
  {
    return overrideSwingColors;
  }

}
