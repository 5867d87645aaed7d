package com.installshield.qjml;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardException;
import com.jxml.quick.QContext;
import com.jxml.quick.QPE;

import java.lang.reflect.Array;
import java.util.StringTokenizer;

/**
 * One property of an object in a definition: its name, the name of its type (null when the
 * definition gives only text) and its text. Written to an object, it is set by name through
 * Wizard.setBeanProperty, as -W and -P options are.
 */
public class QProperty
{
    private String name;
    private String type;
    private String text;

    public QProperty( String name, String type, String text )
    {
        this.name = name;
        this.type = type;
        this.text = text;
    }

    public String getName()
    {
        return name;
    }

    /** The name of the value's class, or null. */
    public Object getType()
    {
        return type;
    }

    /** The text as the definition gives it. */
    public Object getQText()
    {
        return text;
    }

    /** The value as an object of its type: the text itself when there is no type. */
    public Object getValue( QContext context ) throws QPE
    {
        if ( type == null || type.equals( String.class.getName() ) )
        {
            return text;
        }
        try
        {
            return convert( text, Class.forName( type ) );
        }
        catch ( Exception e )
        {
            throw new QPE( e, context );
        }
    }

    /** Sets the property on the object; false when the object has no such property. */
    public boolean writeToParent( Object parent, QContext context ) throws QPE
    {
        if ( !hasProperty( parent, name ) )
        {
            return false;
        }
        try
        {
            Wizard.setBeanProperty( parent, name, text );
            return true;
        }
        catch ( WizardException e )
        {
            throw new QPE( e, context );
        }
    }

    static boolean hasProperty( Object bean, String name )
    {
        try
        {
            java.beans.PropertyDescriptor[] pds = java.beans.Introspector.getBeanInfo( bean.getClass(), java.beans.Introspector.IGNORE_ALL_BEANINFO ).getPropertyDescriptors();
            for ( int i = 0; i < pds.length; i++ )
            {
                if ( pds[i].getName().equals( name ) && pds[i].getWriteMethod() != null )
                {
                    return true;
                }
            }
        }
        catch ( java.beans.IntrospectionException e )
        {
        }
        return false;
    }

    private static Object convert( String value, Class c ) throws Exception
    {
        if ( c == Boolean.class || c == boolean.class )
        {
            return Boolean.valueOf( value.trim() );
        }
        if ( c == Integer.class || c == int.class )
        {
            return Integer.valueOf( value.trim() );
        }
        if ( c == Long.class || c == long.class )
        {
            return Long.valueOf( value.trim() );
        }
        if ( c.isArray() )
        {
            StringTokenizer t = new StringTokenizer( value, "," );
            Object a = Array.newInstance( c.getComponentType(), t.countTokens() );
            for ( int i = 0; t.hasMoreTokens(); i++ )
            {
                Array.set( a, i, convert( t.nextToken().trim(), c.getComponentType() ) );
            }
            return a;
        }
        if ( c == String.class )
        {
            return value;
        }
        return c.getConstructor( new Class[] { String.class } ).newInstance( new Object[] { value } );
    }
}
