package com.installshield.wizard.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;

/**
 * Helpers for the texts that the wizard's components show.
 */
public class ComponentUtils
{
    /** Button captions shorter than this many characters are padded with blanks. */
    private static final int MIN_CAPTION_LENGTH = 10;

    private ComponentUtils()
    {
    }

    /**
     * Pads a short button caption with blanks on both sides, so that the navigation buttons get
     * similar widths: "Next >" becomes "  Next >  ".
     */
    public static String padButtonCaption( String caption )
    {
        int missing = MIN_CAPTION_LENGTH - caption.length();
        if ( missing <= 0 )
        {
            return caption;
        }
        StringBuffer padded = new StringBuffer();
        for ( int i = 0; i < ( missing + 1 ) / 2; i++ )
        {
            padded.append( ' ' );
        }
        padded.append( caption );
        for ( int i = 0; i < ( missing + 1 ) / 2; i++ )
        {
            padded.append( ' ' );
        }
        return padded.toString();
    }

    /**
     * Shortens a file path that is too wide for the component that shows it: directories after
     * the first are replaced by "..." one by one until the text fits, keeping the file name, e.g.
     * "/opt/db/lib/a/b/file.jar" becomes "/opt/.../b/file.jar". A text that fits, a text without
     * separators and a component that has no size or font yet give the text unchanged.
     */
    public static String spliceFileName( String text, Component target )
    {
        Font font = target.getFont();
        if ( text == null || font == null )
        {
            return text;
        }
        int width = target.getWidth();
        if ( target instanceof Container )
        {
            Insets insets = ( (Container)target ).getInsets();
            width -= insets.left + insets.right;
        }
        FontMetrics fm = target.getFontMetrics( font );
        if ( width <= 0 || fm.stringWidth( text ) <= width )
        {
            return text;
        }

        char sep = text.lastIndexOf( '/' ) >= text.lastIndexOf( '\\' ) ? '/' : '\\';
        int head = text.indexOf( sep, text.indexOf( sep ) == 0 ? 1 : 0 ) + 1;
        int last = text.lastIndexOf( sep );
        if ( head <= 0 || head > last )
        {
            return text;
        }
        String prefix = text.substring( 0, head ) + "...";
        String shortened = text;
        for ( int next = text.indexOf( sep, head ); next >= 0 && next <= last; next = text.indexOf( sep, next + 1 ) )
        {
            shortened = prefix + text.substring( next );
            if ( fm.stringWidth( shortened ) <= width )
            {
                break;
            }
        }
        return shortened;
    }
}
