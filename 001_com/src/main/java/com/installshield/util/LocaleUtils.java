package com.installshield.util;

import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Locale helpers.
 */
public class LocaleUtils
{
    private LocaleUtils()
    {
    }

    /**
     * The name of a locale in its own language, e.g. "Deutsch" for German, so a user can find
     * their language whatever language is shown now. A locale Java has no name for shows its code.
     */
    public static String getLocaleDisplayName(Locale locale)
    {
        String name = locale.getDisplayName(locale);
        if (name == null || name.length() == 0)
            return locale.toString();
        return name;
    }

    /**
     * Splits a list of locale codes separated by commas or blanks, e.g. "en, de_DE fr".
     */
    public static String[] parseLocales(String locales)
    {
        Vector list = new Vector();
        StringTokenizer st = new StringTokenizer(locales, ", \t\r\n");
        while (st.hasMoreTokens())
            list.addElement(st.nextToken());
        String[] result = new String[list.size()];
        list.copyInto(result);
        return result;
    }
}
