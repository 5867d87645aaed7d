package com.installshield.wizard.awt;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

/**
 * A lightweight AWT label whose text flows over as many lines as the label's width needs: words
 * are wrapped at blanks, and a newline in the text starts a new line. It asks for the width of
 * its longest line and for the height of its text wrapped at the width it has been given.
 */
public class FlowLabel extends Component
{
    private String text;
    private int wrappedLines;

    public FlowLabel( String text )
    {
        setText( text );
    }

    public String getText()
    {
        return text;
    }

    public void setText( String text )
    {
        this.text = text == null ? "" : text;
        invalidate();
        repaint();
    }

    public void setFont( Font font )
    {
        super.setFont( font );
        invalidate();
        repaint();
    }

    /** The text in lines no wider than the given width; a single word may be wider. */
    public static String[] wrap( String text, FontMetrics fm, int width )
    {
        Vector lines = new Vector();
        String[] paragraphs = text.split( "\\n", -1 );
        for ( int p = 0; p < paragraphs.length; p++ )
        {
            String[] words = paragraphs[p].split( " " );
            String line = "";
            for ( int w = 0; w < words.length; w++ )
            {
                String candidate = line.length() == 0 ? words[w] : line + " " + words[w];
                if ( line.length() > 0 && width > 0 && fm.stringWidth( candidate ) > width )
                {
                    lines.addElement( line );
                    line = words[w];
                }
                else
                {
                    line = candidate;
                }
            }
            lines.addElement( line );
        }
        String[] result = new String[lines.size()];
        lines.copyInto( result );
        return result;
    }

    public Dimension getPreferredSize()
    {
        Font font = getFont();
        if ( isPreferredSizeSet() || font == null )
        {
            return super.getPreferredSize();
        }
        FontMetrics fm = getFontMetrics( font );
        String[] lines = wrap( text, fm, 0 );
        int width = 0;
        for ( int i = 0; i < lines.length; i++ )
        {
            width = Math.max( width, fm.stringWidth( lines[i] ) );
        }
        if ( getWidth() > 0 )
        {
            lines = wrap( text, fm, getWidth() );
        }
        wrappedLines = lines.length;
        return new Dimension( width, lines.length * fm.getHeight() );
    }

    public Dimension getMinimumSize()
    {
        if ( isMinimumSizeSet() )
        {
            return super.getMinimumSize();
        }
        return new Dimension( 0, getPreferredSize().height );
    }

    /**
     * When the width changes, the wrapped text may need another number of lines; the container
     * is then laid out again with the new height, once the layout that set this width is over.
     */
    public void setBounds( int x, int y, int width, int height )
    {
        boolean widthChanged = width != getWidth();
        super.setBounds( x, y, width, height );
        if ( widthChanged && getFont() != null && text.length() > 0
             && wrap( text, getFontMetrics( getFont() ), width ).length != wrappedLines )
        {
            EventQueue.invokeLater( new Runnable()
            {
                public void run()
                {
                    revalidate();
                }
            } );
        }
    }

    public void paint( Graphics g )
    {
        g.setColor( getForeground() );
        g.setFont( getFont() );
        FontMetrics fm = g.getFontMetrics();
        String[] lines = wrap( text, fm, getWidth() );
        for ( int i = 0; i < lines.length; i++ )
        {
            g.drawString( lines[i], 0, i * fm.getHeight() + fm.getAscent() );
        }
    }
}
