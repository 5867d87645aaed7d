/*
 * Drives the installer in patch mode (-P patch=true) through console and silent WizardRun runs,
 * and through ProductBeansTest.run with chosen environment variables. It then checks exit codes,
 * console output, the vpd.properties registry and which folders appear at the destination. Most
 * tests first lay down a client-only install with installClientOnly, so the patch has a suite to
 * find. The last test points at an empty folder instead.
 */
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
 * The installer's patch install (-P patch=true) over an installed client-only suite: it needs the
 * suite at the destination and updates only what is installed there.
 */
public class PatchInstallTest
{
    /**
     * JUnit gives each test a fresh root folder and deletes it afterwards; every install location
     * in these tests sits under it.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Runs a silent, non-patch install with the "client" setup type into dir/sybase and returns
     * that folder for the patch runs to target.
     */
    private File installClientOnly() throws Exception
    {
        File location = new File( dir.getRoot(), "sybase" );
        WizardRun r = WizardRun.run( null, "", "-silent", "-W", "SybaseLicense.agreeToLicense=true", "-P", "installLocation=" + location,
                                     "-W", "setupType.selectedSetupTypeId=client" );
        // The run's output is the assertion message, so a non-zero exit shows the installer's log.
        assertEquals( r.output, 0, r.exitCode );
        return location;
    }

    /**
     * Reads the whole vpd.properties at the location into one string with the default charset; the
     * tests only search it for a component's key.
     */
    private static String registry( File location ) throws Exception
    {
        return new String( Files.readAllBytes( new File( location, "vpd.properties" ).toPath() ) );
    }

    @Test
    public void patchUpdatesOnlyWhatIsInstalled() throws Exception
    {
        File location = installClientOnly();
        // language, country, license, Next; destination, Yes to the non-empty directory, the
        // summary, Yes to replace the client files, the summary, Finish
        WizardRun r = WizardRun.run( null, "1\n2\ny\n1\n" + location + "\n1\n1\n1\n1\n1\n3\n", "-console", "-P", "patch=true" );
        assertEquals( r.output, 0, r.exitCode );
        // A patch run must not offer the setup-type choice, so the word "Typical" never appears in
        // its console.
        assertFalse( r.output, r.output.contains( "Typical" ) );
        assertTrue( r.output, r.output.contains( "Client files is already installed. Do you want to replace it?" ) );
        assertTrue( registry( location ).contains( "key=ase.client.files|15.0.3.0|" ) );
        // The console patch updates only the installed client files, so no server folder ASE-15_0
        // is created.
        assertFalse( new File( location, "ASE-15_0" ).exists() );

        // s[0] is the exit code as text and s[1] the output; with INSTALL_ALL_PATCH=1 the same
        // patch does create ASE-15_0/server.cfg.
        String[] s = ProductBeansTest.run( null, dir.getRoot(), Map.of( "INSTALL_ALL_PATCH", "1" ), "", "-silent", "-W", "SybaseLicense.agreeToLicense=true",
                                           "-P", "patch=true", "-P", "installLocation=" + location );
        assertEquals( s[1], "0", s[0] );
        assertTrue( new File( location, "ASE-15_0/server.cfg" ).isFile() );
    }

    @Test
    public void backToAnotherDestinationUpdatesOnlyWhatIsInstalledThere() throws Exception
    {
        // A full install with the default setup type goes to "full", so the first destination
        // typed below holds the server.
        File full = new File( dir.getRoot(), "full" );
        WizardRun r = WizardRun.run( null, "", "-silent", "-W", "SybaseLicense.agreeToLicense=true", "-P", "installLocation=" + full );
        assertEquals( r.output, 0, r.exitCode );
        File location = installClientOnly();
        // the suite with the server first; from the summary Previous, then the client-only suite
        r = WizardRun.run( null, "1\n2\ny\n1\n" + full + "\n1\n1\n2\n" + location + "\n1\n1\n1\n1\n1\n3\n", "-console", "-P", "patch=true" );
        assertEquals( r.output, 0, r.exitCode );
        // After going back, only the client-only location counts, so the server found at "full"
        // must not bring ASE-15_0 here.
        assertFalse( r.output, new File( location, "ASE-15_0" ).exists() );
    }

    @Test
    public void newPartsAreLeftOutWhenTheEnvironmentSaysSo() throws Exception
    {
        File location = installClientOnly();
        // the server's files named as a new part that the patch installs too
        String[] s = ProductBeansTest.run( null, dir.getRoot(), Map.of( "DONT_INSTALL_NEW_COMPONENTS", "true" ), "", "-silent", "-W", "SybaseLicense.agreeToLicense=true",
                                           "-P", "patch=true", "-P", "installLocation=" + location, "-W", "selectPatch.activeBeanId=server,serverFiles" );
        // The new part is named in selectPatch.activeBeanId, but DONT_INSTALL_NEW_COMPONENTS=true
        // makes the run report it updates only installed components and skip README.txt.
        assertEquals( s[1], "0", s[0] );
        assertTrue( s[1], s[1].contains( "update only installed components" ) );
        assertFalse( new File( location, "README.txt" ).exists() );

        // The same run with an empty environment map installs the new part, so README.txt appears.
        s = ProductBeansTest.run( null, dir.getRoot(), Map.of(), "", "-silent", "-W", "SybaseLicense.agreeToLicense=true",
                                  "-P", "patch=true", "-P", "installLocation=" + location, "-W", "selectPatch.activeBeanId=server,serverFiles" );
        assertTrue( new File( location, "README.txt" ).isFile() );
    }

    @Test
    public void withoutTheProductNoGoesBackSilentEndsAndThePatchCheckRefuses() throws Exception
    {
        File empty = dir.newFolder( "empty" );
        // destination; No to installing without the product: the destination again; Cancel, Yes
        WizardRun r = WizardRun.run( null, "1\n2\ny\n1\n" + empty + "\n1\n2\n\n3\n1\n", "-console", "-P", "patch=true" );
        assertEquals( r.output, 1, r.exitCode );
        assertTrue( r.output, r.output.contains( "Database Server Suite requires Database Server Suite in" ) );
        // The split uses limit -1, so trailing empty pieces are kept and pieces minus one counts
        // the matches. For example, "a Install directory b Install directory" splits into 3
        // pieces, giving 2, so the destination panel was shown twice.
        assertEquals( r.output, 2, r.output.split( "Install directory", -1 ).length - 1 );

        r = WizardRun.run( null, "", "-silent", "-W", "SybaseLicense.agreeToLicense=true", "-P", "patch=true", "-P", "installLocation=" + empty );
        // A silent run cannot answer the missing-product question, so it ends with 255 and names
        // the option that skips it.
        assertEquals( r.output, 255, r.exitCode );
        assertTrue( r.output, r.output.contains( "run the installer again with the option -W checkSuite.continueWithoutProduct=True" ) );

        // past the check, nothing to update is found anywhere; with INSTALL_ALL_PATCH the install's patch check refuses
        r = WizardRun.run( null, "", "-silent", "-W", "SybaseLicense.agreeToLicense=true", "-P", "patch=true", "-P", "installLocation=" + empty,
                           "-W", "checkSuite.continueWithoutProduct=True" );
        // Past that check the run still ends with 255 because nothing to update is found.
        assertEquals( r.output, 255, r.exitCode );
        assertTrue( r.output, r.output.contains( "No installed copy of the product that Database Server Suite updates was found" ) );
        String[] s = ProductBeansTest.run( null, dir.getRoot(), Map.of( "INSTALL_ALL_PATCH", "1" ), "", "-silent", "-W", "SybaseLicense.agreeToLicense=true",
                                           "-P", "patch=true", "-P", "installLocation=" + empty, "-W", "checkSuite.continueWithoutProduct=True" );
        assertTrue( s[1], s[1].contains( "No installed product was found that Database Server Suite (suite) can update." ) );
        // The refused patch leaves the empty folder without OCS-15_0.
        assertFalse( new File( empty, "OCS-15_0" ).exists() );
    }
}
