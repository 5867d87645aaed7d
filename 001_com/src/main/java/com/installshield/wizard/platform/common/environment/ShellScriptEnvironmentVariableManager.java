package com.installshield.wizard.platform.common.environment;

import com.installshield.util.FileUtils;

/**
 * Keeps environment variables in a Bourne shell script that the user's login reads (e.g.
 * .profile): each variable is set and exported in the script's section. A value built on the
 * system's value ($NAME) falls back to the rest when the variable is empty at login. Before a
 * change the script is copied to NAME.bak beside it.
 */
public class ShellScriptEnvironmentVariableManager extends ScriptEnvironmentVariableManager
{
    public ShellScriptEnvironmentVariableManager( String scriptFile )
    {
        super( scriptFile );
    }

    public String getCommentString()
    {
        return "#";
    }

    protected String getEchoCommandString( String name )
    {
        return "$" + name;
    }

    protected String getBackupFileName( String parentDir, String name )
    {
        return FileUtils.createFileName( parentDir, name + ".bak" );
    }

    /**
     * NAME="value" and export NAME; when the value uses $NAME, an empty NAME at login takes the
     * value without it, e.g. if [ -n "$PATH" ]; then PATH="/opt/bin:$PATH"; else PATH="/opt/bin"; fi
     */
    protected String writeVariable( String name, String value, String valueWithoutEcho )
    {
        StringBuffer b = new StringBuffer();
        if ( value.equals( valueWithoutEcho ) )
        {
            b.append( name ).append( "=" ).append( quote( value ) );
        }
        else
        {
            b.append( "if [ -n \"" ).append( getEchoCommandString( name ) ).append( "\" ]; then " );
            b.append( name ).append( "=" ).append( quote( value ) ).append( "; else " );
            b.append( name ).append( "=" ).append( quote( valueWithoutEcho ) ).append( "; fi" );
        }
        b.append( lineSeparator ).append( "export " ).append( name );
        return b.toString();
    }

    /** In double quotes, so $NAME is expanded; backslash, quote and backquote are escaped. */
    private static String quote( String value )
    {
        StringBuffer b = new StringBuffer( "\"" );
        for ( int i = 0; i < value.length(); i++ )
        {
            char c = value.charAt( i );
            if ( c == '\\' || c == '"' || c == '`' )
            {
                b.append( '\\' );
            }
            b.append( c );
        }
        return b.append( '"' ).toString();
    }
}
