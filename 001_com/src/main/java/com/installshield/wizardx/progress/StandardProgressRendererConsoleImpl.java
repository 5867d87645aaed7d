package com.installshield.wizardx.progress;

import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.Progress;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.ConsoleProgressRendererImpl;

/**
 * (console mode) Renders the progress for StandardProgressRenderer.
 */
public class StandardProgressRendererConsoleImpl
    extends com.installshield.wizard.console.ConsoleProgressRendererImpl {

    /**
     * In accessibility mode, progress is reported once per 10%.
     */
    private final static int ACCESSIBLE_PERCENT_INTERVAL = 10;
    private int ticksPrinted = 0;
    private boolean printedGaugeToConsole = false;
    private String oldCaption = "";
    private boolean isStart = true;
    private boolean isProgressComplete = false;
    /**
     * The last 10% step reported. It starts at 0, so the first rise is to 10%.
     */
    private int currPercentMarker = 0;

    /**
     * Calculates the number of ticks to print, based on the current percent
     * complete and the number of ticks already printed.
     * @param percentComplete the percent complete currently being reported
     * @param percentPerTick percent of progress represented by one tick
     * @param ticksAlreadyPrinted the total number of ticks already printed for
     * progress
     * @return number of ticks to print to the console
     */
    private int calcTickCount(int percentComplete, int percentPerTick, int ticksAlreadyPrinted) {
        // For example, at 37% with 2% per tick there should be 18 ticks in total. With 10 already
        // printed, 8 more are printed. 100% gives 50 ticks. A lower percent gives a negative
        // count, and then nothing is printed.
        return (percentComplete / percentPerTick) - ticksPrinted;
    }

    /**
     * Indicates whether the installation is running in accessibility mode.
     * @return true if accessibility is enabled, false otherwise
     */
    private boolean inAccessibleMode() {
        if (getConsoleWizardUI().isAccessibilityEnabled()) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Prints progress to the console with an AT-friendly string.
     *
     * @param percent the progress marker in tens of percent
     */
    private void printAccessibleProgress(int percent) {
        // The marker is in tens, so marker 3 prints 30.
        getConsoleWizardUI().getTTY().printLine(
            LocalizedStringResolver.resolve(
                "com.installshield.wizard.i18n.WizardResources",
                "ConsoleProgressRenderer.accessibleComplete",
                new String[] { String.valueOf(percent * 10) })
        );
    }

    /**
     * Updates the display with the given progress.  How the progress is
     * displayed is determined by the renderer implementation.
     * @param prog the current progress
     */
    public void updateProgress(Progress prog) {
        // if redisplay flag set, allow the progress bar to restart
        if (!inAccessibleMode()) {
            // The redisplay flag clears the gauge state, so the header and ticks are drawn again
            // from 0.
            if (prog.getRedisplayProgress()) {
                printedGaugeToConsole = false;
                ticksPrinted = 0;
            }
        }

        TTYDisplay tty = getConsoleWizardUI().getTTY();

        String caption = prog.getStatusDescription();

        // see if the caption changed
        if (!oldCaption.equals(caption) && isStart && !printedGaugeToConsole) {
            // isStart lets this print only once. Later caption changes are printed only at
            // completion, below.
            tty.printLine();
            tty.printLine(caption);
            oldCaption = caption;
            isStart = false;
        }

        // decide where to start the progress gauge
        if (inAccessibleMode()) {
            if (!printedGaugeToConsole) {
                // nothing is printed until there is progress to report
                if (prog.getPercentComplete() != 0) {
                    tty.printLine();
                    printAccessibleProgress(0);
                    printedGaugeToConsole = true;
                }
            }
        }
        else {
            if (!printedGaugeToConsole) {
                // The header is printed at the first non-zero percent, so updates at 0% print
                // nothing.
                if (prog.getPercentComplete() != 0) {
                    tty.printLine();
                    tty.printLine();
                    // The header is 50 columns wide: one "|" per tick, at 2% per tick.
                    tty.printLine("|-----------|-----------|-----------|------------|");
                    tty.printLine("0%         25%         50%         75%        100%");
                    printedGaugeToConsole = true;
                }

            }
        }

        if (!inAccessibleMode()) {
            // update the progress gauge with the correct number of progress ticks
            int ticksToPrint = calcTickCount(prog.getPercentComplete(), 2, ticksPrinted);

            for (int i=0; i<ticksToPrint; i++) {
                tty.print("|");
                ticksPrinted++;
            }
        }
        else {
            // For example, 37% gives marker 3. Only rises are printed, so a jump from 10% to 40%
            // prints 40% alone.
            int newPercentMarker = prog.getPercentComplete() / ACCESSIBLE_PERCENT_INTERVAL;
            if (newPercentMarker > currPercentMarker) {
                printAccessibleProgress(newPercentMarker);
                currPercentMarker = newPercentMarker;
            }

        }

        // handle the final progress value
        if (prog.getPercentComplete() >= 100 && !oldCaption.equals(caption)) {
            // At 100% or more, the caption is printed again only if it differs from the last
            // caption printed.
            isProgressComplete = true;
            tty.printLine();
            tty.printLine();
            tty.printLine(caption);
            oldCaption = caption;
        }

        // unset the redisplay flag
        prog.setRedisplayProgress(false);
    }
}
