/*
 * Wraps another filtered wizard tree iterator and adds itself to that iterator's filters, so each
 * bean is tested with immutableConditionsMet() rather than conditionsMet(). Calls to begin, end,
 * getNext, getPrevious and filter changes all go to the wrapped iterator, which holds the only
 * filter list.
 */
package com.installshield.wizard.iterators;

import com.installshield.wizard.FilteredWizardTreeIterator;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanFilter;

public class ImmutableConditionalWizardTreeIterator implements FilteredWizardTreeIterator,
WizardBeanFilter {

	private FilteredWizardTreeIterator iter;

	public ImmutableConditionalWizardTreeIterator(FilteredWizardTreeIterator iter) {
		this.iter = iter;
		// The filter is registered in the constructor, so it is already in place before the first
		// begin or getNext call.
		iter.addFilter(this);
	}

        /**
         * Implementation of WizardBeanFilter interface
         */
        public boolean accept(WizardBean bean) {
            return bean.immutableConditionsMet();
        }

        /**
         * Implementation of FilteredWizardTreeIterator interface
         */
	public void addFilter(WizardBeanFilter filter) {
            // Filters added here go onto the wrapped iterator's list, beside this object, not onto
            // a separate list.
            iter.addFilter(filter);
	}

        /**
         * Implementation of WizardTreeIterator interface
         */
        public WizardBean begin() {
            return iter.begin();
        }

        /**
         * Implementation of WizardTreeIterator interface
         */
	public WizardBean end() {
            return iter.end();
        }

        /**
         * Implementation of WizardTreeIterator interface
         */
        public WizardBean getNext(WizardBean bean) {
            return iter.getNext(bean);
        }

        /**
         * Implementation of WizardTreeIterator interface
         */
        public WizardBean getPrevious(WizardBean bean) {
            return iter.getPrevious(bean);
        }

        /**
         * Implementation of FilteredWizardTreeIterator interface
         */
	public void removeFilter(WizardBeanFilter filter) {
            // Passing this object removes the immutable-condition filter that the constructor
            // added.
            iter.removeFilter(filter);
	}
}
