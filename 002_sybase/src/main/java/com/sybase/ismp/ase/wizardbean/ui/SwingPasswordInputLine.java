package com.sybase.ismp.ase.wizardbean.ui;

import java.awt.FlowLayout;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JPasswordField;

/**
* SwingPasswordInputLine is an input line with a pair of widgets. One is a
* label which display a label text, another is a hidden text input 
* password field.
*/
public class SwingPasswordInputLine extends SwingGenericInputLine
{
	/**
	 * Constructor, sets label text and initial value.
	 * @param labelText The text display in label.
	 * @param initValue The initial value for this component.
	 */
	public SwingPasswordInputLine( String labelText, String initValue ) {
		// No tooltip, and the field is FIELD_SIZE_MEDIUM (15) columns wide.
		this.type = PASSWORD_TYPE;
		this.labelText = labelText;
		this.initValue = initValue;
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
	public SwingPasswordInputLine( String labelText, String initValue, char mnemonic ) {
		this.type = PASSWORD_TYPE;
		this.labelText = labelText;
		this.initValue = initValue;
		this.mnemonic = mnemonic;
		initComponent();
	}

	/**
	 * Constructor, sets label text, initial value, mnemonics, tooltip and
	 *   width for the password field
	 * @param labelText The text display in label.
	 * @param initValue The initial value for this component.
	 * @param mnemonic The mnemonics for the label.
	 * @param toolTipText of this component.
	 * @param fieldWidth width of the password field in characters
	 */
	public SwingPasswordInputLine( String labelText, String initValue,
			char mnemonic, String toolTipText, int fieldWidth ) {
		this.type = PASSWORD_TYPE;
		this.labelText = labelText;
		this.initValue = initValue;
		this.mnemonic = mnemonic;
		this.tooltip = toolTipText;
		// Width is in character columns.
		this.inputWidth = fieldWidth;
		initComponent();
	}
	
	/**
	 * Place shared initialization code in this method for all constructor
	 */
	private void initComponent() {
		// PasswordFieldComponent
		passwordFieldComponent = new JPasswordField( initValue, inputWidth );
		// System colors make the field follow the desktop's text colors.
		passwordFieldComponent.setBackground( SystemColor.text );
		passwordFieldComponent.setForeground( SystemColor.textText );

		// With a null tooltip the field shows none.
		if ( tooltip != null ) {
			passwordFieldComponent.setToolTipText( tooltip );
		}
		
		// labelComponent
		if ( ! labelHasMnenomics( labelText, mnemonic ) ) {
			// Example: "Password" with 'w' is unchanged, while "Password" with 'W' becomes
			// "Password (W)".
			labelText = appendMnenomicsToLabel( labelText, mnemonic );
		}
		labelComponent = new JLabel( labelText );
		
		 // Binding the label makes its mnemonic move focus to the password field.
		 if ( mnemonic != 0 ) {	
		     labelComponent.setLabelFor( passwordFieldComponent );
			 labelComponent.setDisplayedMnemonic( mnemonic );
		}
		
		// Lay out the GUI
		setLayout( new FlowLayout( FlowLayout.LEFT ) );
		// The label goes left of the field in the left-aligned flow.
		this.add( labelComponent );
		this.add( passwordFieldComponent );
	}
}
