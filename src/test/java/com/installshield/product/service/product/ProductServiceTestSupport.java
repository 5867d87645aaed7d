package com.installshield.product.service.product;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.OperationKey;
import com.installshield.wizard.service.OperationState;

import java.io.File;
import java.nio.file.Files;

/**
 * The product service of a silent wizard, with the registry kept in a new temporary home.
 */
class ProductServiceTestSupport
{
    final File home;
    final PureJavaProductServiceImpl service;

    ProductServiceTestSupport() throws Exception
    {
        this( Files.createTempDirectory( "home" ).toFile() );
    }

    /** A new wizard's product service, with the registry in the given home. */
    ProductServiceTestSupport( File home ) throws Exception
    {
        this.home = home;
        System.setProperty( "user.home", home.getPath() );
        service = (PureJavaProductServiceImpl)new Wizard( new String[] { "-silent" } ).getServices().getService( "productService" );
    }

    /** Installs the source into a new folder under the home and waits for the end. */
    OperationState install( String source, File location ) throws Exception
    {
        service.setProductBeanProperty( source, null, "installLocation", location.getPath() );
        OperationKey key = service.install( source );
        OperationState state = service.getOperation( key );
        synchronized ( state )
        {
            while ( !state.isEnded() )
            {
                state.wait( 100 );
            }
        }
        return state;
    }
}
