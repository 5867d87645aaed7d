package com.installshield.product;

/**
 * A product tree iterator that passes over the beans one of its filters does not accept.
 */
public interface FilteredProductTreeIterator extends ProductTreeIterator
{
    void addFilter( ProductBeanFilter filter );

    void removeFilter( ProductBeanFilter filter );
}
