/*
 * Runs the "serverconfig" wizard on a release folder under a temporary root, in console, silent
 * and options modes, and also drives ConfigASEPanel's space bookkeeping directly. release() seeds
 * an interfaces file with a server TAKEN on port 47001, so name and port clashes can be refused.
 * agentConf copies the agent's configuration from the /dist/ua/conf resources. The tests build
 * console answers, partly with ase(), then check output, summaries, recorded option files and the
 * written configuration.
 */
package com.sybase.ismp.ase.wizardbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.WizardRun;
import com.installshield.wizard.service.file.FileService;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ServerConfigTest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** The answers of the database server panel: name and port, the other eleven at their defaults, Next. */
    private static String ase( String name, int port )
    {
        // For example, ase("NEWASE", 5000) gives "NEWASE\n5000\n", eleven empty lines and "1\n":
        // fourteen lines in all.
        return name + "\n" + port + "\n" + "\n".repeat( 11 ) + "1\n";
    }

    private File release() throws Exception
    {
        // newFolder throws if "release" already exists, so each test calls release() once.
        File release = dir.newFolder( "release" );
        // The entry names the local host with port 47001, so the wizard finds both the name TAKEN
        // and that port already used.
        Files.write( new File( release, "interfaces" ).toPath(), ( "TAKEN\n\tquery tcp ether "
            + InetAddress.getLocalHost().getHostName() + " 47001\n" ).getBytes() );
        return release;
    }

    /** The agent's configuration as the install writes it, under the release; returns its folder. */
    static File agentConf( File release ) throws Exception
    {
        File conf = new File( release, "ua/conf" );
        // Files.copy fails when the target exists, so agentConf is called once per release folder.
        conf.mkdirs();
        for ( String name : new String[] { "csi.properties", "agent-config.xml" } )
        {
            Files.copy( ServerConfigTest.class.getResourceAsStream( "/dist/ua/conf/" + name ), new File( conf, name ).toPath() );
        }
        return conf;
    }

    @Test
    public void chooseServersThenRefusedValuesThenSummary() throws Exception
    {
        File release = release();
        File conf = agentConf( release );
        int free;
        // Binding port 0 lets the system choose a free port; the socket closes at the end of the
        // block, so the wizard sees the port free.
        try ( ServerSocket s = new ServerSocket( 0 ) )
        {
            free = s.getLocalPort();
        }
        // This socket stays bound for the whole run, so its port is in use when the wizard checks
        // it.
        try ( ServerSocket held = new ServerSocket( 0 ) )
        {
            // no text and EJB server; only the database server with custom settings
            String input = "6\n7\n0\n1\n" + "1\n0\n1\n"
                           + ase( "1bad", 47001 ) + ase( "TAKEN", held.getLocalPort() ) + ase( "NEWASE", free )
                           + "1\n" + "\n\n\n\n1\n" + "3\n";
            WizardRun r = WizardRun.run( "serverconfig", input, "-console", "-P", "installLocation=" + release );
            String out = r.output;
            assertEquals( out, 0, r.exitCode );
            // The first ase() answers are refused for an invalid name and for port 47001 from the
            // interfaces file. The second is refused for the name TAKEN and the held port, and
            // only the third, NEWASE on a free port, is accepted.
            assertTrue( out, out.contains( "1bad is not a valid Database Server name" ) );
            assertTrue( out, out.contains( "Port 47001 is already used by the server TAKEN in the interfaces file." ) );
            assertTrue( out, out.contains( "The Database Server name TAKEN is already used" ) );
            assertTrue( out, out.contains( "Port " + held.getLocalPort() + " is already in use on this computer." ) );
            assertFalse( out, out.contains( "Enter the settings of the new Backup Server." ) );
            // lastIndexOf keeps only the last summary, the one after the refused answers.
            String summary = out.substring( out.lastIndexOf( "The new servers will be configured" ) );
            // (?s) lets . cross line ends, and \s+ and " +" absorb the summary's padding between
            // label and value.
            assertTrue( summary, summary.matches( "(?s).*Database Server name +NEWASE\\s+Port number +" + free + "\\s.*" ) );
            // The Backup and XP servers' names are derived from NEWASE with the suffixes _BS and
            // _XP.
            assertTrue( summary, summary.contains( "NEWASE_BS" ) && summary.contains( "NEWASE_XP" ) );
            assertFalse( summary, summary.contains( "Full-Text Search Server name" ) || summary.contains( "EJB Server" ) );
        }
        // After the run, the agent's files still hold the resource's login-module header and port
        // 4160.
        assertTrue( new String( Files.readAllBytes( new File( conf, "csi.properties" ).toPath() ) ).contains( "#           Login Modules" ) );
        assertTrue( new String( Files.readAllBytes( new File( conf, "agent-config.xml" ).toPath() ) ).contains( "value=\"4160\"" ) );
    }

    @Test
    public void aBackslashInTheAgentsSecuritySettingsIsKept() throws Exception
    {
        File release = release();
        File conf = agentConf( release );
        File csi = new File( conf, "csi.properties" );
        // The Java literal writes C:\\Sybase\\keystore to the file, which Properties.load reads as
        // C:\Sybase\keystore. Reading that value back after the run shows the wizard's rewrite
        // kept the escaping.
        Files.write( csi.toPath(), "CSI.keystore=C:\\\\Sybase\\\\keystore\n".getBytes(), StandardOpenOption.APPEND );
        int free;
        try ( ServerSocket s = new ServerSocket( 0 ) )
        {
            free = s.getLocalPort();
        }
        WizardRun r = WizardRun.run( "serverconfig", "0\n1\n1\n0\n1\n" + ase( "NEWASE", free ) + "1\n" + "\n\n\n\n1\n" + "3\n",
                                     "-console", "-P", "installLocation=" + release );
        assertEquals( r.output, 0, r.exitCode );
        Properties written = new Properties();
        try ( InputStream in = new FileInputStream( csi ) )
        {
            written.load( in );
        }
        assertEquals( "C:\\Sybase\\keystore", written.getProperty( "CSI.keystore" ) );
    }

    @Test
    public void optionsTemplateAndASilentReplayOfARecordedRun() throws Exception
    {
        File release = release();
        String template = new File( dir.getRoot(), "template.txt" ).getPath();
        assertEquals( 0, WizardRun.run( "serverconfig", "", "-options-template", template ).exitCode );
        String t = new String( Files.readAllBytes( new File( template ).toPath() ) );
        // The template lists defaults as -W options; masterDeviceSize=30 appears behind ###.
        assertTrue( t, t.contains( "-W configServers.configureEjbServer=true" ) && t.contains( "-W customServers.customConfigureAse=false" )
                       && t.contains( "### -W configASE.masterDeviceSize=30" ) );

        String recorded = new File( dir.getRoot(), "recorded.txt" ).getPath();
        WizardRun r = WizardRun.run( "serverconfig", "0\n1\n1\n0\n1\n" + ase( "NEWASE", 47002 ) + "3\n",
                                     "-console", "-P", "installLocation=" + release, "-options-record", recorded );
        assertEquals( r.output, 0, r.exitCode );
        String again = new File( dir.getRoot(), "again.txt" ).getPath();
        // The silent replay reads the recorded options and records again, so both files can be
        // compared.
        r = WizardRun.run( "serverconfig", "", "-silent", "-P", "installLocation=" + release, "-options", recorded, "-options-record", again );
        assertEquals( r.output, 0, r.exitCode );
        String ase = aseLines( recorded );
        assertTrue( ase, ase.contains( "-W configASE.serverName=NEWASE" ) && ase.contains( "-W configASE.portNumber=47002" )
                         && ase.contains( "-W configASE.masterDevice=" + release + "/data/master.dat" ) );
        // Equal configASE lines show the replay reproduced every database server setting recorded
        // from the console run.
        assertEquals( ase, aseLines( again ) );
    }

    @Test
    public void givenAndTypedValuesAreKeptAndPortsStayOnBackAndNext() throws Exception
    {
        File release = release();
        int free;
        try ( ServerSocket s = new ServerSocket( 0 ) )
        {
            free = s.getLocalPort();
        }
        // custom database server: name and page size given, port typed; back from the summary twice
        String again = "\n".repeat( 13 ) + "1\n";
        // The name is left empty to keep the given OPTSRV while the port is typed; each "2\n" at
        // the summary goes back, followed by the again answers.
        String input = "6\n7\n0\n1\n" + "1\n0\n1\n" + "\n" + free + "\n" + "\n".repeat( 11 ) + "1\n"
                       + "2\n" + again + "2\n" + again + "3\n";
        WizardRun r = WizardRun.run( "serverconfig", input, "-console", "-P", "installLocation=" + release,
                                     "-W", "configASE.serverName=OPTSRV", "-W", "configASE.pageSize=8k" );
        String out = r.output;
        assertEquals( out, 0, r.exitCode );
        // Given values show in brackets as defaults; the preset 8k page size shows as choice [3].
        assertTrue( out, out.contains( "Database Server name [OPTSRV]" ) && out.contains( "Select a page size : [3]" ) );
        assertTrue( out, out.contains( "Port number [" + free + "]" ) );
        String[] summaries = out.split( "The new servers will be configured" );
        // Four pieces are the text before the first summary and the three summaries: the first and
        // one after each return.
        assertEquals( out, 4, summaries.length );
        // Each summary is cut at "Press" so the prompt that follows doesn't take part in the
        // comparison.
        String first = summaries[1].substring( 0, summaries[1].indexOf( "Press" ) );
        // The Backup Server gets the derived name OPTSRV_BS and port 5001, and the page size 8k is
        // carried into the summary.
        assertTrue( first, first.matches( "(?s).*OPTSRV_BS\\s+Port number +5001\\s.*" ) && first.contains( "8k" ) );
        assertTrue( first, first.matches( "(?s).*Producer HTTP port number +8181\\s.*" ) );
        for ( int i = 2; i < summaries.length; i++ )
        {
            assertEquals( first, summaries[i].substring( 0, summaries[i].indexOf( "Press" ) ) );
        }

        // silently, a custom Backup Server given only its name gets the other defaults
        String recorded = new File( dir.getRoot(), "silent.txt" ).getPath();
        r = WizardRun.run( "serverconfig", "", "-silent", "-P", "installLocation=" + release, "-options-record", recorded,
                           "-W", "customServers.customConfigureBackup=true", "-W", "configBackup.serverName=MYBS" );
        assertEquals( r.output, 0, r.exitCode );
        String backup = new String( Files.readAllBytes( new File( recorded ).toPath() ) );
        // Given only the name MYBS, the Backup Server is recorded with port 5001 and an error log
        // named after it under ASE-15_0/install.
        assertTrue( backup, backup.contains( "-W configBackup.portNumber=5001" )
                            && backup.contains( "-W configBackup.errorLog=" + release + "/ASE-15_0/install/MYBS.log" ) );
    }

    @Test
    public void spaceReservedOnAPartitionIsGivenBack() throws Exception
    {
        String os = System.getProperty( "os.name" );
        // The panel is built while os.name reads SunOS; finally restores the real value even if
        // the constructor throws.
        System.setProperty( "os.name", "SunOS" );
        ConfigASEPanel panel;
        try
        {
            panel = new ConfigASEPanel();
        }
        finally
        {
            System.setProperty( "os.name", os );
        }
        String partition = dir.getRoot().getPath();
        // The proxy reports 100L << 20 bytes (104,857,600, that is 100 MB) free on a single
        // partition, the temporary root, and answers Boolean.FALSE to all other calls.
        panel.fs = (FileService)Proxy.newProxyInstance( FileService.class.getClassLoader(), new Class[] { FileService.class },
            ( proxy, method, args ) -> method.getName().equals( "getPartitionFreeSpace" ) ? Long.valueOf( 100L << 20 )
                                     : method.getName().equals( "getPartitionName" ) ? partition
                                     : method.getName().equals( "getPartitionNames" ) ? new String[] { partition } : Boolean.FALSE );
        String device = partition + "/master.dat";
        // Reserving 30 of 100 returns 30 and leaves 70 available.
        assertEquals( 30, panel.reserveSpace( device, 30 ) );
        assertEquals( 70, panel.getAvailableSpace( device ) );
        // Asking for 80 with 70 left returns the 70 there, and the available space stays 70.
        assertEquals( "refused: the space there is", 70, panel.reserveSpace( device, 80 ) );
        assertEquals( 70, panel.getAvailableSpace( device ) );
        // Giving back the 30 reserved restores all 100.
        panel.unReserveSpace( device, 30 );
        assertEquals( 100, panel.getAvailableSpace( device ) );
    }

    private static String aseLines( String file ) throws Exception
    {
        // Keeps only the configASE option lines, in file order, joined by \n, so two recordings
        // can be compared as strings.
        return Files.readAllLines( new File( file ).toPath() ).stream().filter( l -> l.startsWith( "-W configASE." ) )
                    .collect( Collectors.joining( "\n" ) );
    }
}
