package com.sybase.util.ds.ldap;

import java.util.Vector;

/**
 * Stand-in for the LibctlDriver of the database server's directory-services library, which lists
 * the LDAP directory servers configured for the client library under the system properties
 * sybase.home and ocs.home. No directory server can be reached here: this stand-in has none
 * configured, so the installer uses the interfaces file instead.
 */
public class LibctlDriver
{
    public LibctlDriver() throws LDAPWarning
    {
    }

    /** The configured directory servers (SyLDAPServer); none here. */
    public Vector getLDAPServers()
    {
        return new Vector();
    }
}
