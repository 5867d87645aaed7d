package com.sybase.ismp.ase.wizardbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.WizardRun;
import com.sybase.ismp.ase.productbean.ProductBeansTest;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The patch installer of the test folder patch over an installed client-only suite: it needs the
 * suite at the destination and updates only what is installed there.
 */
public class PatchInstallTest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private File installClientOnly() throws Exception
    {
        File location = new File( dir.getRoot(), "sybase" );
        WizardRun r = WizardRun.run( null, "", "-silent", "-W", "SybaseLicense.agreeToLicense=true", "-P", "installLocation=" + location,
                                     "-W", "setupType.selectedSetupTypeId=client" );
        assertEquals( r.output, 0, r.exitCode );
        return location;
    }

    private static String registry( File location ) throws Exception
    {
        return new String( Files.readAllBytes( new File( location, "vpd.properties" ).toPath() ) );
    }

    @Test
    public void patchUpdatesOnlyWhatIsInstalledPlusTheNewPartsItNames() throws Exception
    {
        File location = installClientOnly();
        // destination, Yes to the non-empty directory, the two summaries, Finish
        WizardRun r = WizardRun.run( "patch", location + "\n1\n1\n1\n3\n", "-console" );
        assertEquals( r.output, 0, r.exitCode );
        assertTrue( registry( location ).contains( "key=ase.client.files|15.0.3.1|" ) );
        assertTrue( new File( location, "README.txt" ).isFile() );
        assertFalse( new File( location, "ASE-15_0" ).exists() );

        String[] s = ProductBeansTest.run( "patch", dir.getRoot(), Map.of( "INSTALL_ALL_PATCH", "1" ), "", "-silent", "-P", "installLocation=" + location );
        assertEquals( s[1], "0", s[0] );
        assertTrue( new File( location, "ASE-15_0/server.cfg" ).isFile() );
    }

    @Test
    public void newPartsAreLeftOutWhenTheEnvironmentSaysSo() throws Exception
    {
        File location = installClientOnly();
        String[] s = ProductBeansTest.run( "patch", dir.getRoot(), Map.of( "DONT_INSTALL_NEW_COMPONENTS", "true" ), "", "-silent", "-P", "installLocation=" + location );
        assertEquals( s[1], "0", s[0] );
        assertTrue( registry( location ).contains( "key=ase.client.files|15.0.3.1|" ) );
        assertFalse( new File( location, "README.txt" ).exists() );
    }

    @Test
    public void withoutTheProductNoGoesBackAndSilentEnds() throws Exception
    {
        File empty = dir.newFolder( "empty" );
        // destination; No to installing without the product: the destination again; Cancel, Yes
        WizardRun r = WizardRun.run( "patch", empty + "\n1\n2\n\n3\n1\n", "-console" );
        assertEquals( r.output, 1, r.exitCode );
        assertTrue( r.output, r.output.contains( "Database Server Suite Patch 1 requires Database Server Suite in" ) );
        assertEquals( r.output, 2, r.output.split( "Install directory", -1 ).length - 1 );

        r = WizardRun.run( "patch", "", "-silent", "-P", "installLocation=" + empty );
        assertEquals( r.output, 255, r.exitCode );
        assertTrue( r.output, r.output.contains( "run the installer again with the option -W checkSuite.continueWithoutProduct=True" ) );
    }
}
