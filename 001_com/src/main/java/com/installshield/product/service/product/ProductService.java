package com.installshield.product.service.product;

import com.installshield.product.ProductTree;
import com.installshield.wizard.service.OperationKey;
import com.installshield.wizard.service.OperationState;
import com.installshield.wizard.service.ServiceException;

import java.util.Properties;

/**
 * The product service: the product tree named by a source such as "/product.xml", its beans'
 * properties, and its install. A null bean ID names the tree's root.
 */
public interface ProductService
{
    Object getProductBeanProperty( String source, String beanId, String property ) throws ServiceException;

    void setProductBeanProperty( String source, String beanId, String property, Object value ) throws ServiceException;

    /** The product tree of the source. */
    ProductTree getSoftwareObjectTree( String source ) throws ServiceException;

    /** The bean ID of the tree's root. */
    String getProductTreeRoot( String source ) throws ServiceException;

    /** A property of the tree itself, e.g. "uninstallerArchive". */
    Object getProductTreeProperty( String source, String property ) throws ServiceException;

    /**
     * The children of a bean that pass the filter ("filter.class": a class name, "filter.active":
     * "true" or "false"; null for all), each as the named properties in text.
     */
    Properties[] getProductBeanChildren( String source, String beanId, String[] propertyNames, Properties filter ) throws ServiceException;

    /** The features the bean requires ("beanId" of each), with theirs too when recursive. */
    Properties[] getRequiredFeatures( String source, String beanId, boolean recursive ) throws ServiceException;

    /** The features that require the bean ("beanId" of each), with those requiring them when recursive. */
    Properties[] getRequiredByFeatures( String source, String beanId, boolean recursive ) throws ServiceException;

    /** Starts installing the source's product tree; its progress is read through getOperation. */
    OperationKey install( String source ) throws ServiceException;

    OperationState getOperation( OperationKey key );

    /**
     * Starts uninstalling what the source's installed product tree holds (its beans that are
     * active for uninstall); its progress is read through getOperation.
     */
    OperationKey uninstall( String source ) throws ServiceException;
}
