package com.sybase.ismp.ase.wizardbean.ui;

import java.awt.FlowLayout;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * SwingTextInputLine is an input line with one pair of widgets. One is a
 * label which display a label text, and the other is a text input 
 * text field.
 */
public class SwingTextInputLine extends SwingGenericInputLine
{
	/**
	 * Constructor, sets label text and initial value.
	 * @param labelText The text display in label.
	 * @param initValue The initial value for this component.
	 */
	public SwingTextInputLine( String labelText, String initValue ) {
		this.type = TEXT_TYPE;
		this.labelText = labelText;
		this.initValue = initValue;
		// No tooltip, and the field is FIELD_SIZE_MEDIUM (15) columns wide.
		initComponent();
	}

	/**
	 * Constructor, sets label text, initial value, and mnemonics.
	 * @param labelText The text display in label.
	 * @param initValue The initial value for this component.
	 * @param mnemonic The mnemonics for the label.
	 * 
	 * If the label text does not already contain the mnemonic,
	 *     " (x)" is appended to it, where x is the mnemonic.
	 */
	public SwingTextInputLine( String labelText, String initValue, char mnemonic ) {
		this.type = TEXT_TYPE;
		this.labelText = labelText;
		this.initValue = initValue;
		this.mnemonic = mnemonic;
		initComponent();
	}

	/**
	 * Constructor, sets label text, initial value, mnemonics, tooltip and
	 * 	width for the inputComponent
	 * @param labelText The text display in label.
	 * @param initValue The initial value for this component.
	 * @param mnemonic The mnemonics for the label.
	 * @param tooltip The tool tip text of the text field.
	 * @param tWidth width of the text field in characters.
	 */
	public SwingTextInputLine( String labelText, String initValue,
			char mnemonic, String tooltip, int tWidth) {
		this.type = TEXT_TYPE;
		this.labelText = labelText;
		this.initValue = initValue;
		this.mnemonic = mnemonic;
		this.tooltip = tooltip;
		// Width is in character columns.
		this.inputWidth = tWidth;
		initComponent();
	}
	
	/**
	 * Place shared initialization code in this method for all constructor
	 */
	private void initComponent() {	
		// TextFieldComponent
		textFieldComponent = new JTextField( initValue, inputWidth );
		// System colors make the field follow the desktop's text colors.
		textFieldComponent.setBackground( SystemColor.text );
		textFieldComponent.setForeground( SystemColor.textText );
		
		if ( tooltip != null ) {
			textFieldComponent.setToolTipText( tooltip );
		}
		
		// labelComponent
		if ( ! labelHasMnenomics( labelText, mnemonic ) ) {
			// Example: "Host" with 'H' is unchanged, while "Host" with 'x' becomes "Host (x)".
			labelText = appendMnenomicsToLabel( labelText, mnemonic );
		}
		labelComponent = new JLabel( labelText );
		
		// Binding the label makes its mnemonic move focus to the text field.
		if ( mnemonic != 0 ) {	
			labelComponent.setLabelFor( textFieldComponent );
			labelComponent.setDisplayedMnemonic( mnemonic );
		}
		
		// Lay out the GUI
		setLayout( new FlowLayout( FlowLayout.LEFT ) );
		// The label goes left of the field in the left-aligned flow.
		this.add( labelComponent );
		this.add( textFieldComponent );
	}
}
