package com.installshield.wizard.console;

import com.installshield.util.Progress;

/**
 * A console progress renderer that displays progress information as long as
 * there are messages to display. Messages are displayed as:
 *
 * <p>description - detail</p>
 *
 * A message is printed only when it differs from the previously printed one.
 */


public class DefaultProgressRendererConsoleImpl extends ConsoleProgressRendererImpl {
    /**
     * This starts empty, so the first non-empty message is always printed.
     */
    private String lastMsg = "";

    /**
     * Update the progress.
     *
     * @param progress The current progress state.
     */
    public void updateProgress(Progress progress) {
        StringBuffer statusMsg = new StringBuffer();
        // Whitespace-only parts are skipped, and " - " appears only when both parts are present.
        // For example, "Copying" and "a.txt" give "Copying - a.txt", while detail alone gives
        // "a.txt".
        if (progress.getStatusDescription().trim().length() > 0){
            statusMsg.append(progress.getStatusDescription());
        }
        if (progress.getStatusDetail().trim().length() > 0){
            if (statusMsg.length()>0)
                statusMsg.append(" - ");
            statusMsg.append(progress.getStatusDetail());
        }
        String msg = statusMsg.toString();

        // if message length zero, do nothing
        if ( msg.length() == 0 )
            return;
        // print message only if its not the same as last message
        if ( msg.equals(lastMsg))
            return;
        // Two blank lines separate each printed message from earlier output.
        getConsoleWizardUI().getTTY().printLine();     
        getConsoleWizardUI().getTTY().printLine();     
        getConsoleWizardUI().getTTY().printLine(msg);     

        // This is updated only when something was printed.
        lastMsg = msg;
    }
}
