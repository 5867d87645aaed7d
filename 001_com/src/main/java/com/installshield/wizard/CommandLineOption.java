package com.installshield.wizard;

/**
 * A command-line option, named without its leading '-'.
 */
public class CommandLineOption
{
    private String name;

    public CommandLineOption( String name )
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
