package com.installshield.wizard.awt;

import java.awt.Component;
import java.awt.Dimension;

/**
 * Empty components that keep a fixed distance between the rows of a layout; they work in AWT and
 * Swing containers alike.
 */
public class Spacing
{
    private Spacing()
    {
    }

    /** An invisible component that is the given number of pixels high and no wider than 0. */
    public static Component createVerticalSpacing( int height )
    {
        return new Space( new Dimension( 0, height ) );
    }

    private static class Space extends Component
    {
        private final Dimension size;

        Space( Dimension size )
        {
            this.size = size;
        }

        public Dimension getPreferredSize()
        {
            return new Dimension( size );
        }

        public Dimension getMinimumSize()
        {
            return new Dimension( size );
        }
    }
}
