package com.installshield.util;

/**
 * Helpers for paths written relative to a path alias, in the form $A(NAME)/rest.
 */
public class AliasUtil
{
    private AliasUtil()
    {
    }

    /**
     * The alias name a path starts with: "TOOLS" for "$A(TOOLS)/lib/a.jar". A path that does not
     * start with a complete $A(...) gives null.
     */
    public static String getAliasNameFromPath(String path)
    {
        if (path == null || !path.startsWith("$A("))
            return null;
        int end = path.indexOf(')');
        if (end < 0)
            return null;
        return path.substring(3, end);
    }
}
