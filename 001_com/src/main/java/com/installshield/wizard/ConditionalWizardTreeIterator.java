package com.installshield.wizard;

/**
 * The <code>ConditionalWizardTreeIterator</code> iterates the beans in a wizard tree,
 * returning only those beans whose conditions are met.
 * For example:
 * <pre>
 * ConditionalWizardTreeIterator cwti = new ConditionalWizardTreeIterator(productService.getTreeIterator());
 * for (WizardBean wb = cwti.begin(); wb != cwti.end(); wb = cwti.getNext(wb)) {
 *   System.out.println( wb.getClass().getName() + " : " + wb.conditionsMet());
 * }
 * </pre>
 * <p>
 * In the code snippet above, the iteration will omit any beans that do not have all their conditions met.
 * <p>
 */
public class ConditionalWizardTreeIterator implements FilteredWizardTreeIterator, WizardBeanFilter {
    private FilteredWizardTreeIterator iter;
    
    /**
     * Create an iterator with the specified <CODE>iter</CODE> as a base.
     * On iterations, this class will omit elements who do not have all of
     * their conditions true.
     * @param iter the iterator to use for iterating the tree
     */
    public ConditionalWizardTreeIterator(FilteredWizardTreeIterator iter) {
	// Registering itself makes the wrapped iterator skip beans with unmet conditions from now on,
	// for every user of that iterator.
	this.iter = iter;
	iter.addFilter(this);
    }
    
    /** 
     * The filtering method.
     * @param bean the bean in question
     * @return true if the bean's conditions are all met
     */
    public boolean accept(WizardBean bean) {
	return bean.conditionsMet();
    }
    
    /**
     * Adds the filter to the underlying iterator.
     * @param filter the filter to add
     */
    public void addFilter(WizardBeanFilter filter) {
	// The filter goes on the wrapped iterator, next to this object's condition filter.
	iter.addFilter(filter);
    }    

    /**
     * Returns the "first" bean in the tree.
     */
    public WizardBean begin() {
	return iter.begin();
    }
    
    /**
     * Returns the end of the iteration.
     */
    public WizardBean end() {
	return iter.end();
    }

    /**
     * Returns the next bean in the tree. If b is the last bean in the tree or the end token, then the end token is returned.
     */
    public WizardBean getNext(WizardBean b) {
	// Skipping of unmet beans comes from the filter registered in the constructor, not from this
	// method.
	return iter.getNext(b);
    }
    
    /**
     * Returns the bean that comes before b in the tree, and ignores any beans that have any conditions that are not met.
     */
    public WizardBean getPrevious(WizardBean b) {
	return iter.getPrevious(b);
    }
    
    /**
     * Removes the filter from the bean filters.
     * @param filter the filter to remove
     */
    public void removeFilter(WizardBeanFilter filter) {
	// Passing this object removes the condition filter, after which beans with unmet conditions
	// are returned too.
	iter.removeFilter(filter);
    }
}
