/*
 * Routes log4j events into the wizard log. Each event is formatted with the pattern layout, its
 * level is mapped to a tag, and the result is handed to logEvent on SetupLogWizardAction._ws, so
 * that field has to be set before any event arrives.
 */
package com.sybase.ismp.ase.wizardbean;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.Priority;
import org.apache.log4j.spi.LoggingEvent;

public class Log4jAppender extends AppenderSkeleton {
    private PatternLayout _pa;

    public Log4jAppender() {

        setName("Log4jAppender");

        // Puts each message on a new tab-indented line after the last two parts of the logger
        // name, e.g. logger a.b.c gives "(b.c) - text".
        _pa = new PatternLayout("\n\t(%c{2}) - %m");
        this.setLayout(_pa);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.apache.log4j.AppenderSkeleton#append(org.apache.log4j.spi.LoggingEvent)
     */
    public final void append(LoggingEvent le) {

        Level level = le.getLevel();
        String tag = "msg2";

        // FATAL and ERROR map to err, WARN to wrn, and every other level, such as INFO or DEBUG,
        // to sis.
        if (level.equals(Priority.FATAL)) {
            tag = "err";
        } else if (level.equals(Priority.ERROR)) {
            tag = "err";
        } else if (level.equals(Priority.WARN)) {
            tag = "wrn";
        } else {
            tag = "sis";
        }

        String message = getLayout().format(le);

        SetupLogWizardAction._ws.logEvent(this, tag, message);

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.apache.log4j.Appender#close()
     */
    public void close() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.apache.log4j.AppenderSkeleton#requiresLayout()
     */
    public final boolean requiresLayout() {
        // true so that append formats with the layout set in the constructor.
        return true;
    }
}
