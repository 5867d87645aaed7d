package com.installshield.product;

/**
 * A product action or product bean failed; the code names the failure where the thrower gives one.
 */
public class ProductException extends Exception
{
    private int code;

    public ProductException()
    {
    }

    public ProductException( String message )
    {
        super( message );
    }

    public ProductException( int code, String message )
    {
        super( message );
        this.code = code;
    }

    public ProductException( Exception cause )
    {
        super( cause.getMessage(), cause );
    }

    public int getCode()
    {
        return code;
    }
}
