package com.installshield.qjml;

import com.jxml.quick.access.QIterator;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.util.Vector;

/**
 * Walks the properties of an object that a definition writes out: each property the object can
 * both read and set, whose value differs from that of a new object of its class. Each is given
 * as a QProperty with its type and text (arrays comma separated); getValue gives the value.
 */
public class QPropertyIterator implements QIterator
{
    private Object parent;
    private Vector properties = new Vector();
    private Vector values = new Vector();
    private int current;

    public QPropertyIterator()
    {
    }

    public Object getParent()
    {
        return parent;
    }

    public void setParent( Object parent )
    {
        this.parent = parent;
        properties.removeAllElements();
        values.removeAllElements();
        Object fresh = null;
        try
        {
            fresh = parent.getClass().getDeclaredConstructor().newInstance();
        }
        catch ( Exception | LinkageError e )
        {
        }
        try
        {
            PropertyDescriptor[] pds = Introspector.getBeanInfo( parent.getClass(), Introspector.IGNORE_ALL_BEANINFO ).getPropertyDescriptors();
            for ( int i = 0; i < pds.length; i++ )
            {
                if ( pds[i].getReadMethod() == null || pds[i].getWriteMethod() == null || skip( pds[i].getName() ) )
                {
                    continue;
                }
                Object value = pds[i].getReadMethod().invoke( parent, new Object[0] );
                if ( value == null )
                {
                    continue;
                }
                Object defaultValue = fresh == null ? null : pds[i].getReadMethod().invoke( fresh, new Object[0] );
                String text = text( value );
                if ( defaultValue != null && text.equals( text( defaultValue ) ) && value.getClass() == defaultValue.getClass() )
                {
                    continue;
                }
                Class type = value.getClass();
                properties.addElement( new QProperty( pds[i].getName(), type.getName(), text ) );
                values.addElement( value );
            }
        }
        catch ( Exception e )
        {
            throw new IllegalStateException( parent.getClass().getName() + ": " + e );
        }
        clear();
    }

    /** Whether the named property is left out; none is here. */
    protected boolean skip( String name )
    {
        return false;
    }

    /** The value of the current property. */
    public Object getCurrentValue()
    {
        return isComplete() ? null : values.elementAt( current );
    }

    public void clear()
    {
        current = 0;
    }

    public Object getCurrent()
    {
        return isComplete() ? null : properties.elementAt( current );
    }

    public void getNext()
    {
        current++;
    }

    public boolean isComplete()
    {
        return current >= properties.size();
    }

    private static String text( Object value )
    {
        if ( value.getClass().isArray() )
        {
            StringBuffer b = new StringBuffer();
            for ( int i = 0; i < Array.getLength( value ); i++ )
            {
                b.append( i > 0 ? "," : "" ).append( Array.get( value, i ) );
            }
            return b.toString();
        }
        return String.valueOf( value );
    }
}
