package com.installshield.product.service.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.installshield.product.SoftwareObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

/**
 * A canceled install is rolled back through the uninstaller: each action it installed is
 * uninstalled, last first, and the registry entries it added go.
 */
public class RollbackTest
{
    private final String home = System.getProperty( "user.home" );

    @After
    public void restoreHome()
    {
        System.setProperty( "user.home", home );
    }

    @Test
    public void cancelUndoesTheActionsAndRegistryEntriesThroughTheUninstaller() throws Exception
    {
        ProductServiceTestSupport t = new ProductServiceTestSupport();
        String source = "/product/cancel-uninstall.xml";
        t.install( source, new File( t.home, "rollback" ) );
        assertEquals( 2002, t.service.getOverallResult() );
        File profile = new File( t.home, ".profile" );
        assertFalse( profile.exists() && new String( Files.readAllBytes( profile.toPath() ) ).contains( "ROLLBACK_HOME" ) );
        assertFalse( new File( t.home, "rollback" ).exists() );
        SoftwareObject first = (SoftwareObject)t.service.getProductBean( source, "first" );
        assertEquals( 1, first.getInstallStatus() );
        assertNull( t.service.getVPD().getSoftwareObject( first.getKey() ) );
    }
}
