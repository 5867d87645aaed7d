package com.installshield.wizard;

import com.installshield.util.UserInputRequest;

/**
 * A user interface of the wizard: it shows panels and lets the user move through them.
 */
public interface WizardUI
{
    /** What the user chose on a panel. */
    int NEXT = 1;
    int BACK = 2;
    int CANCEL = 3;

    /** The name of the interface, as -console or -swing would give it. */
    String getName();

    void initialize( Wizard wizard );

    /**
     * Shows the panel and returns NEXT, BACK or CANCEL as the user chose; on the first panel
     * there is no Back, and on the last Cancel finishes.
     */
    int displayPanel( WizardPanel panel, WizardBeanEvent event, boolean first, boolean last );

    /**
     * Whether the interface has a view of the panel. A panel it has none of takes the path of a
     * run without an interface: it is not entered or shown, only executed, and its event has no
     * interface.
     */
    default boolean hasView( WizardPanel panel )
    {
        return true;
    }

    void displayUserMessage( String title, String message, int type );

    UserInputRequest userInputRequested( UserInputRequest request );

    void setBusy();

    void clearBusy();

    void shutdown();
}
