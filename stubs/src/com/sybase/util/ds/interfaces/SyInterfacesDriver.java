package com.sybase.util.ds.interfaces;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Stand-in for the SyInterfacesDriver of the database server's directory-services library: it
 * reads the servers of an interfaces file. Two forms are read:
 * <pre>
 * # the interfaces file on UNIX: a server name at the start of a line, then its address lines
 * MYSERVER
 *         master tcp ether myhost 5000
 *         query tcp ether myhost 5000
 *
 * ; sql.ini on Windows: a section per server
 * [MYSERVER]
 * master=NLWNSCK,myhost,5000
 * query=NLWNSCK,myhost,5000
 * </pre>
 * A server's host and port are those of its query line (the address clients use), else of its
 * master line. An address in the older TLI form (tli tcp /dev/tcp \x0002PPPPAAAAAAAA...) gives
 * the port and the dotted IP address it encodes.
 */
public class SyInterfacesDriver
{
    private Vector entries = new Vector();

    /** Reads the file; a file that cannot be read throws. */
    public SyInterfacesDriver( String interfacesFile ) throws IOException
    {
        BufferedReader in = new BufferedReader( new FileReader( interfacesFile ) );
        try
        {
            read( in );
        }
        finally
        {
            in.close();
        }
    }

    /** The names of the servers in the file, in file order. */
    public String[] getServers()
    {
        String[] names = new String[entries.size()];
        for ( int i = 0; i < names.length; i++ )
        {
            names[i] = ( (SyInterfacesEntry)entries.elementAt( i ) ).getServerName();
        }
        return names;
    }

    /** The server's entry, or null when the file has no such server. */
    public SyInterfacesEntry getEntry( String serverName )
    {
        for ( int i = 0; i < entries.size(); i++ )
        {
            SyInterfacesEntry entry = (SyInterfacesEntry)entries.elementAt( i );
            if ( entry.getServerName().equals( serverName ) )
            {
                return entry;
            }
        }
        return null;
    }

    private void read( BufferedReader in ) throws IOException
    {
        String server = null;
        String[] master = null;
        String[] query = null;
        for ( String line = in.readLine(); ; line = in.readLine() )
        {
            String text = line == null ? null : line.trim();
            boolean startsServer = text != null && text.length() > 0 && !text.startsWith( "#" ) && !text.startsWith( ";" )
                                   && ( text.startsWith( "[" ) || !Character.isWhitespace( line.charAt( 0 ) ) && text.indexOf( '=' ) < 0 );
            if ( line == null || startsServer )
            {
                if ( server != null )
                {
                    String[] address = query != null ? query : master;
                    entries.addElement( new SyInterfacesEntry( server, address == null ? null : address[0],
                                                               address == null ? null : address[1] ) );
                }
                if ( line == null )
                {
                    return;
                }
                master = null;
                query = null;
                if ( text.startsWith( "[" ) )
                {
                    server = text.substring( 1, text.indexOf( ']' ) < 0 ? text.length() : text.indexOf( ']' ) ).trim();
                }
                else
                {
                    // the name may be followed by a retry count and a delay
                    server = new StringTokenizer( text ).nextToken();
                }
                continue;
            }
            if ( server == null || text.length() == 0 || text.startsWith( "#" ) || text.startsWith( ";" ) )
            {
                continue;
            }
            String service;
            String[] address;
            int equals = text.indexOf( '=' );
            if ( equals > 0 )
            {
                // sql.ini: service=protocol,host,port
                service = text.substring( 0, equals ).trim();
                StringTokenizer t = new StringTokenizer( text.substring( equals + 1 ), ", \t" );
                t.nextToken();
                address = new String[] { t.hasMoreTokens() ? t.nextToken() : null, t.hasMoreTokens() ? t.nextToken() : null };
            }
            else
            {
                // interfaces: service protocol network host port, or service tli tcp device address
                StringTokenizer t = new StringTokenizer( text );
                Vector words = new Vector();
                while ( t.hasMoreTokens() )
                {
                    words.addElement( t.nextToken() );
                }
                if ( words.size() < 5 )
                {
                    continue;
                }
                service = (String)words.elementAt( 0 );
                if ( words.elementAt( 1 ).equals( "tli" ) )
                {
                    address = tliAddress( (String)words.elementAt( 4 ) );
                }
                else
                {
                    address = new String[] { (String)words.elementAt( 3 ), (String)words.elementAt( 4 ) };
                }
            }
            if ( service.equals( "query" ) && query == null )
            {
                query = address;
            }
            else if ( service.equals( "master" ) && master == null )
            {
                master = address;
            }
        }
    }

    /** Host and port of a TLI address \x0002PPPPAAAAAAAA... (family, port, IP address in hex). */
    private static String[] tliAddress( String address )
    {
        String hex = address.startsWith( "\\x" ) ? address.substring( 2 ) : address;
        try
        {
            String port = String.valueOf( Integer.parseInt( hex.substring( 4, 8 ), 16 ) );
            StringBuffer host = new StringBuffer();
            for ( int i = 8; i < 16; i += 2 )
            {
                if ( host.length() > 0 )
                {
                    host.append( '.' );
                }
                host.append( Integer.parseInt( hex.substring( i, i + 2 ), 16 ) );
            }
            return new String[] { host.toString(), port };
        }
        catch ( RuntimeException e )
        {
            return new String[] { null, null };
        }
    }
}
