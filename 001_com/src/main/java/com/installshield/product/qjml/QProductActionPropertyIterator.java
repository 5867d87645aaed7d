package com.installshield.product.qjml;

import com.installshield.qjml.QPropertyIterator;

/**
 * Walks the properties of a product action that its definition holds: all but its transient
 * install state, which only the running install uses.
 */
public class QProductActionPropertyIterator extends QPropertyIterator
{
    public QProductActionPropertyIterator()
    {
    }

    protected boolean skip( String name )
    {
        return name.equals( "transientInstallState" );
    }
}
