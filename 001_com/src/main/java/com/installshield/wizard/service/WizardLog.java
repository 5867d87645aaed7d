/*
 * Filters events by type against eventsLogged and writes the accepted ones to a PrintStream, which
 * is System.err by default. logEvent is synchronized, so one event's println and flush finish
 * before another event's begin.
 */
package com.installshield.wizard.service;

import com.installshield.util.Log;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Date;

/**
 * The wizard's log. Events of the types it logs are written, one line each with their time,
 * type and source, while its output is enabled. A subclassed type such as "dbg.platform" is
 * logged when its main type is.
 */
public class WizardLog implements Log
{
    /**
     * By default only the types "err", "wrn" and "msg1" are logged.
     */
    private String[] eventsLogged = { "err", "wrn", "msg1" };
    private boolean logOutputEnabled = true;
    private PrintStream out = System.err;

    public static String subclassEvent( String type, String subtype )
    {
        return type + "." + subtype;
    }

    public String[] getEventsLogged()
    {
        return eventsLogged;
    }

    public void setEventsLogged( String[] eventsLogged )
    {
        this.eventsLogged = eventsLogged;
    }

    public void setLogOutputEnabled( boolean logOutputEnabled )
    {
        this.logOutputEnabled = logOutputEnabled;
    }

    public void setOutput( PrintStream out )
    {
        this.out = out;
    }

    /**
     * Matches either the full type or the part before the first dot. "dbg.platform" is logged when
     * "dbg" or "dbg.platform" is listed, but listing "dbg.platform" does not log plain "dbg".
     */
    public boolean isLogged( String type )
    {
        int dot = type.indexOf( '.' );
        String main = dot < 0 ? type : type.substring( 0, dot );
        return Arrays.asList( eventsLogged ).contains( type ) || Arrays.asList( eventsLogged ).contains( main );
    }

    public synchronized void logEvent( Object source, String type, Object message )
    {
        if ( !logOutputEnabled || !isLogged( type ) )
        {
            return;
        }
        String text;
        // A Throwable is written as its trimmed stack trace, so one event can span several lines.
        if ( message instanceof Throwable )
        {
            StringWriter trace = new StringWriter();
            ( (Throwable)message ).printStackTrace( new PrintWriter( trace ) );
            text = trace.toString().trim();
        }
        else
        {
            text = String.valueOf( message );
        }
        // A String source is written as it is and any other source as its class name; a null
        // source leaves the field empty.
        String name = source == null ? "" : source instanceof String ? (String)source : source.getClass().getName();
        out.println( "(" + new Date() + "), " + type + ", " + name + ", " + text );
        out.flush();
    }
}
