package com.sybase.ismp.ase.wizardbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.WizardRun;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.Test;

/**
 * The installer's own definition run as a new user: install, configure two new servers (the
 * Database Server and its Backup Server), and the stand-in build program builds them from the
 * resource files written for them.
 */
public class ServerBuildTest
{
    private static String read( File f ) throws Exception
    {
        return new String( Files.readAllBytes( f.toPath() ), "UTF-8" );
    }

    @Test
    public void consoleBuildsTheTwoChosenServers() throws Exception
    {
        File location = new File( Files.createTempDirectory( "install" ).toFile(), "sybase" );
        // license, destination, Typical, install; configure only the Database and Backup Servers,
        // the Database Server's settings by hand (its name, the rest as offered); the summary; Finish
        StringBuilder in = new StringBuilder( "1\n2\ny\n1\n" + location + "\n1\n1\n\n1\n1\n1\n" );
        in.append( "3\n4\n5\n6\n7\n0\n1\n1\n0\n1\nMYSRV\n" );
        for ( int i = 0; i < 20; i++ )
        {
            in.append( "\n" );
        }
        WizardRun r = WizardRun.run( null, in.toString(), "-console" );
        assertEquals( r.output, 0, r.exitCode );
        assertTrue( r.output, r.output.contains( "Creating the master device " + location + "/data/master.dat (30 MB)..." ) );
        assertTrue( r.output, r.output.contains( "The installation was successful." ) );

        String ase = read( new File( location, "ase.rs" ) );
        assertTrue( ase, ase.contains( "server_type: sqlsrv\nrelease_directory: " + location + "\nserver_name: MYSRV\n" ) );
        assertEquals( "rw-------", PosixFilePermissions.toString( Files.getPosixFilePermissions( new File( location, "ase.rs" ).toPath() ) ) );
        assertTrue( read( new File( location, "bsrv.rs" ) ).contains( "server_name: MYSRV_BS\n" ) );
        assertFalse( new File( location, "msrv.rs" ).exists() );

        assertEquals( 30L << 20, new File( location, "data/master.dat" ).length() );
        assertEquals( 120L << 20, new File( location, "data/sysprocs.dat" ).length() );
        String interfaces = read( new File( location, "interfaces" ) );
        assertTrue( interfaces, interfaces.contains( "\nMYSRV\n\tmaster tcp ether " ) );
        assertTrue( interfaces, interfaces.contains( "\nMYSRV_BS\n\tmaster tcp ether " ) );
        assertTrue( new File( location, "ASE-15_0/install/MYSRV.log" ).isFile() );
        assertTrue( new File( location, "ASE-15_0/install/MYSRV_BS.log" ).isFile() );
    }

    @Test
    public void silentInstallToTheDefaultLocationConfiguresTheServers() throws Exception
    {
        // the installer's own definition, its default location under the user's home (for root
        // $D(install) is /opt)
        File definition = Files.createTempDirectory( "definition" ).toFile();
        String product = new String( getClass().getResourceAsStream( "/product.xml" ).readAllBytes(), "UTF-8" );
        Files.write( new File( definition, "product.xml" ).toPath(), product.replace( "$D(install)/sybase", "$D(user_home)/sybase" ).getBytes( "UTF-8" ) );
        WizardRun r = WizardRun.run( definition.getPath(), "", "-silent", "-W", "SybaseLicense.agreeToLicense=true" );
        assertEquals( r.output, 0, r.exitCode );
        File location = new File( r.home, "sybase" );
        assertTrue( r.output, r.output.contains( "Database Server Suite was installed and configured successfully." ) );
        assertTrue( read( new File( location, "ase.rs" ) ).contains( "release_directory: " + location + "\n" ) );
        assertTrue( new File( location, "interfaces" ).isFile() && new File( location, "data/master.dat" ).isFile() );
        assertTrue( read( new File( location, "SYBASE.sh" ) ).contains( "SYBASE=\"" + location + "\"\n" ) );
    }

    @Test
    public void silentBuildThatFailsEndsWithConfigurationFailed() throws Exception
    {
        File location = new File( Files.createTempDirectory( "install" ).toFile(), "sybase" );
        // a directory where the master device goes: the device-file panel deletes files only, and
        // the build program does not overwrite it
        File master = new File( location, "data/master.dat" );
        master.mkdirs();
        WizardRun r = WizardRun.run( null, "", "-silent", "-W", "SybaseLicense.agreeToLicense=true", "-P", "installLocation=" + location,
                                     "-W", "configServers.configureMonitor=false", "-W", "configServers.configureXp=false",
                                     "-W", "configServers.configureWebServices=false", "-W", "configServers.configureTextServer=false",
                                     "-W", "configServers.configureEjbServer=false" );
        assertEquals( r.output, 0, r.exitCode );
        assertTrue( r.output, r.output.contains( "srvbuildres: The master device " + master + " exists already." ) );
        assertTrue( r.output, r.output.contains( "was installed, but configuring the servers failed." ) );
        assertTrue( read( new File( location, "interfaces" ) ).contains( "_BS\n" ) );
    }
}
