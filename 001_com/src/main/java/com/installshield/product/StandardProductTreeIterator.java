package com.installshield.product;

import java.util.Vector;

/**
 * Walks a product tree in install order: each bean before its children, children in order. With
 * includeInactive false, inactive beans and everything under them are passed over. The order is
 * read from the tree at each step, so beans added or removed meanwhile are seen.
 */
public class StandardProductTreeIterator implements FilteredProductTreeIterator
{
    private final ProductTree tree;
    private final boolean includeInactive;
    private final ProductBean begin = new Marker();
    private final ProductBean end = new Marker();
    private Vector filters = new Vector();

    public StandardProductTreeIterator( ProductTree tree, boolean includeInactive )
    {
        this.tree = tree;
        this.includeInactive = includeInactive;
    }

    public ProductBean begin()
    {
        return begin;
    }

    public ProductBean end()
    {
        return end;
    }

    public void addFilter( ProductBeanFilter filter )
    {
        filters.addElement( filter );
    }

    public void removeFilter( ProductBeanFilter filter )
    {
        filters.removeElement( filter );
    }

    public ProductBean getNext( ProductBean bean )
    {
        Vector beans = sequence();
        int start = bean == begin ? 0 : beans.indexOf( bean ) + 1;
        if ( start == 0 && bean != begin )
        {
            return end;
        }
        for ( int i = start; i < beans.size(); i++ )
        {
            if ( accepted( (ProductBean)beans.elementAt( i ) ) )
            {
                return (ProductBean)beans.elementAt( i );
            }
        }
        return end;
    }

    public ProductBean getPrevious( ProductBean bean )
    {
        Vector beans = sequence();
        int start = bean == end ? beans.size() - 1 : beans.indexOf( bean ) - 1;
        for ( int i = start; i >= 0; i-- )
        {
            if ( accepted( (ProductBean)beans.elementAt( i ) ) )
            {
                return (ProductBean)beans.elementAt( i );
            }
        }
        return begin;
    }

    private boolean accepted( ProductBean bean )
    {
        for ( int i = 0; i < filters.size(); i++ )
        {
            if ( !( (ProductBeanFilter)filters.elementAt( i ) ).accept( bean ) )
            {
                return false;
            }
        }
        return true;
    }

    /** The beans this iterator walks, in order. */
    protected Vector sequence()
    {
        Vector beans = new Vector();
        if ( tree.getRoot() != null )
        {
            walk( tree.getRoot(), beans );
        }
        return beans;
    }

    private void walk( ProductBean bean, Vector beans )
    {
        if ( !includeInactive && !bean.isActive() )
        {
            return;
        }
        beans.addElement( bean );
        for ( int i = 0; i < tree.getChildCount( bean ); i++ )
        {
            walk( tree.getChild( bean, i ), beans );
        }
    }

    protected ProductTree getTree()
    {
        return tree;
    }

    /** A position before the first bean or after the last. */
    private static class Marker extends ProductBean
    {
    }
}
