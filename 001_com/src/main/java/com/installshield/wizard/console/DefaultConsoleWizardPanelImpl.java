package com.installshield.wizard.console;

import com.installshield.util.TTYDisplay;

/**
 * This utility class performs some default console wizard operations where
 * appropriate.  Subclasses must implement the consoleInteraction() method for 
 * any behavior beyond that described below.
 * <p>
 * The behaviors provided by default are as follows:
 *
 * <ol>
 * <li>All text returned by <code>getPanel().getDescription()</code> is printed
 * after the superclass interaction has run, if it is not empty.</li>
 * </ol>
 */
public class DefaultConsoleWizardPanelImpl extends ConsoleWizardPanelImpl {

    /**
     * This implementation calls the superclass interaction, then displays the
     * description followed by an empty line.
     *
     * @param tty the TTYDisplay for console interaction.
     */
    protected void consoleInteraction(TTYDisplay tty) {
        // The superclass output comes first, so the description always follows it.
        super.consoleInteraction(tty);
        
        String description = resolveString(getPanel().getDescription());
        // An empty resolved description prints nothing, not even the blank line.
        if ( description.length() > 0 ) {
            tty.printLine(description);
            tty.printLine();
        }
    }
}
