/*
 * Runs installs that an install check rejects before anything is written: a missing required
 * component, a patch with no installed product to update, an older version over a newer one, and
 * too little disk space. The first three go through failedInstall. It routes the wizard log into a
 * buffer, installs, and asserts the root keeps status 1 with overall result 2002 before returning
 * the log text. The disk-space case calls the check directly with proxied services.
 */
package com.installshield.product.service.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.product.SoftwareObject;
import com.installshield.util.Log;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.file.FileService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Test;

public class InstallChecksTest
{
    private final String home = System.getProperty( "user.home" );

    @After
    public void restoreHome()
    {
        System.setProperty( "user.home", home );
    }

    /** Installs the source; returns the wizard log, asserting that nothing was installed. */
    private static String failedInstall( ProductServiceTestSupport t, String source, File location ) throws Exception
    {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Output is redirected before the install so that messages logged during the checks land
        // in the buffer; autoflush keeps the buffer current.
        t.service.getServices().getWizardLog().setOutput( new PrintStream( log, true ) );
        t.install( source, location );
        assertEquals( 1, ( (SoftwareObject)t.service.getProductTree( source ).getRoot() ).getInstallStatus() );
        assertEquals( 2002, t.service.getOverallResult() );
        return log.toString();
    }

    @Test
    public void missingDependency() throws Exception
    {
        ProductServiceTestSupport t = new ProductServiceTestSupport();
        String log = failedInstall( t, "/product/checks-dependency.xml", new File( t.home, "p" ) );
        assertTrue( log, log.contains( "Needy component (needy) requires Missing component" ) );
        // The install location folder is never created when the dependency check fails.
        assertFalse( new File( t.home, "p" ).exists() );
    }

    @Test
    public void patchWithoutTarget() throws Exception
    {
        ProductServiceTestSupport t = new ProductServiceTestSupport();
        String log = failedInstall( t, "/product/checks-patch.xml", new File( t.home, "p" ) );
        assertTrue( log, log.contains( "No installed product was found that Test patch (suite) can update." ) );
        assertTrue( log, log.contains( "cannot update the product installed in " + new File( t.home, "p" ) ) );
    }

    @Test
    public void olderOverNewer() throws Exception
    {
        ProductServiceTestSupport t = new ProductServiceTestSupport();
        File location = new File( t.home, "p" );
        t.install( "/product/checks-newer.xml", location );
        // The newer install's README.txt is removed, so its return would show that the older
        // install wrote files.
        assertTrue( new File( location, "README.txt" ).delete() );
        String log = failedInstall( t, "/product/checks.xml", location );
        assertTrue( log, log.contains( "is older than the installed" ) );
        assertFalse( new File( location, "README.txt" ).exists() );
    }

    @Test
    public void tooLittleDiskSpace() throws Exception
    {
        ProductServiceTestSupport t = new ProductServiceTestSupport();
        final WizardServices real = t.service.getServices();
        // a file service with partition support that reports 10 bytes free on "/"
        final FileService small = (FileService)Proxy.newProxyInstance( getClass().getClassLoader(), new Class[] { FileService.class },
            ( proxy, method, args ) -> method.getName().equals( "getPartitionNames" ) ? new String[] { "/" }
                : method.getName().equals( "getPartitionName" ) ? "/" : method.getName().equals( "getPartitionFreeSpace" ) ? Long.valueOf( 10 ) : null );
        // This proxy hands out the small file service for "fileService" and forwards every other
        // call to the real services by reflection.
        WizardServices services = (WizardServices)Proxy.newProxyInstance( getClass().getClassLoader(), new Class[] { WizardServices.class },
            ( proxy, method, args ) -> "getService".equals( method.getName() ) && "fileService".equals( args[0] ) ? small : method.invoke( real, args ) );
        // The install location is set as an install would set it, giving the check a path whose
        // partition it can look up.
        t.service.setProductBeanProperty( "/product/checks.xml", null, "installLocation", new File( t.home, "p" ).getPath() );
        StringBuffer warnings = new StringBuffer();
        InstallCheck check = t.service.new DiskSpaceCheck( t.service );
        // DiskSpaceCheck is an inner class of the service. The lambda keeps the type and message
        // of each warning, so a warning reads "wrn: ...".
        check.execute( "/product/checks.xml", services, ( source, type, message ) -> warnings.append( type + ": " + message ) );
        assertFalse( check.isPassed() );
        assertTrue( warnings.toString(), warnings.toString().startsWith( "wrn: There is not enough disk space in /: " ) );
    }
}
