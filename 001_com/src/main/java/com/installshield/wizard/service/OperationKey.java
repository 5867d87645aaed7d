package com.installshield.wizard.service;

/**
 * Names a running or ended asynchronous operation, so a service can hand out its state.
 */
public class OperationKey
{
    private static int next = 1;

    private final int number;
    private final String name;

    OperationKey( String name )
    {
        synchronized ( OperationKey.class )
        {
            number = next++;
        }
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public boolean equals( Object o )
    {
        return o instanceof OperationKey && ( (OperationKey)o ).number == number;
    }

    public int hashCode()
    {
        return number;
    }

    public String toString()
    {
        return name + " #" + number;
    }
}
