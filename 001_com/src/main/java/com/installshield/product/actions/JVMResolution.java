package com.installshield.product.actions;

import com.installshield.product.ProductAction;

/**
 * Resolves the Java runtime that installed programs run with, installing it with the product and
 * removing it with the product.
 */
public class JVMResolution extends ProductAction
{
    public JVMResolution()
    {
    }
}
