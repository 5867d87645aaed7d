package com.jxml.quick;

/**
 * Stand-in for the QPE (parse exception) of the com.jxml.quick XML-to-Java binding library: a
 * binding failed at the context's place.
 */
public class QPE extends Exception
{
    public QPE( String message, QContext context )
    {
        super( context == null ? message : context + ": " + message );
    }

    public QPE( Exception cause, QContext context )
    {
        super( context == null ? String.valueOf( cause.getMessage() ) : context + ": " + cause.getMessage(), cause );
    }
}
