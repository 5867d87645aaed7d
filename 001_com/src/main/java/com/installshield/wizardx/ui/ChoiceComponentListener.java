package com.installshield.wizardx.ui;

import java.util.EventListener;

/**
 * Hears that the user selected or deselected an item of a ChoiceComponent.
 */
public interface ChoiceComponentListener extends EventListener
{
    void choiceComponentStateChanged( ChoiceComponentEvent event );
}
