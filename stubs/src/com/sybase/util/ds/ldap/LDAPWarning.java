package com.sybase.util.ds.ldap;

/**
 * Stand-in for the LDAPWarning of the database server's directory-services library: the
 * directory driver could not be set up, e.g. because no directory service is configured.
 */
public class LDAPWarning extends Exception
{
    public LDAPWarning( String message )
    {
        super( message );
    }
}
