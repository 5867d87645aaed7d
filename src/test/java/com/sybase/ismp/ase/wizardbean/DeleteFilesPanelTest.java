package com.sybase.ismp.ase.wizardbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.WizardRun;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The panel of the installer that deletes old device files before the new server is built, the
 * condition on the chosen product features (test folder selectedproduct), and the action that
 * puts the registry under the install location.
 */
public class DeleteFilesPanelTest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Language, country, license, Next; the install location, Next, Yes to a location not empty, then defaults. */
    private String input( File location, int defaults, String end )
    {
        return "1\n2\ny\n1\n" + location + "\n1\n1\n" + "\n".repeat( defaults ) + end;
    }

    @Test
    public void consoleListsTheFilesDeletesThemOnNextAndReportsWhatStays() throws Exception
    {
        File location = dir.newFolder( "sybase" );
        File master = new File( location, "master.dat" );
        Files.write( master.toPath(), "old".getBytes() );
        // through the configuration to the panel; Next; the panel stays for the file that could not be deleted; Cancel, Yes
        WizardRun r = WizardRun.run( null, input( location, 16, "3\n1\n" ), "-console", "-W", "deleteDevices.fileDescriptors=ase_master_dev=" + master
                                     + ",ase_sysproc_dev=/proc/version,ase_system_dev=" + dir.getRoot() + "/missing.dat" );
        assertTrue( r.output, r.output.contains( "* Master device: " + master + "\n   * System procedure device: /proc/version\n" ) );
        assertFalse( r.output, r.output.contains( "missing.dat" ) );
        assertFalse( master.exists() );
        assertTrue( r.output, r.output.contains( "The file /proc/version cannot be deleted." ) );
        assertEquals( r.output, 2, r.output.split( "The following files already exist", -1 ).length - 1 );
    }

    @Test
    public void aFileListedTwiceIsDeletedOnceAndNextGoesOn() throws Exception
    {
        File location = dir.newFolder( "sybase" );
        File master = new File( location, "master.dat" );
        Files.write( master.toPath(), "old".getBytes() );
        // through the configuration to the panel; Next
        WizardRun r = WizardRun.run( null, input( location, 16, "1\n" ), "-console", "-W", "deleteDevices.fileDescriptors=ase_master_dev=" + master
                                     + ",ase_system_dev=" + master );
        assertFalse( master.exists() );
        assertFalse( r.output, r.output.contains( "cannot be deleted" ) );
    }

    @Test
    public void silentDeletesTheNewServersDeviceFilesBeforeItIsBuilt() throws Exception
    {
        File location = new File( dir.getRoot(), "sybase" );
        File master = new File( location, "data/master.dat" );
        master.getParentFile().mkdirs();
        Files.write( master.toPath(), "old".getBytes() );
        WizardRun r = WizardRun.run( null, "", "-silent", "-W", "SybaseLicense.agreeToLicense=true", "-P", "installLocation=" + location,
                                     "-W", "deleteDevices.fileDescriptors=ase_master_dev=$W(configASE.masterDevice),ase_sysproc_dev=/proc/version" );
        assertEquals( r.output, 0, r.exitCode );
        assertTrue( r.output, r.output.contains( "Failed to delete System procedure device '/proc/version'" ) );
        assertEquals( 30 * 1024 * 1024, master.length() );
    }

    @Test
    public void panelsFollowTheChosenFeatures() throws Exception
    {
        WizardRun r = WizardRun.run( "selectedproduct", "1\n1\n3\n", "-console" );
        assertTrue( r.output, r.output.contains( "SERVER OR CLIENT CHOSEN" ) && r.output.contains( "SERVER AND CLIENT CHOSEN" ) );
        // without the server: not "all of server and client"
        r = WizardRun.run( "selectedproduct", "1\n3\n", "-console", "-P", "server.active=false" );
        assertFalse( r.output, r.output.contains( "SERVER AND CLIENT" ) );
        assertTrue( r.output, r.output.contains( "SERVER OR CLIENT CHOSEN" ) && r.output.contains( "DONE" ) );
    }

    @Test
    public void registryFileGoesUnderTheInstallLocation() throws Exception
    {
        WizardRun r = WizardRun.run( "vpd", "", "-silent", "-P", "installLocation=" + dir.getRoot() );
        assertEquals( r.output, 0, r.exitCode );
        assertTrue( new String( Files.readAllBytes( new File( dir.getRoot(), "vpd.properties" ).toPath() ) ).startsWith( "# Installed software" ) );
    }
}
