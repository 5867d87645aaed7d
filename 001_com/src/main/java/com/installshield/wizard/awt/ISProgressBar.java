package com.installshield.wizard.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * A lightweight AWT progress bar: a sunken box filled from the left in the foreground colour
 * as far as the progress (0 to 100 percent) goes, on the background colour, with the percentage
 * written in its middle.
 */
public class ISProgressBar extends Component
{
    private int progress;

    public ISProgressBar()
    {
        setForeground( new Color( 0, 0, 128 ) );
        setBackground( Color.white );
    }

    /** The progress in percent; values outside 0..100 are taken as 0 or 100. */
    public void setProgress( int progress )
    {
        int p = Math.max( 0, Math.min( 100, progress ) );
        if ( p != this.progress )
        {
            this.progress = p;
            repaint();
        }
    }

    public int getProgress()
    {
        return progress;
    }

    public Dimension getPreferredSize()
    {
        if ( isPreferredSizeSet() )
        {
            return super.getPreferredSize();
        }
        int height = 20;
        if ( getFont() != null )
        {
            height = Math.max( height, getFontMetrics( getFont() ).getHeight() + 6 );
        }
        return new Dimension( 200, height );
    }

    public void paint( Graphics g )
    {
        int w = getWidth();
        int h = getHeight();
        g.setColor( getBackground() );
        g.fillRect( 0, 0, w, h );
        g.setColor( Color.gray );
        g.drawLine( 0, 0, w - 1, 0 );
        g.drawLine( 0, 0, 0, h - 1 );
        g.setColor( Color.lightGray );
        g.drawLine( 0, h - 1, w - 1, h - 1 );
        g.drawLine( w - 1, 0, w - 1, h - 1 );

        int filled = ( w - 4 ) * progress / 100;
        g.setColor( getForeground() );
        g.fillRect( 2, 2, filled, h - 4 );

        if ( getFont() != null )
        {
            String text = progress + "%";
            g.setFont( getFont() );
            FontMetrics fm = g.getFontMetrics();
            int x = ( w - fm.stringWidth( text ) ) / 2;
            int y = ( h - fm.getHeight() ) / 2 + fm.getAscent();
            // the text reads in the background colour over the filled part, in the foreground
            // colour over the rest
            g.setColor( getForeground() );
            g.drawString( text, x, y );
            g.setClip( 2, 2, filled, h - 4 );
            g.setColor( getBackground() );
            g.drawString( text, x, y );
        }
    }
}
