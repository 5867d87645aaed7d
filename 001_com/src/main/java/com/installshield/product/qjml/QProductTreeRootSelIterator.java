package com.installshield.product.qjml;

import com.installshield.product.DynamicSuite;
import com.installshield.product.Product;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTree;
import com.installshield.product.StaticSuite;
import com.jxml.quick.access.QIterator;

/** 
 *  This class is used as the default unstructured iterator.  It returns the
 *  tree's root node once if it is a DynamicSuite, StaticSuite or Product.
 */
public class QProductTreeRootSelIterator implements QIterator {
    // instance data
    private ProductTree tree;
    /**
     * True until setParent, so a fresh iterator yields nothing.
     */
    private boolean complete;
    
    /**
     *  Constructs a new iterator.
     */
    public QProductTreeRootSelIterator() {
        tree = null;
        complete = true;
    }
    
    /**
     *  This method clears the iterator.
     */
    public void clear() {
        complete = false;
    }
    
    /**
     *  Gets the current object for this iterator.
     *  @return The current object.
     */
    public Object getCurrent() {
        if (tree == null) {
            return null;
        }
        
        if (!isComplete()) {
            
            // The root is the only element; it is returned until getNext marks the iterator
            // complete.
            ProductBean root = tree.getRoot();
            if (root instanceof DynamicSuite) {
                return (DynamicSuite) root;
            } else if (root instanceof StaticSuite) {
                return (StaticSuite) root;
            } else if (root instanceof Product) {
                return (Product) root;
            } else { 
                // Any other root type yields null even though isComplete still reports false.
                return null;
            }
        } else {
            return null;
        }
    }
    
    /**
     *  Advances past the root, completing the iterator.
     */
    public void getNext() {
        complete = true;
    }

    /**
     *  Returns the iterator parent object.
     */
    public ProductTree getParent() {
        return tree;
    }

    /**
     *  Returns <code>true</code> if the iterator is complete.
     */
    public boolean isComplete() {
        return complete;
    }
    
    /**
     *  This method sets the iteration parent.
     */
    public void setParent(ProductTree tree) {
        this.tree = tree;
        // Setting a parent restarts iteration, so the root can be returned again.
        clear();
    }
}
