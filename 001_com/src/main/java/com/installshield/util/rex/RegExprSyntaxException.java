package com.installshield.util.rex;

/**
 * Thrown by Rex for a pattern that is not well formed.
 */
public class RegExprSyntaxException extends Exception
{
    public RegExprSyntaxException(String message)
    {
        super(message);
    }
}
