package com.installshield.util;

/**
 * Thrown when an object refuses a requested change, e.g. a product tree that does not accept a
 * bean.
 */
public class OperationRejectedException extends Exception
{
    public OperationRejectedException()
    {
        super();
    }

    public OperationRejectedException(String message)
    {
        super(message);
    }
}
