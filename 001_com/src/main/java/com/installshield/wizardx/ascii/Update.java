package com.installshield.wizardx.ascii;

import com.installshield.util.rex.RegExprSyntaxException;
import com.installshield.util.rex.Rex;
import com.installshield.wizard.WizardException;

/**
 * One change to a text file. The operation ADD adds the text as a line unless the file has that
 * line already; REPLACE puts the text in place of each line that the pattern (a Rex pattern,
 * matched against the whole line) matches; DELETE removes those lines; COMMENT puts the file's
 * comment characters in front of them. Pattern and text are resolved first.
 */
public class Update
{
    public static final int ADD = 0;
    public static final int REPLACE = 1;
    public static final int DELETE = 2;
    public static final int COMMENT = 3;

    private int operation = ADD;
    private String pattern = "";
    private String text = "";

    public int getOperation()
    {
        return operation;
    }

    public void setOperation( int operation )
    {
        this.operation = operation;
    }

    public String getPattern()
    {
        return pattern;
    }

    public void setPattern( String pattern )
    {
        this.pattern = pattern;
    }

    public String getText()
    {
        return text;
    }

    public void setText( String text )
    {
        this.text = text;
    }

    /** Warns when the update lacks what its operation needs. */
    public void verify( AsciiFileUpdateSupport support )
    {
        if ( operation == ADD ? text.length() == 0 : pattern.length() == 0 )
        {
            support.logEvent( this, "wrn", "update " + operation + " needs " + ( operation == ADD ? "a text" : "a pattern" ) );
        }
    }

    /** Applies the update; true if the file changed. */
    public boolean execute( ModifyFile file ) throws WizardException
    {
        String line = file.getSupport().resolveString( text );
        if ( operation == ADD )
        {
            for ( int i = 0; i < file.getLineCount(); i++ )
            {
                if ( file.getLine( i ).equals( line ) )
                {
                    return false;
                }
            }
            file.addLine( line );
            return true;
        }
        String p = file.getSupport().resolveString( pattern );
        boolean changed = false;
        try
        {
            for ( int i = 0; i < file.getLineCount(); i++ )
            {
                String current = file.getLine( i );
                String comment = file.getCommentChar();
                if ( !Rex.matches( current, p ) || operation == COMMENT && ( comment.length() == 0 || current.startsWith( comment ) )
                     || operation == REPLACE && current.equals( line ) )
                {
                    continue;
                }
                if ( operation == DELETE )
                {
                    file.removeLine( i-- );
                }
                else
                {
                    file.setLine( i, operation == COMMENT ? comment + current : line );
                }
                changed = true;
            }
        }
        catch ( RegExprSyntaxException e )
        {
            throw new WizardException( "bad pattern " + p + ": " + e.getMessage(), e );
        }
        return changed;
    }
}
