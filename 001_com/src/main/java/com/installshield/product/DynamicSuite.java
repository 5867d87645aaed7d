package com.installshield.product;

/**
 * A suite whose products are found when it is installed; each product is installed from its own
 * tree.
 */
public class DynamicSuite extends GenericSoftwareObject
{
    public DynamicSuite()
    {
    }
}
