package com.sybase.ismp.ase.lang;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Utility class just wrapping the resource bundle.
 */
public final class SISResourceGetter
{
    private static String RBLoc = "com/sybase/ismp/ase/lang/SISResourceBundle";
    
    /**
     * The string resources bundle.
     */
    private static ResourceBundle RB = ResourceBundle.getBundle(RBLoc);

    /**
     * If any message does not have a format.
     */
    private static final MessageFormat BAD_MESSAGE = new MessageFormat("{0} [illegal message format in resource bundle]");
       
    /**
     * Method getString returns a String to be rendered to the user.
     *
     * @param key  The key of the String to get.
     * @return  The String, or the key itself if it cannot be found.
     */
    public static String getString(String key)
    {
       // The bundle is reloaded on every call, so a change of default locale takes effect at once.
       // getFormatted and getFormat also reload again through getString.
       setProperResourceBundle();
       
       String ret1 = null;

        try
        {
            // A missing key or any other failure returns the key itself.
            ret1 = RB.getString(key);
        }
        catch (Exception e)
        {
            ret1 = key;
        }

        return ret1;
    }

    /**
     * Method getFormatted
     *
     * @param key
     * @param values
     * @return String
     */
    public static String getFormatted(String key, Object[] values)
    {
       setProperResourceBundle();
       
        if (values == null)
        {
            return getString(key);
        }
        else
        {
            return getFormat(key).format(values);
        }
    }

    /**
     * Method getFormat
     *
     * @param key
     * @return MessageFormat
     */
    public static MessageFormat getFormat(String key)
    {
       setProperResourceBundle();
       
        String msg = getString(key);

        try
        {
           // validates the pattern
           new MessageFormat(msg);
           
           return new MessageFormat(msg);
        }
        catch (IllegalArgumentException iae)
        {
            return new MessageFormat(BAD_MESSAGE.format(new Object[] { key }));
        }
    }
   
    private static void setProperResourceBundle()
    {
       // ResourceBundle.getBundle caches bundles per locale, so repeated calls return the cached
       // instance for the current default locale.
       RB = ResourceBundle.getBundle(RBLoc);
    }
}
