/*
 * Decides whether the listed product beans are active in /product.xml, combining the per-bean
 * results with OR under ANY_BEAN or with AND under ALL_BEAN. A bean that is not active still
 * counts if some bean that requires it is active. requiredByBeanActive finds such a bean by
 * walking required-by features recursively and then by scanning the required features of every
 * Product bean. The ProductService and the list of Product bean IDs are fetched on first use and
 * cached in fields that both methods share. describe and build serve the Wizard Builder: one gives
 * a readable summary, the other cancels the build when no bean ID is set.
 */
package com.sybase.ismp.ase.wizardbean.condition;

import com.installshield.product.Product;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.util.Properties;

/**A condition to evaluate if the specified beanId is selected.
  */
public class SelectedProductCondition extends WizardBeanCondition {
    /**A constant for ANY_BEAN
      */
    public static final int ANY_BEAN = 0;

    /**A constant for ALL_BEAN
      */
    public static final int ALL_BEAN = 1;

    /**
     * With an empty array the loop never runs, so evaluation returns its starting value: false for
     * ANY_BEAN, true for ALL_BEAN.
     */
    private String[] _beanId = new String[0];
    /**Constant value used to reference the property from other classes.
      */
    public static final String PROPERTY_BEAN_ID = "beanId";

    /**
     * Only ANY_BEAN and ALL_BEAN change the result; with any other value, evaluation always
     * returns false.
     */
    private int _beanCondition = ANY_BEAN;
    /**Constant value used to reference the property from other classes.
      */
    public static final String PROPERTY_BEAN_CONDITION = "beanCondition";

    /**
     * Looked up from the wizard services on first use by either evaluation method, then reused.
     */
    ProductService service = null;
    /**
     * IDs of the Product-class children found in /product.xml, built once by requiredByBeanActive
     * and reused by later calls and recursion.
     */
    String[] productBeanId = null;

    public boolean evaluateTrueCondition() {
        try {
            if (service == null)
                service = (ProductService) getWizardBean().getServices().getService("productService");

            Boolean activeFeature = new Boolean(false);
            boolean selected = false;

            // Seed with the identity of the combining operator: false for OR, true for AND.
            if (_beanCondition == ANY_BEAN)
                selected = false;
            else if (_beanCondition == ALL_BEAN)
                selected = true;

            for (int i = 0; i < _beanId.length; i ++) {
                activeFeature = new Boolean(true);
                try {
                    activeFeature = (Boolean) service.getProductBeanProperty("/product.xml", _beanId[i], "active");
                    logEvent(this, "dbg", getWizardBean().getBeanId() + " : " + _beanId[i] + ".active=" + activeFeature.toString());

                    // Falls back to a dependency search, so a bean that is off but required by an
                    // active bean still counts as selected.
                    if (!activeFeature.booleanValue())
                        activeFeature = new Boolean(requiredByBeanActive(_beanId[i]));
                } catch (ServiceException se) {
                    // can't find the _beanId[i]
                    logEvent(this, "dbg", getWizardBean().getBeanId() + " : can't find bean ID " + _beanId[i]);
                    // An unknown bean ID counts as not active instead of failing the whole
                    // condition.
                    activeFeature = new Boolean(false);
                }

                // Example with beanIds {"a","b"}, a active and b missing: ANY_BEAN gives
                // false||true||false = true, ALL_BEAN gives true&&true&&false = false.
                if (_beanCondition == ANY_BEAN)
                    selected = selected || activeFeature.booleanValue();
                else if (_beanCondition == ALL_BEAN)
                    selected = selected && activeFeature.booleanValue();
            }

            logEvent(this, "dbg", getWizardBean().getBeanId() + " : eval condition = " + String.valueOf(selected));
            return selected;
        } catch (ServiceException se) {
            logEvent(this, "err", "Can not use ProductService: " + se.toString());
            return false;
        }
    }

    /**
     * Returns true if any bean that depends on childeBeanId is active. First it checks each
     * required-by feature and recurses into that feature's own dependents, so an active a makes c
     * count in a chain where a requires b and b requires c. Then it checks each Product bean that
     * lists childeBeanId as a direct required feature. Any ServiceException ends the search with
     * false.
     */
    private boolean requiredByBeanActive(String childeBeanId) {
        try {
            if (service == null)
                service = (ProductService) getWizardBean().getServices().getService("productService");

            Properties[] featuresProp = service.getRequiredByFeatures("/product.xml", childeBeanId, false);
            if (featuresProp != null && featuresProp.length > 0) {
                for (int i = 0; i<featuresProp.length; i++) {
                    String requiredBeanName = featuresProp[i].getProperty(PROPERTY_BEAN_ID);
                    Boolean activeFeature = (Boolean) service.getProductBeanProperty("/product.xml", requiredBeanName, "active");
                    logEvent(this, "dbg", getWizardBean().getBeanId() + " : " + childeBeanId + "<--" + requiredBeanName + ".active=" + activeFeature.toString());
                    if (activeFeature.booleanValue())
                        return true;
                    
                    if (requiredByBeanActive(requiredBeanName))
                        return true;
                }
            }

            if (productBeanId == null) {
                Properties filterProp = new Properties();
                filterProp.put("filter.class", Product.class.getName());
                
                // The property-name array asks only for beanId in each returned Properties.
                Properties[] prodProp = service.getProductBeanChildren("/product.xml", null, new String[] {PROPERTY_BEAN_ID}, filterProp);
                productBeanId = new String[prodProp.length];
                for (int i = 0; i<productBeanId.length; i++)
                    productBeanId[i] = prodProp[i].getProperty(PROPERTY_BEAN_ID);
            }

            for (int i = 0; i<productBeanId.length; i++) {
                featuresProp = service.getRequiredFeatures("/product.xml", productBeanId[i], false);
                
                if (featuresProp != null && featuresProp.length > 0) {
                    for (int j = 0; j<featuresProp.length; j++) {
                        // Matches only direct required features of each Product; only that
                        // Product's own active flag is checked here.
                        if (featuresProp[j].getProperty(PROPERTY_BEAN_ID).equals(childeBeanId)) {
                            Boolean activeFeature = (Boolean) service.getProductBeanProperty("/product.xml", productBeanId[i], "active");
                            logEvent(this, "dbg", getWizardBean().getBeanId() + " : " + childeBeanId + "<--" + productBeanId[i] + ".active=" + activeFeature.toString());
                            if (activeFeature.booleanValue())
                                return true;
                        }
                    }
                }
            }

            return false;
        } catch (ServiceException se) {
            logEvent(this, "err", "Can not use ProductService: " + se.toString());
            return false;
        }
    }

    public String defaultName() {
        return("Selected Product Condition");
    }

    /** This method describes the condition for the Wizard Builder.
     *@return  condition as a String
     */
    public String describe() {
        // Example: {"a","b","c"} under ALL_BEAN gives "a, b, and c bean ID must selected."; a
        // single ID is written alone, and an empty array gives "No".
        StringBuffer returnValue = new StringBuffer();

        int length = _beanId.length;
        if (length > 1) {
            for (int i=0; i < length-1; i++) {
                returnValue.append(_beanId[i] + ", ");
            }
            if (getBeanCondition() == ALL_BEAN) {
                returnValue.append("and " + _beanId[length - 1]);
            } else {
                returnValue.append("or "+_beanId[length - 1]);
            }
        } else if (length == 1) {
            returnValue.append(_beanId[0]);
        } else {
            returnValue.append("No");
        }

        returnValue.append(" bean ID must ");
        if(getEvaluate() == 2)
            returnValue.append("not ");
        returnValue.append("selected.");
        return returnValue.toString();
    }

    /**Method used by the Wizard Builder to do any functional checks before build time.
      *Cancels the build if no bean ID is specified.
      */
    public void build(WizardBuilderSupport support){
        // Leaves a null or empty ID list as a logged error and a canceled build.
        if(_beanId == null || _beanId.length == 0){
            support.logEvent(this,"err","Bean ID must be specified");
            support.setBuildCanceled(true);
        }
        // Registered whether or not the build was canceled.
        support.putRequiredService("registryService");
    }

    /**Accessor method for the _beanId field
     *@return   The BeanIdentifier
     */
    public String[] getBeanId() {
        return (_beanId);
    }

    /**Modifier method for the _beanId field
     *@param    key  The new BeanIdentifier
     */
    public void setBeanId(String[] key) {
        // Stores the caller's array as given, without copying it.
        _beanId = key;
    }

    /**Accessor method for the _beanCondition field
     *@return   The bean condition (ANY_BEAN or ALL_BEAN)
     */
    public int getBeanCondition() {
        return (_beanCondition);
    }

    /**Modifier method for the _beanCondition field
     *@param    cond  The new bean condition (ANY_BEAN or ALL_BEAN)
     */
    public void setBeanCondition(int cond) {
        _beanCondition = cond;
    }

}
