/*
 * Wraps another filtered wizard tree iterator and adds itself to that iterator's filters, so each
 * bean is tested with conditionsMet(). All navigation and filter calls pass through unchanged.
 */
package com.installshield.wizard.iterators;

import com.installshield.wizard.FilteredWizardTreeIterator;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanFilter;

public class ConditionalWizardTreeIterator implements FilteredWizardTreeIterator,
WizardBeanFilter {

	private FilteredWizardTreeIterator iter;

	public ConditionalWizardTreeIterator(FilteredWizardTreeIterator iter) {
		this.iter = iter;
		// Registration happens only here. Because removeFilter is forwarded, calling
		// removeFilter(this) detaches this condition from the wrapped iterator.
		iter.addFilter(this);
	}

        public boolean accept(WizardBean bean) {
            return bean.conditionsMet();
        }

	public void addFilter(WizardBeanFilter filter) {
            iter.addFilter(filter);
	}

        public WizardBean begin() {
            return iter.begin();
        }

	public WizardBean end() {
            return iter.end();
        }

        public WizardBean getNext(WizardBean bean) {
            return iter.getNext(bean);
        }

        public WizardBean getPrevious(WizardBean bean) {
            return iter.getPrevious(bean);
        }

	public void removeFilter(WizardBeanFilter filter) {
            iter.removeFilter(filter);
	}
}
