package com.installshield.util;

/**
 * A caption whose mnemonic letter is marked with '&' in front of it, e.g. "&Next >" or
 * "N&o to All". toString gives the caption without the marker. An '&' that is not followed by a
 * letter or digit is plain text, and only the first marker counts.
 */
public class MnemonicString
{
    private String text;
    private char mnemonic;
    private boolean mnemonicSpecified;

    public MnemonicString(String caption)
    {
        int pos = markerIndex(caption);
        if (pos >= 0) {
            mnemonic = caption.charAt(pos + 1);
            mnemonicSpecified = true;
            text = caption.substring(0, pos) + caption.substring(pos + 1);
        }
        else {
            text = caption;
            mnemonicSpecified = false;
        }
    }

    public boolean isMnemonicSpecified()
    {
        return mnemonicSpecified;
    }

    /**
     * The marked character as written in the caption.
     */
    public char getMnemonicChar()
    {
        return mnemonic;
    }

    /**
     * The caption without the marker.
     */
    public String toString()
    {
        return text;
    }

    /**
     * Removes the mnemonic marker from a caption.
     */
    public static String stripMn(String caption)
    {
        return new MnemonicString(caption).toString();
    }

    private static int markerIndex(String caption)
    {
        for (int i = caption.indexOf('&'); i >= 0 && i + 1 < caption.length(); i = caption.indexOf('&', i + 1)) {
            if (Character.isLetterOrDigit(caption.charAt(i + 1)))
                return i;
        }
        return -1;
    }
}
