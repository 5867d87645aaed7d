package com.installshield.product.wizardbeans;

import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardSequence;

/**
 * A sequence that runs only when the setup type chosen on its setup type panel (the bean ID
 * setupTypePanel) is its setupType, e.g. the feature panel of a Custom setup.
 */
public class SetupTypeSequence extends WizardSequence
{
    private String setupType = "";
    private String setupTypePanel = "";

    public SetupTypeSequence()
    {
    }

    /** The ID of the setup type. */
    public String getSetupType()
    {
        return setupType;
    }

    public void setSetupType( String setupType )
    {
        this.setupType = setupType;
    }

    /** The bean ID of the setup type panel. */
    public String getSetupTypePanel()
    {
        return setupTypePanel;
    }

    public void setSetupTypePanel( String setupTypePanel )
    {
        this.setupTypePanel = setupTypePanel;
    }

    public boolean conditionsMet()
    {
        if ( !super.conditionsMet() )
        {
            return false;
        }
        WizardBean panel = getWizardTree().findWizardBean( setupTypePanel );
        return panel instanceof SetupTypePanel && ( (SetupTypePanel)panel ).getSelectedSetupType() != null
               && ( (SetupTypePanel)panel ).getSelectedSetupType().getId().equals( setupType );
    }
}
