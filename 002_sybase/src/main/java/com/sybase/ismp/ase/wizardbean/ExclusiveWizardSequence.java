package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardSequence;

import java.util.Arrays;
import java.util.Vector;

/**
 * Wizard sequence which limits what beans a user can add to it.
 *
 */
public class ExclusiveWizardSequence extends WizardSequence {
    /**
     * Sets the allowed beans to be put into this sequence.
     *
     * @param allBeans
     *            The array of allowed beans.
     */
    public void setAllowedBeans(String[] allBeans) {
        _allowedBeans = allBeans;
    }
    
    /**
     * Gets the allowed beans as set by the setAllowedBeans method.
     *
     * @return The array of allowed beans.
     */
    public String[] getAllowedBeans() {
        return _allowedBeans;
    }

    /**
     * Determines whether a given bean can be placed within this
     * sequence or not. An empty list allows every bean.
     *
     * @param bean
     *            The instance of the bean that requesting to be added.
     *
     * @return true yes otherwise no.
     */
    public boolean isBeanAllowed(WizardBean bean) {
        boolean rvIsAllowed = false;
        
        // An empty list allows every bean. _allowedBeans must not be null.
        if (_allowedBeans.length == 0) {
            rvIsAllowed = true;
        } else {
            // Beans are compared by fully qualified runtime class name. A subclass of a listed
            // bean is allowed only if listed itself.
            String currentBeanName = bean.getClass().getName();
            Vector vAllowedBeans = new Vector(Arrays.asList(_allowedBeans));
            if (vAllowedBeans.contains(currentBeanName)) {
                rvIsAllowed = true;
            }
        }
        
        return rvIsAllowed;    
    }
    
    protected String[] _allowedBeans = {};
    
    /**
     * Property name matching setAllowedBeans and getAllowedBeans.
     */
    public static final String PROPERTY_ALLOWED_BEANS = "allowedBeans";
}
