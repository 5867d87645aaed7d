package com.installshield.product.wizardbeans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.WizardRun;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The installer's own definition run as a user would: license, destination, install, last panel.
 */
public class InstallActionTest
{
    /** Language, country, agree, Next; the destination and Next; then the given answers. */
    private static WizardRun console( File location, String answers ) throws Exception
    {
        return WizardRun.run( null, "1\n2\ny\n1\n" + location + "\n1\n" + answers, "-console" );
    }

    @Test
    public void consoleInstallThenInstallOverIt() throws Exception
    {
        File location = new File( Files.createTempDirectory( "install" ).toFile(), "sybase" );
        // create the directory, Typical, the summary before and after, see the progress, then the
        // defaults (Enter) through the servers to configure and their panels, and Finish
        WizardRun r = console( location, "1\n\n1\n1\n" + "\n".repeat( 12 ) );
        assertEquals( r.output, 0, r.exitCode );
        assertTrue( r.output, r.output.contains( "|-----------|-----------|-----------|------------|" ) );
        assertTrue( r.output, r.output.contains( "The installation was successful." ) );
        assertTrue( new File( location, "ASE-15_0/bin/showserver" ).canExecute() );
        String cfg = new String( Files.readAllBytes( new File( location, "ASE-15_0/server.cfg" ).toPath() ) );
        assertTrue( cfg.contains( "[General]" + System.getProperty( "line.separator" ) ) );
        String vpd = new String( Files.readAllBytes( new File( location, "vpd.properties" ).toPath() ) );
        assertTrue( vpd, vpd.contains( "key=ase.server.files|15.0.3.0|1" ) );

        // install over it: continue into the directory, Typical, the summary, answer No to All, the
        // summary after it, the defaults to Finish; nothing is replaced
        assertTrue( new File( location, "README.txt" ).delete() );
        r = console( location, "1\n\n1\n1\n4\n" + "\n".repeat( 12 ) );
        assertTrue( r.output, r.output.contains( "Client files is already installed. Do you want to replace it?" ) );
        assertTrue( r.output, r.output.contains( "4. No to All" ) );
        assertFalse( new File( location, "README.txt" ).exists() );
        assertEquals( r.output, 1, r.output.split( "already installed", -1 ).length - 1 );
    }

    @Test
    public void silentInstall() throws Exception
    {
        File location = new File( Files.createTempDirectory( "install" ).toFile(), "sybase" );
        WizardRun r = WizardRun.run( null, "", "-silent", "-W", "SybaseLicense.agreeToLicense=true", "-P", "installLocation=" + location );
        assertEquals( r.output, 0, r.exitCode );
        assertTrue( new File( location, "README.txt" ).isFile() );
        assertTrue( new File( location, "_uninst/uninstall.jar" ).isFile() );
        String vpd = new String( Files.readAllBytes( new File( location, "vpd.properties" ).toPath() ) );
        assertTrue( vpd, vpd.contains( "key=ase.suite|15.0.3.0|1" ) );
    }
}
