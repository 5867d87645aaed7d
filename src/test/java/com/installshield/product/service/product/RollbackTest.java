/*
 * Cancels installs in a temporary home and checks the rollback from outside. The result is 2002,
 * the profile has no variable, the install folder is gone, and the first component is back at
 * status 1 with no registry entry. The second test first installs with the canceling component
 * off. A second support object on the same home then installs with it on. The registry file and
 * the uninstaller's product.xml must match byte for byte what the first install left.
 */
package com.installshield.product.service.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.installshield.product.SoftwareObject;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Test;

/**
 * A canceled install is rolled back through the uninstaller: each action it installed is
 * uninstalled, last first, and the registry entries it added go.
 */
public class RollbackTest
{
    /**
     * Saved at construction and restored after each test, since every support object sets
     * user.home.
     */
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
        // Passes both when .profile is missing and when it exists without the variable.
        assertFalse( profile.exists() && new String( Files.readAllBytes( profile.toPath() ) ).contains( "ROLLBACK_HOME" ) );
        assertFalse( new File( t.home, "rollback" ).exists() );
        SoftwareObject first = (SoftwareObject)t.service.getProductBean( source, "first" );
        assertEquals( 1, first.getInstallStatus() );
        assertNull( t.service.getVPD().getSoftwareObject( first.getKey() ) );
    }

    @Test
    public void cancelOfASecondInstallKeepsTheFirstInstallAndUndoesThePartsNewToIt() throws Exception
    {
        ProductServiceTestSupport t = new ProductServiceTestSupport();
        String source = "/product/cancel-uninstall.xml";
        File location = new File( t.home, "more" );
        // Turning off the cancel bean's active property lets the first install complete.
        t.service.setProductBeanProperty( source, "cancel", "active", "false" );
        t.install( source, location );
        File vpd = new File( t.home, "vpd.properties" );
        String registry = new String( Files.readAllBytes( vpd.toPath() ) );
        String definition = definition( location );

        // the second install adds the canceling component, which creates ua/conf first
        ProductServiceTestSupport again = new ProductServiceTestSupport( t.home );
        again.install( source, location );
        assertEquals( 2002, again.service.getOverallResult() );
        assertTrue( new File( location, "README.txt" ).exists() );
        assertTrue( new String( Files.readAllBytes( new File( t.home, ".profile" ).toPath() ) ).contains( "ROLLBACK_HOME" ) );
        assertEquals( registry, new String( Files.readAllBytes( vpd.toPath() ) ) );
        assertEquals( definition, definition( location ) );
        // ua, created by the canceled component, is removed, while the first install's README and
        // profile variable stay.
        assertFalse( new File( location, "ua" ).exists() );
    }

    /**
     * Reads product.xml out of the uninstall jar as text for an exact comparison.
     */
    private static String definition( File location ) throws Exception
    {
        try ( ZipFile jar = new ZipFile( new File( location, "_uninst/uninstall.jar" ) ) )
        {
            return new String( jar.getInputStream( jar.getEntry( "product.xml" ) ).readAllBytes() );
        }
    }
}
