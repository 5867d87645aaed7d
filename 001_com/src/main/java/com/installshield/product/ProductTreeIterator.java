package com.installshield.product;

/**
 * Walks beans of a product tree. begin() and end() are position markers, not beans: the first
 * bean is getNext(begin()), and getNext of the last bean is end().
 */
public interface ProductTreeIterator
{
    ProductBean begin();

    ProductBean end();

    ProductBean getNext( ProductBean bean );

    ProductBean getPrevious( ProductBean bean );
}
