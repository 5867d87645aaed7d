/*
 * Holds the wizard's bean hierarchy in two Hashtables keyed by bean: children maps each parent to
 * its ordered Vector of children, and parents maps each child back. The root is kept apart and has
 * no parent entry, so getParent gives null and getIndex gives -1 for it, as for any bean never
 * added.
 */
package com.installshield.wizard;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The beans of a wizard as a tree: a root sequence and each bean's children in order.
 */
public class WizardTree
{
    private WizardBean root;
    private Hashtable children = new Hashtable();
    private Hashtable parents = new Hashtable();

    public WizardTree( WizardBean root )
    {
        this.root = root;
    }

    public WizardBean getRoot()
    {
        return root;
    }

    public void add( WizardBean parent, WizardBean child )
    {
        // Adding the same child twice lists it twice under the parent, while parents keeps only
        // the last parent given.
        childList( parent ).addElement( child );
        parents.put( child, parent );
    }

    public WizardBean getParent( WizardBean bean )
    {
        return (WizardBean)parents.get( bean );
    }

    public Enumeration children( WizardBean bean )
    {
        return childList( bean ).elements();
    }

    public int getChildCount( WizardBean bean )
    {
        return childList( bean ).size();
    }

    public WizardBean getChildAt( WizardBean bean, int index )
    {
        // elementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to getChildCount
        // minus one.
        return (WizardBean)childList( bean ).elementAt( index );
    }

    public int getIndex( WizardBean bean )
    {
        WizardBean parent = getParent( bean );
        return parent == null ? -1 : childList( parent ).indexOf( bean );
    }

    /** The bean with this ID, searched depth first from the root; null if there is none. */
    public WizardBean findWizardBean( String beanId )
    {
        return find( root, beanId );
    }

    public WizardBean getBean( String beanId )
    {
        return findWizardBean( beanId );
    }

    private WizardBean find( WizardBean bean, String beanId )
    {
        // Pre-order search: a bean is checked before its children, and children in insertion
        // order, so with duplicate IDs the first one met is returned.
        if ( beanId.equals( bean.getBeanId() ) )
        {
            return bean;
        }
        for ( Enumeration e = children( bean ); e.hasMoreElements(); )
        {
            WizardBean found = find( (WizardBean)e.nextElement(), beanId );
            if ( found != null )
            {
                return found;
            }
        }
        return null;
    }

    private Vector childList( WizardBean bean )
    {
        // A bean not yet seen gets an empty list, stored on first query, so it reads as a leaf.
        Vector list = (Vector)children.get( bean );
        if ( list == null )
        {
            list = new Vector();
            children.put( bean, list );
        }
        return list;
    }
}
