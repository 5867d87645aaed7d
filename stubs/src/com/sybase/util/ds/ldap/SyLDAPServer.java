package com.sybase.util.ds.ldap;

/**
 * Stand-in for the SyLDAPServer of the database server's directory-services library: one LDAP
 * directory server and the database servers registered in it. No directory server can be
 * reached here, so a connection never succeeds and no server is registered.
 */
public class SyLDAPServer
{
    private String host;
    private String port;

    public SyLDAPServer( String host, String port )
    {
        this.host = host;
        this.port = port;
    }

    /** Connects within the given number of seconds; never succeeds here. */
    public boolean connectLDAP( int timeoutSeconds )
    {
        return false;
    }

    /** Reads the database server entries of the directory. */
    public void initASEEntries()
    {
    }

    public String[] getASEServerNames()
    {
        return new String[0];
    }

    /** The entry of the named server, or null. */
    public Object getASEServer( String serverName )
    {
        return null;
    }

    public String getHost()
    {
        return host;
    }

    public String getPort()
    {
        return port;
    }
}
