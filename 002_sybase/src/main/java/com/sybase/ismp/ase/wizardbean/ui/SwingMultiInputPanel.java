package com.sybase.ismp.ase.wizardbean.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * SwingMultiInputPanel lays out the GenericInputLine passed to this
 * 	Class's constructor in a GridBagLayout as a compact array
 */
public class SwingMultiInputPanel extends JPanel
{
	protected SwingGenericInputLine[] inputLines = null;

	/**
	 * SwingMultiInputPanel constructor that takes only a single
	 * 	input line. If there is only 1 GenericInputLine to be displayed,
	 * 	then call this constructor
	 * @param inputLine - the GenericInputLine to display
	 */
	public SwingMultiInputPanel(SwingGenericInputLine inputLine)
	{
		// With only one line there is nothing to align, so the label widths are left alone.
		inputLines = new SwingGenericInputLine[1];
		inputLines[0] = inputLine;
		initComponent();
	}

	
	/**
	 * SwingMultiInputPanel constructor that takes an array of 
	 * 	SwingGenericInputLine to compactly arrange them
	 * 	vertically.
	 * 
	 * @param inputLines - an array of GenericInputLine
	 */
	public SwingMultiInputPanel( SwingGenericInputLine[] inputLines )
	{
		this.inputLines = inputLines;
		// Labels are sized before the lines are added to the grid.
		lineUpLabelComponent();
		initComponent();
	}

	/**
	 *  Add this panel's GenericInputLine into a GridBagLayout and compactly
	 *  	arrange them vertically
	 */
	private void initComponent()
	{
		setLayout( new GridBagLayout() );
		for ( int i = 0; i < inputLines.length; i++ ) {
		    // define generic constraints for items
	    	GridBagConstraints c = new GridBagConstraints();
	    	c.gridx = 0;
	    	// One column with one row per line, so the array order is the top-to-bottom order.
	    	c.gridy = i;
	    	c.insets = new Insets( 0, 0, 0, 0 );
	    	// NORTHWEST keeps narrower lines at the left edge of the column.
	    	c.anchor = GridBagConstraints.NORTHWEST;

	    	add( inputLines[i], c );
		}
	}

	/**
	 * Set the labels of the GenericInputLine to have the same width
	 */
	private void lineUpLabelComponent()
	{
		// Finds the widest minimum label size; ties keep the first line. Every line must have a
		// label component.
		int maxWidth = 0;
		Dimension maxDimension = null;
		for ( int i = 0; i< inputLines.length; i ++ ) {
			int tempMinWidth = inputLines[i].getLabelComponent().getMinimumSize().width;
			if ( tempMinWidth > maxWidth ) {
				maxWidth = tempMinWidth;
				maxDimension = inputLines[i].getLabelComponent().getMinimumSize();
			}
		}

		for ( int i = 0; i < inputLines.length; i++ ) {
			// Every label gets the widest minimum size, so the input fields start in the same
			// column.
			inputLines[i].getLabelComponent().setSize( maxDimension );
			inputLines[i].getLabelComponent().setPreferredSize( maxDimension );
			inputLines[i].getLabelComponent().setMinimumSize( maxDimension );
			inputLines[i].getLabelComponent().repaint();
		}
	}
}
