package com.installshield.product;

/**
 * A suite that holds products fixed at build time; its children are products and references to
 * products.
 */
public class StaticSuite extends GenericSoftwareObject
{
    public StaticSuite()
    {
    }
}
