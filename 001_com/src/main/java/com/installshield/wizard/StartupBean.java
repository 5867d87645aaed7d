package com.installshield.wizard;

/**
 * A bean that runs when the wizard starts, before its user interface.
 */
public class StartupBean
{
    public StartupBean()
    {
    }

    public void execute( Wizard wizard )
    {
    }
}
