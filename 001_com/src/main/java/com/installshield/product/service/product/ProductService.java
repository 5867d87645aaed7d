package com.installshield.product.service.product;

import com.installshield.wizard.service.ServiceException;

/**
 * The product service: the product tree named by a source such as "/product.xml", its beans'
 * properties, and its install. A null bean ID names the tree's root.
 */
public interface ProductService
{
    Object getProductBeanProperty( String source, String beanId, String property ) throws ServiceException;

    void setProductBeanProperty( String source, String beanId, String property, Object value ) throws ServiceException;
}
