package com.installshield.util;

/**
 * String helpers.
 */
public class StringUtils
{
    private StringUtils()
    {
    }

    /**
     * True for null, the empty string and a string of blanks only.
     */
    public static boolean isWhitespace(String s)
    {
        return s == null || s.trim().length() == 0;
    }
}
