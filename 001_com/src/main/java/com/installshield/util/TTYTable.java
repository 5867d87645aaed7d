package com.installshield.util;

import java.util.Vector;

/**
 * Rows of text cells printed as aligned columns by TTYDisplay.printTable. Each column is as wide
 * as its widest cell; when the table does not fit the console line, the columns that have a
 * weight (setColWeight) give up width in proportion to their weights and their cells wrap.
 * Without any weight the last column gives it up.
 */
public class TTYTable
{
    private Vector rows = new Vector();
    private int colSpacing = 1;
    private int indent = 0;
    private Vector weights = new Vector();

    public TTYTable()
    {
    }

    /**
     * Adds a row; rows may have different numbers of cells, and null cells print empty.
     */
    public void addRow(String[] row)
    {
        rows.addElement(row);
    }

    /**
     * Number of spaces between two columns.
     */
    public void setColSpacing(int colSpacing)
    {
        this.colSpacing = colSpacing;
    }

    /**
     * Sets the weight of a column, numbered from 1, for sharing out the width that is missing
     * when the table is too wide.
     */
    public void setColWeight(int column, int weight)
    {
        while (weights.size() < column)
            weights.addElement(Integer.valueOf(0));
        weights.setElementAt(Integer.valueOf(weight), column - 1);
    }

    /**
     * Number of spaces before the first column, on top of the display's base indent.
     */
    public void setIndent(int indent)
    {
        this.indent = indent;
    }

    private int getWeight(int index)
    {
        if (index < weights.size())
            return ((Integer)weights.elementAt(index)).intValue();
        return 0;
    }

    private static String cell(String[] row, int index)
    {
        if (index < row.length && row[index] != null)
            return row[index];
        return "";
    }

    /**
     * Lays the table out in the given number of columns of text and returns its lines, the table
     * indent included.
     */
    String[] format(int width)
    {
        int cols = 0;
        for (int r = 0; r < rows.size(); r++)
            cols = Math.max(cols, ((String[])rows.elementAt(r)).length);

        int[] widths = new int[cols];
        for (int r = 0; r < rows.size(); r++) {
            String[] row = (String[])rows.elementAt(r);
            for (int c = 0; c < cols; c++) {
                String[] lines = TTYDisplay.splitLines(cell(row, c));
                for (int i = 0; i < lines.length; i++)
                    widths[c] = Math.max(widths[c], lines[i].length());
            }
        }

        int[] colWeights = new int[cols];
        boolean weighted = false;
        for (int c = 0; c < cols; c++) {
            colWeights[c] = getWeight(c);
            if (colWeights[c] > 0)
                weighted = true;
        }
        if (!weighted && cols > 0)
            colWeights[cols - 1] = 1;

        int available = width - indent - colSpacing * Math.max(0, cols - 1);
        int total = 0;
        for (int c = 0; c < cols; c++)
            total += widths[c];

        // Take one column of text at a time from the weighted column that is widest for its
        // weight, so the widths end up in proportion to the weights.
        while (total > available) {
            int shrink = -1;
            for (int c = 0; c < cols; c++) {
                if (colWeights[c] > 0 && widths[c] > 1) {
                    if (shrink == -1 || widths[c] * colWeights[shrink] > widths[shrink] * colWeights[c])
                        shrink = c;
                }
            }
            if (shrink == -1)
                break;
            widths[shrink]--;
            total--;
        }

        Vector out = new Vector();
        for (int r = 0; r < rows.size(); r++) {
            String[] row = (String[])rows.elementAt(r);
            String[][] cellLines = new String[cols][];
            int height = 1;
            for (int c = 0; c < cols; c++) {
                cellLines[c] = TTYDisplay.wrap(cell(row, c), widths[c]);
                height = Math.max(height, cellLines[c].length);
            }
            for (int i = 0; i < height; i++) {
                StringBuffer line = new StringBuffer();
                TTYDisplay.appendSpaces(line, indent);
                for (int c = 0; c < cols; c++) {
                    if (c > 0)
                        TTYDisplay.appendSpaces(line, colSpacing);
                    String text = i < cellLines[c].length ? cellLines[c][i] : "";
                    line.append(text);
                    TTYDisplay.appendSpaces(line, widths[c] - text.length());
                }
                out.addElement(TTYDisplay.trimRight(line.toString()));
            }
        }

        String[] result = new String[out.size()];
        out.copyInto(result);
        return result;
    }
}
