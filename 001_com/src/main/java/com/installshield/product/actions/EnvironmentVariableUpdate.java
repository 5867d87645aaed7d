/*
 * Install reads the variable's current value through the system utility service, joins the
 * resolved value onto it according to operation, and writes the result back. Uninstall reads the
 * variable again, drops every entry equal to the resolved value, and writes back what is left, or
 * deletes the variable when nothing is left. Both methods resolve the name and value the same way,
 * so uninstall removes the same text that install added. A ServiceException from the service
 * surfaces as a ProductException.
 */
package com.installshield.product.actions;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.SystemUtilService;

import java.util.StringTokenizer;

/**
 * Changes a system environment variable through the system utility service: operation 0 sets
 * it to the value, 1 puts the value in front of its entries, 2 after them (entries separated by
 * the path separator). Uninstall takes the value out again, or removes a variable it set.
 */
public class EnvironmentVariableUpdate extends ProductAction
{
    private String variableName = "";
    private String variableValue = "";
    private int operation = 0;

    public EnvironmentVariableUpdate()
    {
    }

    public String getVariableName()
    {
        return variableName;
    }

    public void setVariableName( String variableName )
    {
        this.variableName = variableName;
    }

    public String getVariableValue()
    {
        return variableValue;
    }

    public void setVariableValue( String variableValue )
    {
        this.variableValue = variableValue;
    }

    public int getOperation()
    {
        return operation;
    }

    public void setOperation( int operation )
    {
        this.operation = operation;
    }

    public void install( ProductActionSupport support ) throws ProductException
    {
        try
        {
            SystemUtilService system = (SystemUtilService)getService( "systemUtilService" );
            String name = resolveString( variableName );
            String value = resolveString( variableValue );
            String current = system.getEnvironmentVariable( name );
            // When the variable is unset or empty, the value is written as it is, so no stray
            // leading or trailing separator appears.
            if ( operation != 0 && current != null && current.length() > 0 )
            {
                // Only operation 1 prepends, and every other nonzero operation appends; with ':'
                // as separator, current "/usr/bin", value "/opt/x" and operation 1 give
                // "/opt/x:/usr/bin".
                value = operation == 1 ? value + System.getProperty( "path.separator" ) + current : current + System.getProperty( "path.separator" ) + value;
            }
            system.setEnvironmentVariable( name, value, 1 );
        }
        catch ( ServiceException e )
        {
            throw new ProductException( e );
        }
    }

    public void uninstall( ProductActionSupport support ) throws ProductException
    {
        try
        {
            SystemUtilService system = (SystemUtilService)getService( "systemUtilService" );
            String name = resolveString( variableName );
            String value = resolveString( variableValue );
            String current = system.getEnvironmentVariable( name );
            StringBuffer rest = new StringBuffer();
            // With operation 0 the loop stops before reading a token, so rest stays empty and the
            // variable is deleted; a missing variable is read as empty.
            for ( StringTokenizer t = new StringTokenizer( current == null ? "" : current, System.getProperty( "path.separator" ) ); operation != 0 && t.hasMoreTokens(); )
            {
                String entry = t.nextToken();
                // The match is exact, so every equal entry goes, including one that was already
                // there before install.
                if ( !entry.equals( value ) )
                {
                    // StringTokenizer skips empty entries, so "/opt/x::/usr/bin" minus "/opt/x"
                    // gives "/usr/bin".
                    rest.append( rest.length() > 0 ? System.getProperty( "path.separator" ) : "" ).append( entry );
                }
            }
            // This also holds when the removed value was the only entry.
            if ( rest.length() == 0 )
            {
                system.deleteEnvironmentVariable( name, 1 );
            }
            else
            {
                system.setEnvironmentVariable( name, rest.toString(), 1 );
            }
        }
        catch ( ServiceException e )
        {
            throw new ProductException( e );
        }
    }
}
