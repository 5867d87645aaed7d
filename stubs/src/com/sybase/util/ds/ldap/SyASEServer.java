package com.sybase.util.ds.ldap;

/**
 * Stand-in for the SyASEServer of the database server's directory-services library: a database
 * server registered in an LDAP directory, with the host and port clients connect to.
 */
public class SyASEServer
{
    private String host;
    private String port;

    public SyASEServer( String host, String port )
    {
        this.host = host;
        this.port = port;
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
