package com.sybase.util.ds.interfaces;

/**
 * Stand-in for the SyInterfacesEntry of the database server's directory-services library: one
 * server of an interfaces file (or sql.ini), with the host and port that clients connect to.
 */
public class SyInterfacesEntry
{
    private String serverName;
    private String host;
    private String port;

    SyInterfacesEntry( String serverName, String host, String port )
    {
        this.serverName = serverName;
        this.host = host;
        this.port = port;
    }

    String getServerName()
    {
        return serverName;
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
