package com.installshield.wizard;

/**
 * A condition on a bean: the bean runs only while it holds. Evaluate 1 means the condition must
 * be true, 2 that it must not. An immutable condition cannot change during the run.
 */
public abstract class WizardBeanCondition
{
    public static final int MUST = 1;
    public static final int MUST_NOT = 2;

    private int evaluate = MUST;
    private boolean immutable;
    private WizardBean wizardBean;

    public WizardBeanCondition()
    {
    }

    public int getEvaluate()
    {
        return evaluate;
    }

    public void setEvaluate( int evaluate )
    {
        this.evaluate = evaluate;
    }

    public boolean isImmutable()
    {
        return immutable;
    }

    public void setImmutable( boolean immutable )
    {
        this.immutable = immutable;
    }

    public WizardBean getWizardBean()
    {
        return wizardBean;
    }

    public void setWizardBean( WizardBean wizardBean )
    {
        this.wizardBean = wizardBean;
    }

    /** Whether the condition holds, as getEvaluate asks. */
    public boolean evaluate()
    {
        return evaluateTrueCondition() != ( evaluate == MUST_NOT );
    }

    protected abstract boolean evaluateTrueCondition();

    public String defaultName()
    {
        return getClass().getName();
    }

    public String describe()
    {
        return defaultName();
    }

    public void build( WizardBuilderSupport support )
    {
    }

    public void logEvent( Object source, String type, Object message )
    {
        if ( wizardBean != null )
        {
            wizardBean.logEvent( source, type, message );
        }
    }
}
