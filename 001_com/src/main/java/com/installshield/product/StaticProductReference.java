package com.installshield.product;

/**
 * A reference, under a static suite, to a product of another tree.
 */
public class StaticProductReference extends SoftwareObjectReference
{
    public StaticProductReference()
    {
    }
}
