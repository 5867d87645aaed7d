/*
 * resolveString scans for '$' followed by one of the seven letters and '('. It finds the matching
 * ')' by counting depth and resolves the inner text first, by recursion, so nested expressions
 * feed the outer one. evaluate then picks the result by letter. $P and $W need the optional
 * PropertyResolver, $D uses the wizard's file service, and the five-argument overload hands the
 * whole work to services.resolveString.
 */
package com.installshield.util;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.file.FileService;

import java.io.File;
import java.util.Vector;

/**
 * Resolves the installer's string expressions, innermost first:
 * $L(bundle,key[,arg...]) a localized text, $P([beanId.]property) a product bean property,
 * $W(beanId.property) a wizard bean property, $E(VAR) an environment variable,
 * $D(name) a named directory, $J(property) a Java system property and $N(path) a path in the
 * native form. Text outside expressions is kept as it is.
 */
public class StringResolverUtil
{
    /** What resolves $P and $W; the wizard sets it. */
    public interface PropertyResolver
    {
        /**
         * Gets the inner text of $P(...) after inner expressions are resolved and the result is
         * trimmed.
         */
        String resolveProductProperty( String expression );

        String resolveWizardProperty( String expression );
    }

    /** Resolves the value of a bean's property, e.g. at build time; bean and context own it. */
    public static String resolveString( String value, String propertyName, Object bean, Object context, WizardServices services )
    {
        // Only value and services decide the result. The property name, bean and context are not
        // used here.
        return services.resolveString( value );
    }

    public static String resolveString( WizardServices services, String s )
    {
        // Without a PropertyResolver, $P and $W expressions resolve to "".
        return resolveString( services, s, null );
    }

    public static String resolveString( WizardServices services, String s, PropertyResolver properties )
    {
        if ( s == null )
        {
            // Null gives null, and "" gives "".
            return null;
        }
        StringBuffer out = new StringBuffer();
        int i = 0;
        while ( i < s.length() )
        {
            int start = s.indexOf( '$', i );
            // The text is kept as it is when no '$' remains, when the '$' is too near the end, or
            // when it is not followed by a known letter and '('. "cost $5" and "$X(a)" stay
            // unchanged.
            if ( start < 0 || start + 2 >= s.length() || s.charAt( start + 2 ) != '('
                 || "LPWEDJN".indexOf( s.charAt( start + 1 ) ) < 0 )
            {
                // Copies up to and including this '$' and goes on after it. "$$J(k)" keeps the
                // first '$' and resolves the second.
                int next = start < 0 ? s.length() : start + 1;
                out.append( s.substring( i, next ) );
                i = next;
                continue;
            }
            int end = matchingParen( s, start + 2 );
            if ( end < 0 )
            {
                // Without a matching ')' the rest is copied literally, with any later expressions
                // left unresolved.
                out.append( s.substring( i ) );
                break;
            }
            out.append( s.substring( i, start ) );
            // "$L(b,$J(key))" first resolves $J(key) and then uses its value as the key.
            String inner = resolveString( services, s.substring( start + 3, end ), properties );
            out.append( evaluate( services, s.charAt( start + 1 ), inner, properties ) );
            i = end + 1;
        }
        return out.toString();
    }

    private static int matchingParen( String s, int open )
    {
        // For "$L(a(b)c)" the depth goes 1, 2, 1, 0, and the last ')' is returned. Parentheses in
        // plain text are counted too.
        int depth = 0;
        for ( int i = open; i < s.length(); i++ )
        {
            if ( s.charAt( i ) == '(' )
            {
                depth++;
            }
            else if ( s.charAt( i ) == ')' && --depth == 0 )
            {
                return i;
            }
        }
        return -1;
    }

    private static String evaluate( WizardServices services, char kind, String arg, PropertyResolver properties )
    {
        switch ( kind )
        {
            case 'L':
            {
                // Splits at every comma, including commas inside resolved inner values. "b, k, x"
                // gives bundle "b", key "k" and args {"x"}.
                String[] parts = split( arg );
                if ( parts.length < 2 )
                {
                    // "$L(onlyBundle)" gives "onlyBundle".
                    return arg;
                }
                String[] args = new String[parts.length - 2];
                System.arraycopy( parts, 2, args, 0, args.length );
                // With no extra arguments args is empty but not null, so the pattern still goes
                // through MessageFormat and its quote and brace rules.
                return LocalizedStringResolver.resolve( parts[0], parts[1], args );
            }
            case 'E':
            {
                String value = System.getenv( arg.trim() );
                return value == null ? "" : value;
            }
            case 'J':
                return System.getProperty( arg.trim(), "" );
            case 'D':
                try
                {
                    // If the service is not available, the error is logged as "err" and "" is
                    // returned.
                    return ( (FileService)services.getService( "fileService" ) ).getNamedDirectory( arg.trim() );
                }
                catch ( ServiceException e )
                {
                    services.logEvent( StringResolverUtil.class, "err", e );
                    return "";
                }
            case 'N':
                // Both slash kinds become File.separatorChar. Where it is '\\', "a/b" gives
                // "a\\b"; where it is '/', "a\\b" gives "a/b".
                return arg.replace( '/', File.separatorChar ).replace( File.separatorChar == '/' ? '\\' : '/', File.separatorChar );
            case 'P':
                return properties == null ? "" : properties.resolveProductProperty( arg.trim() );
            case 'W':
                return properties == null ? "" : properties.resolveWizardProperty( arg.trim() );
            default:
                return arg;
        }
    }

    private static String[] split( String arg )
    {
        Vector parts = new Vector();
        // The loop runs to arg.length() inclusive so the last part is added. "a,,b" gives {"a",
        // "", "b"} and "" gives {""}.
        for ( int i = 0, start = 0; i <= arg.length(); i++ )
        {
            if ( i == arg.length() || arg.charAt( i ) == ',' )
            {
                parts.addElement( arg.substring( start, i ).trim() );
                start = i + 1;
            }
        }
        String[] a = new String[parts.size()];
        parts.copyInto( a );
        return a;
    }
}
