package com.installshield.product.service.product;

import com.installshield.util.Log;
import com.installshield.wizard.service.WizardServices;

/**
 * A check made before a product is installed. execute decides: passed, failed (with its reasons
 * logged as errors or warnings), or invalid when it could not be made at all.
 */
abstract class InstallCheck
{
    private boolean passed = true;
    private boolean valid = true;

    InstallCheck()
    {
    }

    public abstract void execute( String source, WizardServices services, Log log );

    public abstract String getName();

    public boolean isPassed()
    {
        return passed;
    }

    public void setPassed( boolean passed )
    {
        this.passed = passed;
        valid = true;
    }

    public boolean isValid()
    {
        return valid;
    }

    /** The check could not be made; it neither passes nor fails. */
    public void invalidate()
    {
        valid = false;
    }
}
