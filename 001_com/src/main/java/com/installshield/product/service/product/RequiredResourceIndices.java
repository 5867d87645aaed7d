package com.installshield.product.service.product;

import com.installshield.archive.index.ResourceIndexRange;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTree;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.service.ServiceException;

/**
 * Finds the parts of the installer archive's index that an install reads. An installer that runs
 * from its jar reads its resources from the jar directly and has no archive index, so there are
 * none.
 */
class RequiredResourceIndices
{
    RequiredResourceIndices()
    {
    }

    ResourceIndexRange[] getRequiredResourceIndices( ProductBean root, ProductTree tree, ProductTreeSource source, RegistryService registry, PureJavaProductServiceImpl service ) throws ServiceException
    {
        return new ResourceIndexRange[0];
    }
}
