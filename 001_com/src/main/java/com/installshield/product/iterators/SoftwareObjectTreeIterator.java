/*
 * Filters another product tree iterator so that stepping forward or back lands only on software
 * objects or references to them. begin and end are the wrapped iterator's own sentinels, passed
 * through unchanged.
 */
package com.installshield.product.iterators;

import com.installshield.product.ProductBean;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectReference;

/**
 * Walks what another product tree iterator walks, passing over all but software objects and
 * references to them.
 */
public class SoftwareObjectTreeIterator implements ProductTreeIterator
{
    private ProductTreeIterator iterator;

    public SoftwareObjectTreeIterator( ProductTreeIterator iterator )
    {
        this.iterator = iterator;
    }

    public ProductBean begin()
    {
        return iterator.begin();
    }

    public ProductBean end()
    {
        return iterator.end();
    }

    public ProductBean getNext( ProductBean bean )
    {
        ProductBean next = iterator.getNext( bean );
        // Skips rejected beans until one is accepted or end() is reached; end() is returned
        // without checking it.
        while ( next != iterator.end() && !accepted( next ) )
        {
            next = iterator.getNext( next );
        }
        return next;
    }

    public ProductBean getPrevious( ProductBean bean )
    {
        ProductBean previous = iterator.getPrevious( bean );
        // Stepping back stops at begin() whether or not that bean is accepted.
        while ( previous != iterator.begin() && !accepted( previous ) )
        {
            previous = iterator.getPrevious( previous );
        }
        return previous;
    }

    private static boolean accepted( ProductBean bean )
    {
        return bean instanceof SoftwareObject || bean instanceof SoftwareObjectReference;
    }
}
