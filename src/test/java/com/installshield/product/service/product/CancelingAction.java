package com.installshield.product.service.product;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;

/**
 * A product action that cancels the install it runs in, as a user's Cancel would.
 */
public class CancelingAction extends ProductAction
{
    public void install( ProductActionSupport support )
    {
        support.getOperationState().setCanceled( true );
    }
}
