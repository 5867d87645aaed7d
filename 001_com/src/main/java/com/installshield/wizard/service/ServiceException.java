package com.installshield.wizard.service;

/**
 * A service call that failed; the code names the failure where the caller gives one.
 */
public class ServiceException extends Exception
{
    private int code;

    public ServiceException()
    {
    }

    public ServiceException( String message )
    {
        super( message );
    }

    public ServiceException( int code, String message )
    {
        super( message );
        this.code = code;
    }

    public ServiceException( Throwable cause )
    {
        super( cause.getMessage(), cause );
    }

    public int getCode()
    {
        return code;
    }
}
