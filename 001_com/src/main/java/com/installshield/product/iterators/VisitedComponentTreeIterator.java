package com.installshield.product.iterators;

import com.installshield.product.FilteredProductTreeIterator;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductBeanFilter;
import com.installshield.product.ProductTree;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareObjectReference;

import java.util.Vector;

/**
 * Product tree iterator that records visited software objects and filters out
 * nodes whose parent has been visited more than once.
 *
 */
public class VisitedComponentTreeIterator implements FilteredProductTreeIterator, ProductBeanFilter {
 private FilteredProductTreeIterator iter;
 /**
  * Keys seen at least once; multipleVisits holds the subset seen twice or more, each key stored
  * only once.
  */
 private Vector firstVisits = new Vector();
 private Vector multipleVisits = new Vector();

 public VisitedComponentTreeIterator (FilteredProductTreeIterator iterator) {
   iter = iterator;
   // Registers this object as a filter on the wrapped iterator, so accept is applied to the nodes
   // that iterator walks.
   iter.addFilter(this);
 }

 /**
 * Determines if a product tree node (i.e., a SoftwareObjectNode or a SoftwareObjectReferenceNode)
 * has a parent which is a SoftwareObject or SoftwareObjectReference that has been visited
 * more than once; such nodes are rejected.
 */
  public boolean accept(ProductBean bean) {
    // True means the parent was visited more than once; the method returns the negation, so such
    // nodes are rejected.
    boolean result = false;
    ProductTree tree = bean.getProductTree();
    ProductBean parent = tree.getParent(bean);
	SoftwareObjectKey key = null;

    // Nodes with no parent, or whose parent is neither a SoftwareObject nor a
    // SoftwareObjectReference, are always accepted.
    if (parent != null) {
      if (parent instanceof SoftwareObject) {
		key = ((SoftwareObject)parent).getKey();
	  } else if (parent instanceof SoftwareObjectReference) {
		key = ((SoftwareObjectReference)parent).getKey();
	  }

	  if (key != null) {
	    if (multipleVisits.contains(key)) {
		  // key is involved in more than one visit
		  result = true;
		}
      }
    }

    return !result;
  }

  public void addFilter(ProductBeanFilter filter) {
    iter.addFilter(filter);
  }

  public ProductBean begin() {
    return iter.begin();
  }

  public ProductBean end() {
    return iter.end();
  }

  public ProductBean getNext(ProductBean bean) {
    // Visits are counted only as getNext moves forward; begin and getPrevious record nothing. The
    // tree is taken from bean, so bean must not be null.
    ProductBean next = iter.getNext(bean);
	SoftwareObject resolved = null;
    SoftwareObjectKey visit = null;
    SoftwareObjectKey key = null;
    ProductTree tree = bean.getProductTree();

    if (next instanceof SoftwareObject) {
	  key = ((SoftwareObject)next).getKey();
	  visit = key;
	} else if (next instanceof SoftwareObjectReference) {
	  key = ((SoftwareObjectReference)next).getKey();
	  // A reference counts as a visit to the object it resolves to, so reaching a component
	  // directly and through a reference counts twice. A key that does not resolve records
	  // nothing.
	  resolved = tree.resolveKey(key);
	  if (resolved != null) {
	    visit = resolved.getKey();
	  }
	}

	if (visit != null) {
      // determine how many times this component has been visited.  Simple case
	  // is if this is the first visit.  complicated case is if it is the second
	  // or later visit.
	  if (firstVisits.contains(visit)) {
	    // second visit and all subsequent visits are treated the same
		if (!multipleVisits.contains(visit)) {
		  multipleVisits.addElement(visit);
		}
	  } else {
	    // this is the first visit
		firstVisits.addElement(visit);
	  }
	}

	return next;
  }

  public ProductBean getPrevious(ProductBean bean) {
    return iter.getPrevious(bean);
  }

  public void removeFilter(ProductBeanFilter filter) {
    iter.removeFilter(filter);
  }
}
