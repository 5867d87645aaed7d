package com.installshield.wizard.awt;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardUI;

import java.awt.Frame;

/**
 * The base of the wizard's window interfaces: a frame of a given size, with the wizard's icon,
 * that shows one panel at a time above a row of navigation buttons. Subclasses build the frame
 * and the buttons with their own toolkit.
 */
public abstract class AWTWizardUI implements WizardUI
{
    private Wizard wizard;
    private String wizardIcon = "/com/installshield/wizard/images/wizardIcon.gif";
    private int width = 640;
    private int height = 480;

    public void initialize( Wizard wizard )
    {
        this.wizard = wizard;
    }

    public Wizard getWizard()
    {
        return wizard;
    }

    /** The name of the frame's icon among the installer's resources. */
    public String getWizardIcon()
    {
        return wizardIcon;
    }

    /** The width of the wizard's frame in pixels. */
    public int getWidth()
    {
        return width;
    }

    /** The height of the wizard's frame in pixels. */
    public int getHeight()
    {
        return height;
    }

    /** The wizard's frame; null before the interface is initialized. */
    public abstract Frame getFrame();

    /** The Back, Next and Cancel (Finish) buttons. */
    public abstract NavigationController getNavigationController();
}
