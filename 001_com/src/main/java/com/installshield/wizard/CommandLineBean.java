package com.installshield.wizard;

/**
 * A startup bean that runs when its option stands on the command line; it gets the arguments
 * that follow the option.
 */
public abstract class CommandLineBean extends StartupBean
{
    public abstract CommandLineOption getOption();

    public abstract boolean execute( Wizard wizard, String[] optionArgs );

    /** Runs the bean if its option is among the wizard's arguments. */
    public void execute( Wizard wizard )
    {
        String[] args = wizard.getCommandLineArgs();
        String option = "-" + getOption().getName();
        for ( int i = 0; i < args.length; i++ )
        {
            if ( args[i].equals( option ) )
            {
                int end = i + 1;
                while ( end < args.length && !args[end].startsWith( "-" ) )
                {
                    end++;
                }
                String[] optionArgs = new String[end - i - 1];
                System.arraycopy( args, i + 1, optionArgs, 0, optionArgs.length );
                execute( wizard, optionArgs );
                return;
            }
        }
    }
}
