package com.installshield.util.sort;

import com.installshield.util.LocaleUtils;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders locales by the names LocaleUtils.getLocaleDisplayName shows for them, alphabetically
 * for the default locale.
 */
public class LocaleCompare implements Comparator
{
    private Collator collator = Collator.getInstance();

    public LocaleCompare()
    {
    }

    public int compare(Object a, Object b)
    {
        return collator.compare(LocaleUtils.getLocaleDisplayName((Locale)a),
                                LocaleUtils.getLocaleDisplayName((Locale)b));
    }
}
