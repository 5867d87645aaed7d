package com.installshield.wizard;

/**
 * A bean that holds other beans; they run in order.
 */
public class WizardSequence extends WizardBean
{
    public WizardSequence()
    {
    }

    /** Whether the bean may be a child of this sequence. */
    public boolean isBeanAllowed( WizardBean bean )
    {
        return true;
    }
}
