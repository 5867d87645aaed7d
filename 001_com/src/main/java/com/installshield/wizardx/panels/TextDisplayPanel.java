package com.installshield.wizardx.panels;

import com.installshield.wizard.WizardPanel;

/**
 * A panel that shows a text, plain or HTML; the text is resolved when it is shown.
 */
public class TextDisplayPanel extends WizardPanel
{
    private String text = "";

    public String getText()
    {
        return text;
    }

    public void setText( String text )
    {
        this.text = text;
        propertyChanged( "text" );
    }
}
