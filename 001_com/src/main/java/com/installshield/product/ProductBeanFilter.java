package com.installshield.product;

/**
 * Lets a filtered iterator skip beans: a bean it does not accept is passed over.
 */
public interface ProductBeanFilter
{
    boolean accept( ProductBean bean );
}
