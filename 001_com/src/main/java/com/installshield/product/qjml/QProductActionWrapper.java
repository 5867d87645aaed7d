package com.installshield.product.qjml;

import com.installshield.product.ProductAction;
import com.jxml.quick.QContext;
import com.jxml.quick.QPE;

/**
 * Hands a product action to the definition's property access, which sets and reads the
 * properties of the wrapped action.
 */
public class QProductActionWrapper
{
    private ProductAction bean;

    public QProductActionWrapper( ProductAction bean )
    {
        this.bean = bean;
    }

    public ProductAction getBean( QContext context ) throws QPE
    {
        if ( bean == null )
        {
            throw new QPE( "no product action", context );
        }
        return bean;
    }
}
