package com.installshield.wizardx.ui;

import com.installshield.util.TTYDisplay;

import java.awt.BorderLayout;
import java.awt.Container;

/**
 * The base of the wizard's reusable view parts. A part is a lightweight AWT container, so it fits
 * in Swing and AWT panels alike: createComponentUI builds its graphical view, and a part that also
 * runs on the console (ConsoleUIComponent) talks to the user through getTTYDisplay. Until a part
 * sets another layout, its children are laid out by a BorderLayout, so a single child fills it.
 */
public class AbstractUIComponent extends Container
{
    private TTYDisplay ttyDisplay = null;

    public AbstractUIComponent()
    {
        setLayout( new BorderLayout() );
    }

    /**
     * Builds the graphical view of the part. Parts override this; the base has nothing to show.
     */
    public void createComponentUI()
    {
    }

    /**
     * The console display the part prints to and reads its answers from.
     */
    public TTYDisplay getTTYDisplay()
    {
        if ( ttyDisplay == null )
        {
            ttyDisplay = new TTYDisplay();
        }
        return ttyDisplay;
    }
}
