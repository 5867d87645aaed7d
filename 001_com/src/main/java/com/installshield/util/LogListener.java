package com.installshield.util;

/**
 * Hears the events logged to a log it listens to.
 */
public interface LogListener
{
    void eventLogged( Object source, String type, Object message );
}
