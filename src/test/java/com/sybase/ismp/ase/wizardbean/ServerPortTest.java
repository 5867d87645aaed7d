/*
 * Checks server-name and port checks against an interfaces file in a temporary folder that holds
 * one server on this host and one on another host. Refused ports come back from isPortUsed as
 * exceptions, and assertRefused compares their messages. A port that a panel reserves is refused
 * until it is released.
 */
package com.sybase.ismp.ase.wizardbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ServerPortTest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void namesAndPortsOfTheInterfacesFileTheHostAndTheOtherPanels() throws Exception
    {
        // The local host name makes the SRV entries count as this computer's, unlike SRV1 on the
        // host elsewhere.
        String host = InetAddress.getLocalHost().getHostName();
        Files.write( new File( dir.getRoot(), "interfaces" ).toPath(), ( "# servers of this release\n"
            + "SRV 3 2\n\tmaster tcp ether " + host + " 47010\n\tquery tcp ether " + host + " 47010\n\n"
            + "SRV1\n\tquery tcp ether elsewhere 47011\n" ).getBytes() );
        ServerPort ports = ServerPort.getInstanceServerPort( dir.getRoot().getPath(), "OCS-15_0" );

        assertTrue( ports.isServerNameUsed( "SRV1" ) );
        // SRV and SRV1 are taken, so SRV2 is expected as the first free name for the SRV prefix;
        // an unused name comes back as given.
        assertEquals( "SRV2", ports.getUnusedServerName( "SRV" ) );
        assertEquals( "NEW", ports.getUnusedServerName( "NEW" ) );
        assertRefused( ports, 47010, "Port 47010 is already used by the server SRV in the interfaces file." );
        assertFalse( "a port of another host is free here", ports.isPortUsed( 47011 ) );
        // 47010 is used by SRV, and 47011 belongs only to another host, so the next open port
        // after 47010 is 47011.
        assertEquals( 47011, ports.getNextOpenPort( 47010 ) );
        assertRefused( ports, 80000, "80000 is not a valid port number. Enter a number from 1025 to 65535." );

        ports.reservePort( "Backup Server", "47011" );
        assertRefused( ports, 47011, "Port 47011 is already reserved for: Backup Server" );
        // A socket on port 0 takes a port the system picks, so that port stays bound on this
        // computer while the check runs.
        try ( ServerSocket held = new ServerSocket( 0 ) )
        {
            assertRefused( ports, held.getLocalPort(), "Port " + held.getLocalPort() + " is already in use on this computer." );
        }
        ports.unReservePort( "Backup Server" );
        assertFalse( ports.isPortUsed( 47011 ) );
    }

    private static void assertRefused( ServerPort ports, int port, String message )
    {
        try
        {
            ports.isPortUsed( port );
            // fail throws an AssertionError, which is not an Exception, so it escapes the catch
            // when no exception comes.
            fail( port + " taken" );
        }
        catch ( Exception e )
        {
            assertEquals( message, e.getMessage() );
        }
    }
}
