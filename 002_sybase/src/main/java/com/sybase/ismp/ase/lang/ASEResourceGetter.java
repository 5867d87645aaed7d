package com.sybase.ismp.ase.lang;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.apache.log4j.Category;

/**
 * Utility class just wrapping the resource bundle.
 */
public final class ASEResourceGetter
{

    private static final Category LOG = Category.getInstance(ASEResourceGetter.class.getName());

    /**
     * The string resources bundle.
     */
    private static ResourceBundle RB = ResourceBundle.getBundle("com/sybase/ismp/ase/lang/ASEResourceBundle");

    /**
     * If any message does not have a format.
     */
    private static final MessageFormat BAD_MESSAGE = new MessageFormat("{0} [illegal message format in resource bundle]");

    /**
     * Makes the first getString call reload the bundle once. After that RB is reused until
     * resetBundle is called again.
     */
    private static boolean hasResetBundle = false;

    /**
     * Method resetBundle.
     */
    public static void resetBundle()
    {
        // Loads for the current default locale. ResourceBundle.getBundle caches loaded bundles, so
        // this picks up a locale change but does not re-read unchanged files.
        RB = ResourceBundle.getBundle("com/sybase/ismp/ase/lang/ASEResourceBundle");
        hasResetBundle = true;
    }

    /**
     * Method getString returns a String to be rendered to the user.
     *
     * @param key  The key of the String to get.
     * @return  The String, or the key itself if it cannot be found.
     */
    public static String getString(String key)
    {
        String ret = null;

        try
        {
            if (!hasResetBundle)
            {
                resetBundle();
            }

            // Any failure returns the key itself, so a missing key yields the key and a null key
            // yields null.
            ret = RB.getString(key);
        }
        catch (Exception e)
        {
            ret = key;
        }

        return ret;
    }

    public static char getChar(String key)
    {
        char ret;

        try
        {
            // Takes the first character of the value, or of the key when the value is missing. An
            // empty string gives a space (32).
            ret = getString(key).toCharArray()[0];
        }
        catch (Exception e)
        {
            ret = (char)32;
        }

        return ret;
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
        // Without values the raw string is returned, so MessageFormat quote and brace escapes are
        // not processed.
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
        String msg = getString(key);

        try
        {
            // validates the pattern
            new MessageFormat(msg);

            return new MessageFormat(msg);
        }
        catch (IllegalArgumentException iae)
        {
            return new MessageFormat(BAD_MESSAGE.format(new Object[] {key}));
        }
    }

    /**
     * Replaces the {n} placeholders of the bundle value with the given values.
     * Placeholders without a matching value become "<UNKNOWN FIELD>", and
     * { characters that do not start a placeholder are kept as they are.
     */
    public static String getAltFormatted(String key, Object[] values)
    {
        String bundleValue = getString(key);
        // With no values the string is returned untouched, including any {n} it contains.
        if ((values == null) || (values.length == 0))
        {
            return bundleValue;
        }

        String ret = null;
        // A missing key comes back as the key and is returned without substitution.
        if (bundleValue.equals(key))
        {
            ret = key;
            return ret;
        }

        int startIndex = 0;
        int open = 0;
        int close = 0;
        StringBuffer buffer = new StringBuffer("");
        String placeholderStr = null;
        int placeholderInt = -1;

        open = bundleValue.indexOf('{');
        // There is nothing to substitute when there is no {, or when the first { is the last
        // character.
        if ((open == -1) || (open + 1 == bundleValue.length()))
        {
            return bundleValue;
        }

        // startIndex is the first character not yet copied to buffer, and open is the next { at or
        // after it. A { in the last position ends the loop and leaves the tail for the final copy.
        while ((open >= 0) && (open + 1 != bundleValue.length()))
        {
            // Only a { after index 0 can be escaped by a preceding backslash. At index 0 only the
            // digit test applies.
            if (open > 0)
            {
                // Example with values {"a"}: "x{0}y" gives "xay", "x\{0}y" stays "x\{0}y", and
                // "x{5}y" gives "x<UNKNOWN FIELD>y".
                if (bundleValue.charAt(open-1) != '\\'
                    && Character.isDigit(bundleValue.charAt(open+1)))
                {
                    buffer.append(bundleValue.substring(startIndex, open));
                    close = open + 1;
                    while (Character.isDigit(bundleValue.charAt(close)))
                    {
                        ++close;
                        if (close >= bundleValue.length())
                        {
                            break;
                        }
                    }

                    if (close >= bundleValue.length() || bundleValue.charAt(close) != '}')
                    {
                        //This is not a placeholder, it is just a { character,
                        //proceed
                        startIndex = open;
                        open = bundleValue.indexOf('{', close);
                        continue;
                    }
                    else
                    {
                        placeholderStr = bundleValue.substring(open+1, close);
                        placeholderInt = -1;
                        try
                        {
                            // parseInt fails here only on digit runs too large for an int. Those,
                            // like indexes past values.length, become <UNKNOWN FIELD>.
                            placeholderInt = Integer.parseInt(placeholderStr);
                        }
                        catch (NumberFormatException nfe)
                        {
                            LOG.error("Place holder format error", nfe);
                        }

                        //Make sure the placeholder int is in the proper range
                        if ((placeholderInt >= 0) && (placeholderInt < values.length))
                        {
                            // StringBuffer.append(Object) writes "null" for a null value.
                            buffer.append(values[placeholderInt]);
                        }
                        else
                        {
                            //Place holder is out of range
                            buffer.append("<UNKNOWN FIELD>");
                        }
                        // Resumes after the }, so the placeholder text itself is never copied.
                        startIndex = close+1;
                        open = bundleValue.indexOf('{', startIndex);
                        continue;
                    }
                }
                else
                {
                    //A backslashed { or a { not followed by a digit: just continue,
                    //but add the { to the buffer
                    buffer.append(bundleValue.substring(startIndex, open+1));
                    // The literal { was copied together with the text before it, so scanning
                    // resumes just after it.
                    startIndex = open+1;
                    open = bundleValue.indexOf('{', startIndex);
                    continue;
                }
            }
            else
            {
                //Check for a digit right after the current index
                if (Character.isDigit(bundleValue.charAt(open+1)))
                {
                    close = open + 1;
                    while (close < bundleValue.length() && Character.isDigit(bundleValue.charAt(close)))
                    {
                        ++close;
                    }

                    if (close >= bundleValue.length() || bundleValue.charAt(close) != '}')
                    {
                        //This is not a placeholder, it is just a { character
                        //proceed
                        open = bundleValue.indexOf('{', close);
                        continue;
                    }
                    else
                    {
                        placeholderStr = bundleValue.substring(open+1, close);
                        placeholderInt = -1;
                        try
                        {
                            placeholderInt = Integer.parseInt(placeholderStr);
                        }
                        catch (NumberFormatException nfe)
                        {
                            LOG.error("Place holder format error", nfe);
                        }

                        //Make sure the placeholder int is in the proper range
                        if ((placeholderInt >= 0) && (placeholderInt < values.length))
                        {
                            buffer.append(values[placeholderInt]);
                        }
                        else
                        {
                            //Place holder is out of range
                            buffer.append("<UNKNOWN FIELD>");
                        }
                        startIndex = close+1;
                        open = bundleValue.indexOf('{', startIndex);
                        continue;
                    }
                }
                else
                {
                    //Not a placeholder, keep the { as it is
                    buffer.append(bundleValue.substring(startIndex, open+1));
                    startIndex = open+1;
                    open = bundleValue.indexOf('{', startIndex);
                    continue;
                }
            }
        }

        if (startIndex <= bundleValue.length())
        {
            // Copies the text after the last handled placeholder or literal {.
            buffer.append(bundleValue.substring(startIndex, bundleValue.length()));
        }

        ret = buffer.toString();
        return ret;
    }
}
