package com.installshield.product;

/**
 * A reference to a component installed elsewhere in the tree or on the system; the component is
 * installed once and used by each reference.
 */
public class ProductComponentReference extends SoftwareObjectReference
{
    public ProductComponentReference()
    {
    }
}
