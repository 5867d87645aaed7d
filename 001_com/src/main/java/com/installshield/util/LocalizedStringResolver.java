package com.installshield.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up texts in resource bundles for the default locale. A bundle or key that cannot be
 * found gives the key itself, so the gap shows in the user interface.
 */
public class LocalizedStringResolver
{
    private LocalizedStringResolver()
    {
    }

    /**
     * The text stored under key in the named bundle, e.g.
     * resolve("com.installshield.wizard.i18n.WizardResources", "nextWithMn").
     */
    public static String resolve(String bundle, String key)
    {
        try {
            return ResourceBundle.getBundle(bundle).getString(key);
        }
        catch (MissingResourceException e) {
            return key;
        }
    }

    /**
     * The text stored under key, used as a MessageFormat pattern for args ({0}, {1}, ...).
     */
    public static String resolve(String bundle, String key, String[] args)
    {
        String pattern;
        try {
            pattern = ResourceBundle.getBundle(bundle).getString(key);
        }
        catch (MissingResourceException e) {
            return key;
        }
        if (args == null)
            return pattern;
        return MessageFormat.format(pattern, (Object[])args);
    }
}
