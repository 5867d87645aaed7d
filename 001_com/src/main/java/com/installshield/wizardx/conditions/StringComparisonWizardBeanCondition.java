package com.installshield.wizardx.conditions;

import com.installshield.util.rex.RegExprSyntaxException;
import com.installshield.util.rex.Rex;
import com.installshield.wizard.WizardBeanCondition;

public class StringComparisonWizardBeanCondition extends WizardBeanCondition {


    /**
     * COMPARE_EQUALS constant.
     */
    public static final int COMPARE_EQUALS = 0;

    /**
     * COMPARE_EQUALS_IGNORE_CASE constant.
     */
    public static final int COMPARE_EQUALS_IGNORE_CASE = 1;

    /**
     * COMPARE_REGULAR_EXPRESSION constant.
     */
    public static final int COMPARE_REGULAR_EXPRESSION = 2;

    private String source = new String();
    private String compareText = new String();
    private int operation = COMPARE_EQUALS;

    /**
     * Default name for a string camparison.
     *
     * @return String
     */
    public String defaultName() {
        return "stringComparison";
    }

    /**
     * Describe evaluation.
     * @return Description.
     */
    public String describe() {
        String description = new String();

        // An evaluate value of 1 reads "must match"; other values read "must not match". Both use
        // the unresolved property text.
        if ( this.getEvaluate() == 1 ) {
            description =  getSource() + " must match " + getCompareText();
        }
        else {
            description = getSource() + " must not match " + getCompareText();
        }

        return description;
    }
    /**
     * Evaluate the condition, returns true condition. That means if the result
     * of the actual evaluation is false, and evaluation status is set to NOT_TRUE,
     * the condition will return true.
     *
     * @return boolean Condition.
     */
    protected boolean evaluateTrueCondition() {
        boolean result = false;

		// These locals shadow the fields, so resolving them below leaves the stored unresolved
		// values untouched.
		String source = getSource();
        String compareText = getCompareText();
        int operation = getOperation();

		// Both sides are resolved before comparing, so variables in either the source or the
		// compare text are substituted.
		source = getWizardBean().getServices().resolveString(source);
		compareText = getWizardBean().getServices().resolveString(compareText);

		try {
			if (operation == COMPARE_EQUALS) {
				result = source.equals(compareText);
			} else if ( operation == COMPARE_EQUALS_IGNORE_CASE ) {
			    result = source.equalsIgnoreCase( compareText );
			} else {
				// Any operation other than 0 or 1 falls through to regular-expression matching, so
				// a value of 5 behaves like COMPARE_REGULAR_EXPRESSION.
				result = Rex.matches( source, compareText );
			}
		} catch (RegExprSyntaxException r) {
			// An invalid pattern counts as no match and is logged.
			result = false;
            logEvent( this,
                      "err",
                      "resolve string comparison: " + r.getMessage() );
		}

        return result;
    }

    /**
     * Return the java.lang.String property value.
     * @return property value
     */
    public String getCompareText() {
        return compareText;
    }

    /**
     * Return the int Operation property value.
     * @return Operation property value
     */
    public int getOperation() {
        return operation;
    }

    /**
     * Return the java.lang.String property value.
     * @return property value
     */
    public String getSource() {
        return source;
    }

    /**
     * Set the java.lang.String property value.
     * @param newValue java.lang.String
     */
    public void setCompareText(String newValue) {
        compareText = newValue;
    }

    /**
     * Set the int Operation property value.
     * @param newValue property value
     */
    public void setOperation( int newValue ) {
		// No range check here; an out-of-range value is treated as a regular expression in
		// evaluateTrueCondition.
		operation = newValue;
	}

    /**
     * Set the java.lang.String property value.
     * @param newValue java.lang.String
     */
    public void setSource(String newValue) {
        source = newValue;
    }
}
