package com.installshield.qjml;

import com.jxml.quick.QContext;
import com.jxml.quick.QPE;
import com.jxml.quick.access.QIterator;
import com.jxml.quick.tf.QTargetFactory;

/**
 * How a definition reaches the properties of its objects: add sets a property read from the
 * definition on its parent (a place holder keeps those it has no setter for in its table), and
 * the iterator walks the properties to write out.
 */
public class QPropertyAccess
{
    public QPropertyAccess()
    {
    }

    public void add( Object parent, QTargetFactory targetFactory, Object obj, QContext context ) throws QPE
    {
        QProperty prop = (QProperty)obj;
        if ( prop.writeToParent( parent, context ) )
        {
            return;
        }
        if ( parent instanceof QPlaceHolder )
        {
            ( (QPlaceHolder)parent ).getPlaceHolderProperties().put( prop.getName(), prop.getType() != null ? prop.getValue( context ) : prop.getQText() );
            return;
        }
        throw new QPE( parent.getClass().getName() + " has no property " + prop.getName(), context );
    }

    public QIterator createIterator()
    {
        return new QPropertyIterator();
    }

    public void setIteratorParent( QIterator iterator, Object parent, QTargetFactory targetFactory, QContext context ) throws QPE
    {
        if ( !( iterator instanceof QPropertyIterator ) )
        {
            throw new QPE( "type mismatch: expected a property iterator", context );
        }
        ( (QPropertyIterator)iterator ).setParent( parent );
    }
}
