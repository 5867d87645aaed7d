/*
 * Keeps one selection flag per option and runs a prompt loop that prints the caption and each
 * option as "n. [x] text", then reads a number. In single select a valid number selects that
 * option and ends the loop. In multi-select it toggles the option and 0 ends. Any answer that is
 * not a number, or is out of range, prints the list again.
 */
package com.installshield.wizard.console;

import com.installshield.util.TTYDisplay;

/**
 * A numbered list of options on the console, of which the user picks one (or, with
 * multi-select, toggles several until done).
 */
public class ConsoleChoice
{
    private String caption = "";
    private String[] options = new String[0];
    private boolean multiSelect;
    /**
     * Same length as options; setOptions replaces it, which clears every selection.
     */
    private boolean[] selected = new boolean[0];

    public ConsoleChoice()
    {
    }

    public void setCaption( String caption )
    {
        this.caption = caption;
    }

    public void setOptions( String[] options )
    {
        this.options = options;
        selected = new boolean[options.length];
    }

    public void setMultiSelect( boolean multiSelect )
    {
        this.multiSelect = multiSelect;
    }

    /** Selects the option at index; in single select, only it. */
    public void setSelected( int index )
    {
        if ( !multiSelect )
        {
            // Single select first clears all flags, so an index out of range leaves nothing
            // selected; in multi-select such an index changes nothing.
            selected = new boolean[options.length];
        }
        if ( index >= 0 && index < options.length )
        {
            selected[index] = true;
        }
    }

    /**
     * The lowest selected index, or -1 when none is selected.
     */
    public int getSelectedIndex()
    {
        for ( int i = 0; i < selected.length; i++ )
        {
            if ( selected[i] )
            {
                return i;
            }
        }
        return -1;
    }

    public void consoleInteraction( TTYDisplay tty )
    {
        while ( true )
        {
            if ( caption.length() > 0 )
            {
                tty.printLine( caption );
                tty.printLine();
            }
            for ( int i = 0; i < options.length; i++ )
            {
                tty.printLine( "  " + ( i + 1 ) + ". [" + ( selected[i] ? "x" : " " ) + "] " + options[i] );
            }
            tty.printLine();
            int current = getSelectedIndex();
            // The default answer is "0" in multi-select; in single select it is the current
            // selection's number, or 1 when nothing is selected (index 2 gives "3").
            String answer = tty.prompt( "1-" + options.length + ( multiSelect ? ", 0 when done" : "" ),
                                        multiSelect ? "0" : current < 0 ? "1" : String.valueOf( current + 1 ) );
            int n;
            try
            {
                n = Integer.parseInt( answer.trim() );
            }
            catch ( NumberFormatException e )
            {
                // An answer that is not a number starts the loop again and shows the list again.
                continue;
            }
            if ( multiSelect && n == 0 )
            {
                return;
            }
            // An out-of-range number, such as 0 in single select or 5 of 4 options, also repeats
            // the loop.
            if ( n >= 1 && n <= options.length )
            {
                if ( multiSelect )
                {
                    selected[n - 1] = !selected[n - 1];
                }
                else
                {
                    setSelected( n - 1 );
                    return;
                }
            }
        }
    }
}
