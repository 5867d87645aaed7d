package com.jxml.quick;

/**
 * Stand-in for the QContext of the com.jxml.quick XML-to-Java binding library, which the
 * installer's qjml hooks name: where in a document the binding is, for error messages.
 */
public class QContext
{
    private String location;

    public QContext( String location )
    {
        this.location = location;
    }

    public String toString()
    {
        return location;
    }
}
