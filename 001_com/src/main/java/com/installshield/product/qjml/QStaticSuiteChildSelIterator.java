package com.installshield.product.qjml;

import com.installshield.product.Product;
import com.installshield.product.ProductBean;
import com.installshield.product.StaticProductReference;
import com.installshield.product.StaticSuite;
import com.jxml.quick.access.QIterator;

/** 
 *  This class is used to iterate through the suite's children.  Only the
 * StaticProductReference and Product objects that are direct children of the
 * parent are returned; other children are skipped.
 */
public class QStaticSuiteChildSelIterator implements QIterator {
    // instance data
    private StaticSuite parent;
    private int curChildIndex;
    
    /**
     *  Constructs a new iterator.
     */
    public QStaticSuiteChildSelIterator() {
        parent = null;
        // -1 until setParent; clear resets it to 0, the first child.
        curChildIndex = -1;
    }
    
    /**
     *  This method clears the iterator.
     */
    public void clear() {
        curChildIndex = 0;
    }
    
    /**
     *  Gets the current object for this iterator.
     *  @return The current object.
     */
    public Object getCurrent() {
        if (parent == null) {
            return null;
        }
        
        if (!isComplete()) {
            ProductBean child = parent.getProductTree().getChild(parent,curChildIndex);
            // Product matches only by exact class, so subclasses of Product are skipped;
            // StaticProductReference matches any subtype.
            if ((child instanceof StaticProductReference) || (child.getClass() == Product.class)) {
                return child;
            } else {
                // advance and try again
                getNext();
                // Recursion skips unwanted children one call at a time; it ends with null once
                // past the last child.
                return getCurrent();
            }
        } else {
            return null;
        }
    }
    
    /**
     *  Advances to the next object.
     */
    public void getNext() {
        curChildIndex++;
    }

    /**
     *  Returns the iterator parent object.
     */
    public ProductBean getParent() {
        return parent;
    }

    /**
     *  Returns <code>true</code> if the iterator is complete.
     */
    public boolean isComplete() {
        // Needs a parent: unlike getCurrent, this method does not check for null. The count is
        // read on every call.
        int count = parent.getProductTree().getChildCount(parent);

        // With 2 children, indices 0 and 1 are live and 2 ends iteration.
        return !((curChildIndex >= 0) && (curChildIndex < count));
    }
    
    /**
     *  This method sets the iteration parent.
     */
    public void setParent(StaticSuite parent) {
        this.parent = parent;
        clear();
    }
}
