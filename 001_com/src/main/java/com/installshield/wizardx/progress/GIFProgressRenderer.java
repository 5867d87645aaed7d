package com.installshield.wizardx.progress;

import com.installshield.wizard.ProgressRenderer;

/**
 * Shows progress as the description over an animated GIF (a resource the installer carries)
 * beside the current detail.
 */
public class GIFProgressRenderer extends ProgressRenderer
{
    private String gifResourceKey = "";

    public GIFProgressRenderer()
    {
    }

    /** The GIF's resource name. */
    public String getGIFResourceKey()
    {
        return gifResourceKey;
    }

    public void setGIFResourceKey( String gifResourceKey )
    {
        this.gifResourceKey = gifResourceKey;
    }
}
