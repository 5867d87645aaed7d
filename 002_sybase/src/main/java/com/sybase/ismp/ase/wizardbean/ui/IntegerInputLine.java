package com.sybase.ismp.ase.wizardbean.ui;

import com.installshield.wizard.awt.AWTWizardPanelImpl;

import javax.swing.JTextField;

import org.apache.log4j.Category;

/**
 * An integer-only line. _isInteger is set before the UI is built, so createComponentUI adds the
 * focus-loss check. That check is added only when inputWidth is not FIELD_SIZE_FIT_TO_DEFAULT.
 */
public class IntegerInputLine extends GenericInputLine
{
    private static final Category LOG = Category.getInstance(IntegerInputLine.class.getName());

    /**
     * These fields hide the GenericInputLine fields of the same names. The constructors write
     * through super. because createComponentUI reads the superclass copies.
     */
    protected int                _inputWidth            = FIELD_SIZE_FIT_TO_DEFAULT;
    protected char               _mnemonic              = '\0';
    protected String             _labelText             = null;

    
    //Keeps track of the panel containing this component in order to use the parent wizard panel for
    //the mnemonic library.
    AWTWizardPanelImpl           _containerPanel        = null;
    
    
    
    /**
     * Constructor.  Sets the label text for this component and the default value for the input field.
     * Note:  For this class, inputWidth value should be large enough to handle the target int's value
     * EXAMPLE: If the target field will accept a 2-5 digit number, FIELD_SIZE_MEDIUM is recommended.
     * @param labelText The label text
     * @param defaultValue The default value for the input field.
     * @param inputWidth the width of the input field, should be one of FIELD_SIZE_SMALL, FIELD_SIZE_MEDIUM or FIELD_SIZE_LARGE.
     */
    public IntegerInputLine(String labelText, String defaultValue, int inputWidth)
    {
        // The three-argument super constructor does not build the UI, so the integer flag is set
        // first and the UI is built exactly once.
        super(labelText, defaultValue, inputWidth);
        _isInteger = true;
        super.createComponentUI();
    }
    
    /**
     * Constructor.  Sets the label text for this component, the default value for the input field,
     * and the name of the AWTWizardPanelImpl object that contains this component.
     * Note:  For this class, inputWidth value should be large enough to handle the target int's value
     * EXAMPLE: If the target field will accept a 2-5 digit number, FIELD_SIZE_MEDIUM is recommended.
     * @param labelText
     * @param defaultValue The default value for the input field.
     * @param inputWidth the width of the input field, should be one of FIELD_SIZE_SMALL, FIELD_SIZE_MEDIUM or FIELD_SIZE_LARGE.
     * @param mnemonic The mnemonic associated with this component
     * @param containerPanel The wizard panel containing this component.  Used to add the mnemonic to the focusable AWTElement library.
     * If this value is null, the mnemonic will not be tracked.
     */
    public IntegerInputLine(String labelText, String defaultValue, int inputWidth, char mnemonic, AWTWizardPanelImpl containerPanel)
    {
        super(labelText, defaultValue, inputWidth);
        super._mnemonic = mnemonic;
        super._containerPanel = containerPanel;
        this._isInteger = true;
        super.createComponentUI();
    }

    /**
     * Constructor.  Sets the label text for this component, the default value for the input field,
     * the allowed range and the name of the AWTWizardPanelImpl object that contains this component.
     * Note:  For this class, inputWidth value should be large enough to handle the target int's value
     * EXAMPLE: If the target field will accept a 2-5 digit number, FIELD_SIZE_MEDIUM is recommended.
     * @param labelText
     * @param defaultValue The default value for the input field.
     * @param minValue The smallest accepted value.
     * @param maxValue The largest accepted value.
     * @param inputWidth the width of the input field, should be one of FIELD_SIZE_SMALL, FIELD_SIZE_MEDIUM or FIELD_SIZE_LARGE.
     * @param mnemonic The mnemonic associated with this component
     * @param containerPanel The wizard panel containing this component.  Used to add the mnemonic to the focusable AWTElement library.
     * If this value is null, the mnemonic will not be tracked.
     */
    public IntegerInputLine(String labelText, String defaultValue, int minValue, int maxValue, int inputWidth, char mnemonic, AWTWizardPanelImpl containerPanel)
    {
        super(labelText, defaultValue, inputWidth);
        // The bounds must be in place before the UI is built. A bound of -999 turns the range
        // check off.
        super._minValue = minValue;
        super._maxValue = maxValue;
        super._mnemonic = mnemonic;
        super._containerPanel = containerPanel;
        this._isInteger = true;
        super.createComponentUI();
    }

    /**
     * Both ends are inclusive: with min 1 and max 10, a field holding 10 gives true and 11 gives
     * false. Empty or non-numeric text throws NumberFormatException.
     */
    public boolean isInRange(int min, int max) throws Exception
    {
        boolean returnValue = false;

        int fval = Integer.parseInt(((JTextField)this._inputComponent).getText());

        if((min <= fval) && (fval <= max))
        {
            returnValue = true;
        }
        else
        {
            returnValue = false;
        }

        return returnValue;
    }
    
    /**
     * The comparison is strict: with val 5, a field holding 5 gives false and 6 gives true.
     */
    public boolean isGreaterThan(int val) throws Exception
    {
        boolean returnValue = false;

        int fval = Integer.parseInt(((JTextField)this._inputComponent).getText());
        
        if(val < fval)
        {
            returnValue = true;
        }
        else
        {
            returnValue = false;
        }
        
        return returnValue;
    }

    /**
     * The comparison is strict: with val 5, a field holding 5 gives false and 4 gives true.
     */
    public boolean isLessThan(int val) throws Exception
    {
        boolean returnValue = false;

        int fval = Integer.parseInt(((JTextField)this._inputComponent).getText());
        
        if(val > fval)
        {
            returnValue = true;
        }
        else
        {
            returnValue = false;
        }
        
        return returnValue;
    }
}
