package com.installshield.product.qjml;

import com.installshield.product.ProductBean;
import com.installshield.product.ProductComponent;
import com.installshield.product.ProductComponentReference;
import com.installshield.product.ProductFeature;
import com.jxml.quick.access.QIterator;

/** 
 *  This class is used to iterate through the feature's children.  Only the
 * ProductComponent, ProductComponentReference and ProductFeature objects that
 * are direct children of the parent are returned; other children are skipped.
 */
public class QProductFeatureChildSelIterator implements QIterator {
    // instance data
    private ProductFeature parent;
    /**
     * -1 until setParent; clear resets it to 0, the first child.
     */
    private int curChildIndex;
    
    /**
     *  Constructs a new iterator.
     */
    public QProductFeatureChildSelIterator() {
        parent = null;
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
            // isComplete has bounded the index, so getChild only sees valid positions.
            ProductBean child = parent.getProductTree().getChild(parent,curChildIndex);

            if ((child instanceof ProductComponent) || (child instanceof ProductComponentReference) ||
                (child instanceof ProductFeature)) {

                return child;
            } else {
                // advance and try again
                getNext();
                // Recursion skips unwanted children one call at a time, so depth grows with the
                // run of consecutive skipped children; it ends with null past the last child.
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
    public ProductFeature getParent() {
        return parent;
    }

    /**
     *  Returns <code>true</code> if the iterator is complete.
     */
    public boolean isComplete() {
        // Needs a parent: unlike getCurrent, this method does not check for null. The count is
        // read on every call.
        int count = parent.getProductTree().getChildCount(parent);

        // Complete when the index is negative or at or past count; with 3 children, indices 0 to 2
        // are live and 3 ends iteration.
        return !((curChildIndex >= 0) && (curChildIndex < count));
    }
    
    /**
     *  This method sets the iteration parent.
     */
    public void setParent(ProductFeature parent) {
        this.parent = parent;
        clear();
    }
}
