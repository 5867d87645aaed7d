/*
 * Steps through the non-sequence beans of a wizard tree, depth first in child order, skipping any
 * bean that a filter refuses. getNext and getPrevious rebuild the full order on each call and
 * locate the given bean by its position in that list. The begin and end markers stand before the
 * first bean and after the last.
 */
package com.installshield.wizard;

import java.util.Vector;

/**
 * Walks the wizard tree depth first, in child order, stopping at panels and actions that the
 * filters accept, with every sequence that holds them.
 */
public class StandardWizardTreeIterator implements FilteredWizardTreeIterator
{
    private WizardTree tree;
    private Vector filters = new Vector();
    /**
     * Each iterator has its own pair of markers, matched only by identity; getNext(begin) yields
     * the first accepted bean, and either direction returns a marker once no accepted bean
     * remains.
     */
    private final WizardBean begin = new Marker( this );
    private final WizardBean end = new Marker( this );

    public StandardWizardTreeIterator( WizardTree tree )
    {
        this.tree = tree;
    }

    public WizardBean begin()
    {
        return begin;
    }

    public WizardBean end()
    {
        return end;
    }

    public void addFilter( WizardBeanFilter filter )
    {
        filters.addElement( filter );
    }

    public void removeFilter( WizardBeanFilter filter )
    {
        filters.removeElement( filter );
    }

    public WizardBean getNext( WizardBean bean )
    {
        Vector order = order();
        // A bean missing from the order gives indexOf -1 and so i is 0; the check below then
        // answers end rather than restarting at the first bean.
        int i = bean == begin ? 0 : bean == end ? order.size() : order.indexOf( bean ) + 1;
        if ( i == 0 && bean != begin )
        {
            return end;
        }
        for ( ; i < order.size(); i++ )
        {
            if ( accepted( (WizardBean)order.elementAt( i ) ) )
            {
                return (WizardBean)order.elementAt( i );
            }
        }
        return end;
    }

    public WizardBean getPrevious( WizardBean bean )
    {
        Vector order = order();
        // For begin, or any bean missing from the order, indexOf is -1 and i becomes -2, so the
        // loop is skipped and begin is returned.
        int i = bean == end ? order.size() - 1 : order.indexOf( bean ) - 1;
        for ( ; i >= 0; i-- )
        {
            if ( accepted( (WizardBean)order.elementAt( i ) ) )
            {
                return (WizardBean)order.elementAt( i );
            }
        }
        return begin;
    }

    /** Whether the filters accept the bean and every sequence that holds it. */
    private boolean accepted( WizardBean bean )
    {
        // One refusal on the way up through getParent hides the bean, so refusing a sequence skips
        // every bean beneath it.
        for ( WizardBean b = bean; b != null; b = tree.getParent( b ) )
        {
            for ( int i = 0; i < filters.size(); i++ )
            {
                if ( !( (WizardBeanFilter)filters.elementAt( i ) ).accept( b ) )
                {
                    return false;
                }
            }
        }
        return true;
    }

    /** The panels and actions of the tree, depth first in child order. */
    private Vector order()
    {
        // Rebuilt per call, so tree changes show up at the next step.
        Vector order = new Vector();
        collect( tree.getRoot(), order );
        return order;
    }

    private void collect( WizardBean bean, Vector order )
    {
        if ( bean instanceof WizardSequence )
        {
            for ( java.util.Enumeration e = tree.children( bean ); e.hasMoreElements(); )
            {
                collect( (WizardBean)e.nextElement(), order );
            }
        }
        else
        {
            order.addElement( bean );
        }
    }

    private static class Marker extends WizardBean
    {
    	private final StandardWizardTreeIterator iterator;
        
    	Marker(StandardWizardTreeIterator iterator)
    	{
    		super();
    		this.iterator = iterator;
    	}
    }
}
