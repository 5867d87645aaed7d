package com.installshield.product;

import java.io.Serializable;

/**
 * A version of four parts, major.minor.maintenance.update, compared part by part as numbers
 * where they are numbers.
 */
public class SoftwareVersion implements Serializable
{
    private String major = "0";
    private String minor = "0";
    private String maintenance = "0";
    private String update = "0";

    public SoftwareVersion()
    {
    }

    /** From the formatted form, e.g. "15.0.3.0"; missing parts are 0. */
    public SoftwareVersion( String formatted )
    {
        // The limit of 4 keeps any further dots in the update part, so "1.2.3.4.5" gives update
        // "4.5". An empty or blank string gives major "0".
        String[] parts = formatted.trim().split( "\\.", 4 );
        major = parts.length > 0 && parts[0].length() > 0 ? parts[0] : "0";
        minor = parts.length > 1 ? parts[1] : "0";
        maintenance = parts.length > 2 ? parts[2] : "0";
        update = parts.length > 3 ? parts[3] : "0";
    }

    public String getMajor()
    {
        return major;
    }

    public void setMajor( String major )
    {
        this.major = major;
    }

    public String getMinor()
    {
        return minor;
    }

    public void setMinor( String minor )
    {
        this.minor = minor;
    }

    public String getMaintenance()
    {
        return maintenance;
    }

    public void setMaintenance( String maintenance )
    {
        this.maintenance = maintenance;
    }

    public String getUpdate()
    {
        return update;
    }

    public void setUpdate( String update )
    {
        this.update = update;
    }

    public String getFormatted()
    {
        return major + "." + minor + "." + maintenance + "." + update;
    }

    /** Below 0 when this version is older than the other, 0 when equal, above 0 when newer. */
    public int compareTo( SoftwareVersion other )
    {
        String[] mine = { major, minor, maintenance, update };
        String[] theirs = { other.major, other.minor, other.maintenance, other.update };
        for ( int i = 0; i < mine.length; i++ )
        {
            int c = comparePart( mine[i], theirs[i] );
            if ( c != 0 )
            {
                return c;
            }
        }
        return 0;
    }

    private static int comparePart( String a, String b )
    {
        try
        {
            // Numeric order puts "10" after "9", where string order would put it first. Trimming
            // makes " 3" equal "3".
            return Long.compare( Long.parseLong( a.trim() ), Long.parseLong( b.trim() ) );
        }
        catch ( NumberFormatException e )
        {
            // Reached when either part is not a whole number, e.g. "2a"; then the untrimmed
            // strings are compared.
            return a.compareTo( b );
        }
    }

    public boolean equals( Object o )
    {
        return o instanceof SoftwareVersion && compareTo( (SoftwareVersion)o ) == 0;
    }

    public int hashCode()
    {
        // Each part is hashed by its parsed value where it parses, which keeps the hash in step
        // with compareTo and equals.
        int h = hashPart( major );
        h = 31 * h + hashPart( minor );
        h = 31 * h + hashPart( maintenance );
        return 31 * h + hashPart( update );
    }

    private static int hashPart( String a )
    {
        if ( a == null )
        {
            return 0;
        }
        try
        {
            return Long.hashCode( Long.parseLong( a.trim() ) );
        }
        catch ( NumberFormatException e )
        {
            return a.hashCode();
        }
    }

    public String toString()
    {
        return getFormatted();
    }
}
