/*
 * Installs a definition whose install is canceled partway and checks the rollback. The new home
 * ends up empty, the registry file is gone, the overall result is 2002 and the files component
 * reports install status 1. The @After method puts back user.home, which the support class
 * overwrites.
 */
package com.installshield.product.service.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.product.SoftwareObject;

import java.io.File;

import org.junit.After;
import org.junit.Test;

public class CancelInstallTest
{
    /**
     * Captured at construction, before ProductServiceTestSupport points user.home at a temporary
     * folder.
     */
    private final String home = System.getProperty( "user.home" );

    @After
    public void restoreHome()
    {
        System.setProperty( "user.home", home );
    }

    @Test
    public void cancelRollsBackWhatWasInstalled() throws Exception
    {
        ProductServiceTestSupport t = new ProductServiceTestSupport();
        File location = new File( t.home, "a/b" );
        t.install( "/product/cancel.xml", location );
        // the first component's files, the created directories and the registry entries are gone
        assertFalse( new File( t.home, "a" ).exists() );
        assertFalse( new File( t.home, "vpd.properties" ).exists() );
        assertEquals( 2002, t.service.getOverallResult() );
        assertEquals( 1, ( (SoftwareObject)t.service.getProductBean( "/product/cancel.xml", "files" ) ).getInstallStatus() );
        assertTrue( t.home.list().length == 0 );
    }
}
