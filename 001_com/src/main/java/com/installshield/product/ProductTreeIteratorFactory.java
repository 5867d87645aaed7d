package com.installshield.product;

import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.product.ProductTreeSource;

import java.util.Vector;

/**
 * Iterators over the parts of a product tree that the product service walks: the references a
 * bean and everything under it require, its features, its components in install order, and the
 * products of a dynamic suite.
 */
public class ProductTreeIteratorFactory
{
    private ProductTreeIteratorFactory()
    {
    }

    /** The references under the bean: reference beans, and the objects each software object requires. */
    public static ProductTreeIterator createRequiredComponentIterator( ProductBean bean )
    {
        final Vector refs = new Vector();
        ProductBean[] beans = subtree( bean );
        for ( int i = 0; i < beans.length; i++ )
        {
            if ( beans[i] instanceof SoftwareObjectReference )
            {
                refs.addElement( beans[i] );
            }
            if ( beans[i] instanceof SoftwareObject )
            {
                SoftwareObjectReference[] required = ( (SoftwareObject)beans[i] ).getRequired();
                for ( int r = 0; r < required.length; r++ )
                {
                    refs.addElement( required[r] );
                }
            }
        }
        return over( bean.getProductTree(), refs );
    }

    /** The products of a dynamic suite's tree, the suite first. */
    public static ProductTreeIterator createDynamicSuiteProductIterator( ProductTree tree, ProductTreeSource source, ProductService service )
    {
        return over( tree, select( tree.getRoot(), Product.class, true ) );
    }

    public static ProductTreeIterator createFeatureIterator( ProductBean bean )
    {
        return over( bean.getProductTree(), select( bean, ProductFeature.class, false ) );
    }

    /** The components under the bean in the order they are installed. */
    public static ProductTreeIterator createOrderedComponentIterator( ProductBean bean )
    {
        return over( bean.getProductTree(), select( bean, ProductComponent.class, false ) );
    }

    private static Vector select( ProductBean bean, Class type, boolean withBean )
    {
        Vector selected = new Vector();
        ProductBean[] beans = subtree( bean );
        for ( int i = 0; i < beans.length; i++ )
        {
            if ( type.isInstance( beans[i] ) || withBean && beans[i] == bean )
            {
                selected.addElement( beans[i] );
            }
        }
        return selected;
    }

    private static ProductBean[] subtree( ProductBean bean )
    {
        Vector all = new Vector();
        collect( bean.getProductTree(), bean, all );
        ProductBean[] beans = new ProductBean[all.size()];
        all.copyInto( beans );
        return beans;
    }

    private static void collect( ProductTree tree, ProductBean bean, Vector all )
    {
        all.addElement( bean );
        for ( int i = 0; i < tree.getChildCount( bean ); i++ )
        {
            collect( tree, tree.getChild( bean, i ), all );
        }
    }

    private static ProductTreeIterator over( ProductTree tree, final Vector beans )
    {
        return new StandardProductTreeIterator( tree, true )
        {
            protected Vector sequence()
            {
                return beans;
            }
        };
    }
}
