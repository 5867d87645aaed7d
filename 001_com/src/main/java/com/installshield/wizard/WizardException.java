package com.installshield.wizard;

/**
 * A wizard could not be had or run.
 */
public class WizardException extends Exception
{
    public WizardException( String message )
    {
        super( message );
    }

    public WizardException( String message, Throwable cause )
    {
        super( message, cause );
    }
}
