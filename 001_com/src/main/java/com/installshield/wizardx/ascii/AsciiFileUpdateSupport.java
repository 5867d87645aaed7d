package com.installshield.wizardx.ascii;

/**
 * What a text-file update works through: the owner's string resolution and log.
 */
public interface AsciiFileUpdateSupport
{
    void logEvent( Object source, String type, Object detail );

    String resolveString( String s );
}
