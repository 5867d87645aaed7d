package com.sybase.ismp.ase.wizardbean.ui;

import com.sybase.ismp.ase.lang.SISResourceGetter;

import java.awt.FlowLayout;
import java.awt.SystemColor;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * SwingIntegerInputLine is an input line with a pair of widgets. One is a
 * label which display a label text, another is a integer input text field.
 */
public class SwingIntegerInputLine extends SwingGenericInputLine
	implements FocusListener
{
	/**
	 * The range is inclusive, and the defaults accept any int.
	 */
	int minValue = Integer.MIN_VALUE;
	int maxValue = Integer.MAX_VALUE;

	/**
	 * Constructor, sets label text and initial value.
	 * @param labelText The text display in label.
	 * @param initValue The initial value for this component.
	 */
	public SwingIntegerInputLine( String labelText, String initValue ) {
		this.type = INT_TYPE;
		this.labelText = labelText;
		this.initValue = initValue;
		initComponent();
	}

	/**
	 * Constructor, sets label text, initial value, and mnemonics.
	 * @param labelText The text display in label. It can be
	 * 	null only if the mnemonic is '\0'.
	 * @param initValue The initial value for this component.
	 * @param mnemonic The mnemonics for the label.
	 * 
	 * If the label text does not already contain the mnemonic,
	 *     " (x)" is appended to it, where x is the mnemonic.
	 */
	public SwingIntegerInputLine( String labelText, String initValue, char mnemonic ) {
		this.type = INT_TYPE;
		this.labelText = labelText;
		this.initValue = initValue;
		this.mnemonic = mnemonic;
		initComponent();
	}
	
	/**
	 * Constructor, sets label text, initial value, mnemonics, and
	 * 	tooltip text
	 * @param labelText The text display in label. It can be
	 * 	null only if the mnemonic is '\0'.
	 * @param initValue The initial value for this component.
	 * @param mnemonic The mnemonics for the label.
	 * @param toolTipText to set the tooltip text of this widget
	 */
	public SwingIntegerInputLine( String labelText, String initValue,
			char mnemonic, String toolTipText) {
		this.type = INT_TYPE;
		this.labelText = labelText;
		this.initValue = initValue;
		this.mnemonic = mnemonic;
		this.tooltip = toolTipText;
		initComponent();
	}

	/**
	 * Constructor, sets label text, initial value, mnemonics,
	 *  toolTip text, width and range
	 * @param labelText The text display in label. It can be
	 * 	null only if the mnemonic is '\0'.
	 * @param initValue The initial value for this component.
	 * @param mnemonic The mnemonics for the label.
	 * @param fieldWidth - sets the width of the input field to
	 * 	be fieldWidth characters
	 * @param minValue - set the minimum value of this input line
	 * 	default is Integer.MIN_VALUE
	 * @param maxValue - set the maximum value of this input line
	 * default is Integer.MAX_VALUE
	 */
	public SwingIntegerInputLine( String labelText, String initValue,
			char mnemonic, String tooltip, int fieldWidth,
			int minValue, int maxValue)
	{
		this.type = INT_TYPE;
		this.labelText = labelText;
		this.initValue = initValue;
		this.mnemonic = mnemonic;
		this.tooltip = tooltip;
		this.inputWidth = fieldWidth;
		this.minValue = minValue;
		this.maxValue = maxValue;
		initComponent();
	}


	/**
	 * Place shared initialization code in this method for all constructor
	 */
	private void initComponent() {
		// TextFieldComponent
		// Use the WholeNumberField to check the input format
		textFieldComponent = new WholeNumberField( initValue, inputWidth );
		// The range is checked when the field loses focus, not on each keystroke.
		textFieldComponent.addFocusListener( this );
		textFieldComponent.setBackground( SystemColor.text );
		textFieldComponent.setForeground( SystemColor.textText );
		
		if ( tooltip != null ) {
			textFieldComponent.setToolTipText( tooltip );
		}

		if ( ! labelHasMnenomics( labelText, mnemonic ) ) {
			labelText = appendMnenomicsToLabel( labelText, mnemonic );
		}
		labelComponent = new JLabel( labelText );
		if ( mnemonic != 0 ) {	 // Only set it if it isn't default "no mnemonic"
			labelComponent.setLabelFor( textFieldComponent );
			labelComponent.setDisplayedMnemonic( mnemonic );
		}

		setLayout( new FlowLayout( FlowLayout.LEFT ) );
		this.add( labelComponent );
		this.add( textFieldComponent );
	}
	
	/**
	 * No action on focus gain; the method is required by FocusListener.
	 */
	public void focusGained( FocusEvent event ) {
	}

	/**
	 * Check the entered value against the range when the field loses
	 * focus; an empty field is reported and reset to "0".
	 */
	public void focusLost( FocusEvent event ) {
		if ( event.getSource() == textFieldComponent ) {
			// Out-of-range or unparsable text only produces a dialog and the text is kept. Only an
			// empty field is reset.
			String temp = textFieldComponent.getText();
			int tempInt = 0;
			if  ( temp.length() != 0 ) {
				try {
					// Text outside the int range, such as "3000000000", fails parsing and gets the
					// format error, not the range error.
					tempInt = Integer.parseInt( temp );
					// Bounds are inclusive: with min 1 and max 65535, both 1 and 65535 pass and 0
					// fails.
					if ( ( minValue > tempInt ) || ( tempInt > maxValue ) ) {
						// The message arguments are the label without " (x)", then min, then max.
						JOptionPane.showMessageDialog( this,
							SISResourceGetter.getFormatted( "integer_range_error",				
						         new Object[] { stripMnenomicsFromLabel( labelText ),
					                new Integer(minValue), new Integer(maxValue) }
				            ),
				            SISResourceGetter.getString( "integer_range_error_title" ),
				            JOptionPane.ERROR_MESSAGE
				        );
					}
				} catch ( NumberFormatException e ) {
					JOptionPane.showMessageDialog( this,
									SISResourceGetter.getString( "integer_error" ),
								    SISResourceGetter.getString( "integer_error_title" ),
								    JOptionPane.ERROR_MESSAGE
								);
				}
			} else {
				JOptionPane.showMessageDialog( this,
						SISResourceGetter.getFormatted( "integer_range_error",				
					        new Object[] { stripMnenomicsFromLabel( labelText ),
				                new Integer(minValue), new Integer(maxValue) }
					   ),
					   SISResourceGetter.getString( "integer_range_error_title" ),
					   JOptionPane.ERROR_MESSAGE
				);
				// "0" is not checked against the range; setValue also replaces initValue.
				this.setValue( "0" );
			}
		}
	}
	
	/**
	 * Takes effect at the next focus loss; the current text is not rechecked.
	 */
	public void setMaxValue( int maxValue ) {
		this.maxValue = maxValue;
	}
	
	public int getMaxValue() {
		return this.maxValue;	
	}
	
	/**
	 * Takes effect at the next focus loss; the current text is not rechecked.
	 */
	public void setMinValue( int minValue ) {
		this.minValue = minValue;
	}
	
	public int getMinValue() {
		return this.minValue;
	}
}
