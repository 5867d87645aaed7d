package com.installshield.product;

import java.io.Serializable;

/**
 * A condition on a product bean: the bean takes part only while it holds. Evaluate 1 means the
 * condition must be true, 2 that it must not.
 */
public abstract class ProductBeanCondition implements Serializable
{
    private int evaluate = 1;
    private ProductBean productBean;

    public ProductBeanCondition()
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

    public ProductBean getProductBean()
    {
        return productBean;
    }

    public void setProductBean( ProductBean productBean )
    {
        this.productBean = productBean;
    }

    /** Whether the condition holds, as getEvaluate asks. */
    public boolean evaluate()
    {
        return evaluateTrueCondition() != ( evaluate == 2 );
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

    public void build( ProductBuilderSupport support )
    {
    }

    public void logEvent( Object source, String type, Object message )
    {
        if ( productBean != null )
        {
            productBean.logEvent( source, type, message );
        }
    }
}
