package com.installshield.wizard.awt;

/**
 * How ColumnLayout places one component in its row: the alignment (left, center or right) of a
 * component narrower than the column, and whether it fills the column's width, the height left
 * over by the other rows, or both.
 */
public class ColumnConstraints
{
    static final int LEFT = 1;
    static final int CENTER = 2;
    static final int RIGHT = 3;

    static final int NONE = 1;
    static final int HORIZONTAL = 2;
    static final int VERTICAL = 3;
    static final int BOTH = 4;

    final int alignment;
    final int fill;

    /**
     * @param alignment 1 left, 2 center, 3 right; any other value places the component on the left
     * @param fill 1 none, 2 horizontal, 3 vertical, 4 both
     */
    public ColumnConstraints( int alignment, int fill )
    {
        this.alignment = alignment;
        this.fill = fill;
    }

    public static ColumnConstraints createHorizontalFill()
    {
        return new ColumnConstraints( LEFT, HORIZONTAL );
    }

    public static ColumnConstraints createVerticalFill()
    {
        return new ColumnConstraints( LEFT, VERTICAL );
    }

    public static ColumnConstraints createBothFill()
    {
        return new ColumnConstraints( LEFT, BOTH );
    }

    public static ColumnConstraints createLeftAlign()
    {
        return new ColumnConstraints( LEFT, NONE );
    }

    public static ColumnConstraints createCenterAlign()
    {
        return new ColumnConstraints( CENTER, NONE );
    }

    public static ColumnConstraints createRightAlign()
    {
        return new ColumnConstraints( RIGHT, NONE );
    }

    boolean fillsWidth()
    {
        return fill == HORIZONTAL || fill == BOTH;
    }

    boolean fillsHeight()
    {
        return fill == VERTICAL || fill == BOTH;
    }
}
