package com.installshield.util;

/**
 * Helpers for MD5 digests, which name the archive's resources by their content.
 */
public class MD5
{
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private MD5()
    {
    }

    /** The digest in hexadecimal, two lower-case digits a byte: { 0x0f, 0xa0 } gives "0fa0". */
    public static String toHex( byte[] digest )
    {
        StringBuffer buf = new StringBuffer( digest.length * 2 );
        for ( int i = 0; i < digest.length; i++ )
        {
            buf.append( HEX[( digest[i] >> 4 ) & 0x0f] );
            buf.append( HEX[digest[i] & 0x0f] );
        }
        return buf.toString();
    }
}
