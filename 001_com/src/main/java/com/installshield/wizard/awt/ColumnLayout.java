/*
 * Stacks a container's visible children one below another. addLayoutComponent records each child's
 * ColumnConstraints in a table, and both sizing and layout read that table, falling back to
 * left-aligned, no-fill for a child without an entry. The size queries take the widest row and add
 * up the rows' preferred or minimum heights plus the gaps. layoutContainer makes three passes: it
 * measures preferred heights, hands the leftover height to the rows that fill vertically, then
 * sets each row's bounds from the top inset downward. Both hold the container's tree lock, so the
 * child list stays fixed during a pass.
 */
package com.installshield.wizard.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Hashtable;

/**
 * Lays the visible components of a container out in one column, top to bottom in the order they
 * were added, with a fixed gap between rows. Each row has its preferred height; the height left
 * over (or missing) is shared equally by the rows whose ColumnConstraints fill vertically. A row
 * that fills horizontally gets the column's width; any other row keeps its preferred width (at
 * most the column's) and is aligned left, center or right. A component added without
 * constraints is left-aligned and fills nothing.
 */
public class ColumnLayout implements LayoutManager2
{
    /**
     * The pixels between adjacent visible rows; no gap is added above the first row or below the
     * last.
     */
    private int gap;
    /**
     * Maps a component to its ColumnConstraints; only components added with a ColumnConstraints
     * object have an entry.
     */
    private Hashtable constraints = new Hashtable();

    public ColumnLayout()
    {
        this( 0 );
    }

    public ColumnLayout( int gap )
    {
        this.gap = gap;
    }

    public void addLayoutComponent( Component comp, Object c )
    {
        if ( c instanceof ColumnConstraints )
        {
            constraints.put( comp, c );
        }
        else
        {
            // Adding a component again without constraints drops its old entry, so it returns to
            // the default placement.
            constraints.remove( comp );
        }
    }

    public void addLayoutComponent( String name, Component comp )
    {
        constraints.remove( comp );
    }

    public void removeLayoutComponent( Component comp )
    {
        constraints.remove( comp );
    }

    private ColumnConstraints getConstraints( Component comp )
    {
        ColumnConstraints c = (ColumnConstraints)constraints.get( comp );
        // A new default each time: left-aligned, filling nothing.
        return c != null ? c : ColumnConstraints.createLeftAlign();
    }

    public Dimension preferredLayoutSize( Container parent )
    {
        return layoutSize( parent, true );
    }

    public Dimension minimumLayoutSize( Container parent )
    {
        return layoutSize( parent, false );
    }

    public Dimension maximumLayoutSize( Container target )
    {
        return new Dimension( Integer.MAX_VALUE, Integer.MAX_VALUE );
    }

    private Dimension layoutSize( Container parent, boolean preferred )
    {
        synchronized ( parent.getTreeLock() )
        {
            int width = 0;
            int height = 0;
            int rows = 0;
            for ( int i = 0; i < parent.getComponentCount(); i++ )
            {
                Component c = parent.getComponent( i );
                if ( c.isVisible() )
                {
                    Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
                    width = Math.max( width, d.width );
                    height += d.height;
                    rows++;
                }
            }
            // Gaps come only between rows: three visible rows with a gap of 5 add 10 pixels.
            // Invisible components count toward neither the rows nor the width.
            if ( rows > 1 )
            {
                height += gap * ( rows - 1 );
            }
            Insets insets = parent.getInsets();
            return new Dimension( width + insets.left + insets.right, height + insets.top + insets.bottom );
        }
    }

    public void layoutContainer( Container parent )
    {
        synchronized ( parent.getTreeLock() )
        {
            Insets insets = parent.getInsets();
            // Clamped at zero so that a container smaller than its insets gives no negative width
            // or height.
            int width = Math.max( 0, parent.getWidth() - insets.left - insets.right );
            int height = Math.max( 0, parent.getHeight() - insets.top - insets.bottom );

            int count = parent.getComponentCount();
            // Indexed by component position; entries of invisible components stay 0 and are
            // skipped later.
            int[] heights = new int[count];
            int used = 0;
            int rows = 0;
            int fillRows = 0;
            for ( int i = 0; i < count; i++ )
            {
                Component c = parent.getComponent( i );
                if ( c.isVisible() )
                {
                    heights[i] = c.getPreferredSize().height;
                    used += heights[i];
                    rows++;
                    if ( getConstraints( c ).fillsHeight() )
                    {
                        fillRows++;
                    }
                }
            }
            if ( rows > 1 )
            {
                used += gap * ( rows - 1 );
            }

            // The rows that fill vertically share what is left, or give up what is missing.
            int extra = height - used;
            if ( fillRows > 0 )
            {
                for ( int i = 0; i < count; i++ )
                {
                    Component c = parent.getComponent( i );
                    if ( c.isVisible() && getConstraints( c ).fillsHeight() )
                    {
                        // Each filling row takes an equal share of what is still left, so the
                        // remainder of the division goes to later rows: 10 extra pixels over three
                        // rows give 3, 3 and 4. A negative extra shrinks the rows the same way,
                        // though no row goes below a height of 0.
                        int share = extra / fillRows;
                        heights[i] = Math.max( 0, heights[i] + share );
                        extra -= share;
                        fillRows--;
                    }
                }
            }

            int y = insets.top;
            for ( int i = 0; i < count; i++ )
            {
                Component c = parent.getComponent( i );
                if ( !c.isVisible() )
                {
                    continue;
                }
                ColumnConstraints cc = getConstraints( c );
                // A row that does not fill is cut to the column's width: a 300-pixel label in a
                // 200-pixel column gets 200 and no alignment offset.
                int w = cc.fillsWidth() ? width : Math.min( width, c.getPreferredSize().width );
                int x = insets.left;
                if ( cc.alignment == ColumnConstraints.CENTER )
                {
                    // With a column 200 wide and a row 120 wide, the row starts 40 pixels in from
                    // the left inset.
                    x += ( width - w ) / 2;
                }
                else if ( cc.alignment == ColumnConstraints.RIGHT )
                {
                    x += width - w;
                }
                c.setBounds( x, y, w, heights[i] );
                y += heights[i] + gap;
            }
        }
    }

    public float getLayoutAlignmentX( Container target )
    {
        return 0.5f;
    }

    public float getLayoutAlignmentY( Container target )
    {
        return 0.5f;
    }

    /**
     * Nothing is cached, so there is nothing to clear; each pass reads the sizes afresh.
     */
    public void invalidateLayout( Container target )
    {
    }
}
