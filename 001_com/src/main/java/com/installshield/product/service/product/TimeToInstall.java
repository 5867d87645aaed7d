package com.installshield.product.service.product;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTree;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.service.ServiceException;

/**
 * Estimates how long an install takes, in seconds: a second for each product action the install
 * would run, found by walking the tree as the install does.
 */
class TimeToInstall extends InstallableObjectVisitor
{
    TimeToInstall()
    {
    }

    int getEstimatedTimeToInstall( ProductBean root, ProductTree tree, ProductTreeSource source, RegistryService registry, PureJavaProductServiceImpl service ) throws ServiceException
    {
        return ( (Integer)visitProductBeans( root, source, null, registry, service ) ).intValue();
    }

    Object getResultForProductAction( ProductAction action, ProductActionSupport support )
    {
        return new Integer( 1 );
    }

    Object processNewResult( Object currentResult, Object newResult )
    {
        return new Integer( ( (Integer)currentResult ).intValue() + ( (Integer)newResult ).intValue() );
    }
}
