package com.installshield.product.service.product;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTree;
import com.installshield.product.RequiredBytesTable;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.service.ServiceException;

/**
 * Estimates the disk space an install needs: the bytes each product action the install would run
 * writes, counted at the location it installs to.
 */
class RequiredBytes extends InstallableObjectVisitor
{
    private RequiredBytesTable table;

    RequiredBytes()
    {
    }

    RequiredBytesTable getEstimatedRequiredBytes( ProductBean root, ProductTree tree, ProductTreeSource source, RegistryService registry, PureJavaProductServiceImpl service ) throws ServiceException
    {
        table = new RequiredBytesTable();
        visitProductBeans( root, source, null, registry, service );
        return table;
    }

    Object getResultForProductAction( ProductAction action, ProductActionSupport support )
    {
        table.addBytes( action.getProductTree().getInstallLocation( action ), action.getRequiredBytes() );
        return getDefaultResult();
    }
}
