package com.installshield.wizardx.ui;

/**
 * A view part that can also take part in a console run: consoleInteraction shows it on the
 * console and reads the user's answer into it.
 */
public interface ConsoleUIComponent
{
    void consoleInteraction();
}
