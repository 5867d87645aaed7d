package com.installshield.util;

/**
 * Takes log events: a source, a type ("err", "wrn", "msg1", "dbg", ...) and a message or a
 * Throwable.
 */
public interface Log
{
    void logEvent( Object source, String type, Object message );
}
