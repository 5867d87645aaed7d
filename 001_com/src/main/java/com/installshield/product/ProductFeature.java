package com.installshield.product;

/**
 * A part of the product the user can choose: its components and sub-features are installed
 * when it is active.
 */
public class ProductFeature extends GenericSoftwareObject
{
    public ProductFeature()
    {
    }
}
