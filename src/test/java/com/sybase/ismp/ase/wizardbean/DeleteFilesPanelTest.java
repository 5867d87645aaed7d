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
 * The panel that deletes old device files (test folder deletefiles), the condition on the
 * chosen product features, and the action that puts the registry under the install location.
 */
public class DeleteFilesPanelTest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** An existing file, one that cannot be deleted (a file of the system's /proc) and a missing one. */
    private String[] devices() throws Exception
    {
        File master = dir.newFile( "master.dat" );
        return new String[] { master.getPath(), "-W", "deleteDevices.fileDescriptors=ase_master_dev=" + master
                              + ",ase_sysproc_dev=/proc/version,ase_system_dev=" + dir.getRoot() + "/missing.dat" };
    }

    @Test
    public void consoleListsTheFilesDeletesThemOnNextAndReportsWhatStays() throws Exception
    {
        String[] d = devices();
        // Next; the panel stays for the file that could not be deleted; Cancel, Yes
        WizardRun r = WizardRun.run( "deletefiles", "1\n3\n1\n", "-console", d[1], d[2] );
        assertTrue( r.output, r.output.contains( "* Master device: " + d[0] + "\n* System procedure device: /proc/version\n\n" ) );
        assertFalse( r.output, r.output.contains( "missing.dat" ) );
        assertFalse( new File( d[0] ).exists() );
        assertTrue( r.output, r.output.contains( "The file /proc/version cannot be deleted." ) );
        assertEquals( r.output, 2, r.output.split( "The following files already exist", -1 ).length - 1 );
    }

    @Test
    public void silentDeletesAndNoFileSkipsThePanel() throws Exception
    {
        String[] d = devices();
        WizardRun r = WizardRun.run( "deletefiles", "", "-silent", d[1], d[2] );
        assertEquals( r.output, 0, r.exitCode );
        assertFalse( new File( d[0] ).exists() );
        assertTrue( r.output, r.output.contains( "Failed to delete System procedure device '/proc/version'" ) );

        r = WizardRun.run( "deletefiles", "1\n1\n3\n", "-console", "-W", "deleteDevices.fileDescriptors=ase_master_dev=" + d[0] );
        assertFalse( r.output, r.output.contains( "The following files already exist" ) );
        assertTrue( r.output, r.output.contains( "SERVER OR CLIENT CHOSEN" ) && r.output.contains( "SERVER AND CLIENT CHOSEN" ) );
    }

    @Test
    public void panelsFollowTheChosenFeatures() throws Exception
    {
        String[] d = devices();
        // without the server: neither the device files nor "all of server and client"
        WizardRun r = WizardRun.run( "deletefiles", "1\n3\n", "-console", "-P", "server.active=false", d[1], d[2] );
        assertFalse( r.output, r.output.contains( "The following files already exist" ) || r.output.contains( "SERVER AND CLIENT" ) );
        assertTrue( r.output, r.output.contains( "SERVER OR CLIENT CHOSEN" ) && r.output.contains( "DONE" ) );
        assertTrue( new File( d[0] ).exists() );
    }

    @Test
    public void registryFileGoesUnderTheInstallLocation() throws Exception
    {
        WizardRun r = WizardRun.run( "vpd", "", "-silent", "-P", "installLocation=" + dir.getRoot() );
        assertEquals( r.output, 0, r.exitCode );
        assertTrue( new String( Files.readAllBytes( new File( dir.getRoot(), "vpd.properties" ).toPath() ) ).startsWith( "# Installed software" ) );
    }
}
