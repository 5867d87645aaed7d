package com.installshield.wizard.platform.common.environment;

import java.io.IOException;

/**
 * Keeps the environment variables of a system somewhere that lasts (a script file, the
 * registry, ...): a subclass reads them in initializeImpl, gets, sets and deletes them, and
 * writes the changes out in makeUpdatePersistent. Appending or prepending to a variable that
 * is not kept yet starts from the echo string (e.g. $PATH), so the system's value is kept in
 * front of or behind the new one when the variable is next set.
 */
public abstract class GenericEnvironmentVariableManager
{
    private boolean initialized = false;

    public GenericEnvironmentVariableManager()
    {
    }

    /** Reads the variables in, once. */
    public void initialize() throws IOException
    {
        if ( !initialized )
        {
            initializeImpl();
            initialized = true;
        }
    }

    protected abstract void initializeImpl() throws IOException;

    public abstract String getVariable( String name );

    public abstract void setVariable( String name, String value );

    public abstract void deleteVariable( String name );

    public abstract boolean variableExists( String name );

    public abstract void makeUpdatePersistent() throws IOException;

    /** What starts a comment line in the system's scripts. */
    public abstract String getCommentString();

    /** What gives the variable's value in the system's scripts, e.g. $NAME or %NAME%. */
    protected abstract String getEchoCommandString( String name );

    /** Puts the value behind the variable's entries, separated by delim. */
    public void appendVariable( String name, String varValue, String delim )
    {
        String current = currentValue( name );
        setVariable( name, current.length() == 0 ? varValue : current + text( delim ) + varValue );
    }

    /** Puts the value in front of the variable's entries, separated by delim. */
    public void prependVariable( String name, String varValue, String delim )
    {
        String current = currentValue( name );
        setVariable( name, current.length() == 0 ? varValue : varValue + text( delim ) + current );
    }

    /** Takes out the last entry that is the value, as appendVariable put it. */
    public void unAppendVariable( String name, String varValue, String delim )
    {
        String current = getVariable( name );
        if ( current == null )
        {
            return;
        }
        String d = text( delim );
        if ( current.equals( varValue ) )
        {
            setVariable( name, "" );
        }
        else if ( current.endsWith( d + varValue ) )
        {
            setVariable( name, current.substring( 0, current.length() - d.length() - varValue.length() ) );
        }
        else
        {
            int at = current.lastIndexOf( d + varValue + d );
            if ( at >= 0 )
            {
                setVariable( name, current.substring( 0, at ) + current.substring( at + d.length() + varValue.length() ) );
            }
        }
    }

    /** Takes out the first entry that is the value, as prependVariable put it. */
    public void unPrependVariable( String name, String varValue, String delim )
    {
        String current = getVariable( name );
        if ( current == null )
        {
            return;
        }
        String d = text( delim );
        if ( current.equals( varValue ) )
        {
            setVariable( name, "" );
        }
        else if ( current.startsWith( varValue + d ) )
        {
            setVariable( name, current.substring( varValue.length() + d.length() ) );
        }
        else
        {
            int at = current.indexOf( d + varValue + d );
            if ( at >= 0 )
            {
                setVariable( name, current.substring( 0, at ) + current.substring( at + d.length() + varValue.length() ) );
            }
        }
    }

    /** The kept value, or the echo string of the system's value when the variable is not kept. */
    private String currentValue( String name )
    {
        String current = variableExists( name ) ? getVariable( name ) : getEchoCommandString( name );
        return current == null ? "" : current;
    }

    private static String text( String s )
    {
        return s == null ? "" : s;
    }
}
