/*
 * Reads a product definition, writes it to bytes and reads those bytes back, then checks both
 * trees the same way, so anything lost in writing shows in the second pass. The definition names a
 * bean class that cannot be loaded. That bean is kept as a placeholder holding its class name, its
 * own properties and its condition's properties. An ordinary files bean and its parent are checked
 * alongside.
 */
package com.installshield.product.service.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.product.ProductBeanPlaceHolder;
import com.installshield.product.ProductConditionPlaceHolder;
import com.installshield.product.ProductTree;
import com.installshield.product.actions.Files;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class ProductDefinitionTest
{
    @Test
    public void readWriteAndReadAgain() throws Exception
    {
        ProductTreeSource source = new ProductTreeSource( null );
        ProductTree tree = source.getProductTree( "/product/placeholder.xml" );
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        source.write( tree, out );
        ProductTree again = source.read( new ByteArrayInputStream( out.toByteArray() ), "written" );
        // The parsed tree and the re-read tree must give the same values.
        for ( ProductTree t : new ProductTree[] { tree, again } )
        {
            assertEquals( "install.log", t.getLogFile() );
            ProductBeanPlaceHolder missing = (ProductBeanPlaceHolder)t.getBean( "missing" );
            assertEquals( "com.example.MissingAction", missing.getClassName() );
            assertEquals( "blue", missing.getPlaceHolderProperties().get( "color" ) );
            ProductConditionPlaceHolder c = (ProductConditionPlaceHolder)missing.getCondition( "default" );
            assertEquals( "on", c.getPlaceHolderProperties().get( "flag" ) );
            assertTrue( ( (Files)t.getBean( "readme" ) ).getAscii() );
            assertEquals( "README.txt", ( (Files)t.getBean( "readme" ) ).getFiles()[0] );
            assertEquals( "component", t.getParent( t.getBean( "readme" ) ).getBeanId() );
        }
    }
}
