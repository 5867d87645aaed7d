package com.installshield.wizardx.progress;

import com.installshield.wizard.ProgressRenderer;

/**
 * Shows progress as a caption, the current detail and a bar (on the console, a gauge of ticks).
 * The bar's colours (colour expressions) are used in Swing only when overrideSwingColors is
 * set; wrapDetail wraps a long detail rather than shortening it.
 */
public class StandardProgressRenderer extends ProgressRenderer
{
    private String progressForeground = "";
    private String progressBackground = "";
    private boolean wrapDetail = false;
    private boolean overrideSwingColors = false;

    public StandardProgressRenderer()
    {
    }

    public String getProgressForeground()
    {
        return progressForeground;
    }

    public void setProgressForeground( String progressForeground )
    {
        this.progressForeground = progressForeground;
    }

    public String getProgressBackground()
    {
        return progressBackground;
    }

    public void setProgressBackground( String progressBackground )
    {
        this.progressBackground = progressBackground;
    }

    public boolean getWrapDetail()
    {
        return wrapDetail;
    }

    public void setWrapDetail( boolean wrapDetail )
    {
        this.wrapDetail = wrapDetail;
    }

    public boolean getOverrideSwingColors()
    {
        return overrideSwingColors;
    }

    public void setOverrideSwingColors( boolean overrideSwingColors )
    {
        this.overrideSwingColors = overrideSwingColors;
    }
}
