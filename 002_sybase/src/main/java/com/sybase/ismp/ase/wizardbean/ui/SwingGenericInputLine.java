package com.sybase.ismp.ase.wizardbean.ui;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * SwingGenericInputLine is a panel which contains a pair 
 * of GUI compoments, one is the label component, another is 
 * one of the input components( textField, passwordField, 
 * comboBox ). The constructor takes
 * in parameters that will initialize the contains of label and 
 * textField (example in labelText, initValue etc.). Other parameters
 * are set to defult values, and if needed, they can be set by 
 * calling member methods (setMnenomics, setToolTip,...). 
 * 
 * Please note that in this class, no layout manager is set.
 * This class normally should be the atomic 
 * component that being inserted to other more complex layout 
 * managed component.
 */

public class SwingGenericInputLine extends JPanel
{
	/**
	 * The type code picks which input component the shared setters and getters act on; FILE_TYPE
	 * and DIR_TYPE both use the text field.
	 */
	public static final int TEXT_TYPE = 0;
	public static final int INT_TYPE = 1;
	public static final int PASSWORD_TYPE = 2;
	public static final int FILE_TYPE = 3;
	public static final int DIR_TYPE = 4;
	public static final int COMBO_TYPE = 5;
	
	/**
	 * Field widths in character columns; FIELD_SIZE_MEDIUM is the default inputWidth.
	 */
	public static final int FIELD_SIZE_SMALL = 5;
	public static final int FIELD_SIZE_MEDIUM = 15;
	public static final int FIELD_SIZE_LARGE = 25;
	
	/**
	 * A subclass creates only the component for its type and the rest stay null, so every accessor
	 * below checks for null first.
	 */
	protected JLabel labelComponent = null;
	protected JButton browseButtonComponent = null;
	protected JTextField textFieldComponent = null;
	protected JPasswordField passwordFieldComponent = null;
	protected JComboBox comboBoxComponent = null;

	protected String initValue = null;
	protected String labelText = "";
	protected char mnemonic = 0;
	protected String tooltip = null;	
	protected int type = TEXT_TYPE;
	protected int inputWidth = FIELD_SIZE_MEDIUM;

	/**
	 * Package-private: only subclasses in this package build lines, and they set the fields before
	 * creating components.
	 */
	SwingGenericInputLine () {
	}

	
	//============================================
	//  Methods for textField and passwordField
	//============================================
	
	/**
	 * Check whether the mnemonic character appears anywhere
	 *     in the label text.
	 * Return FALSE if there is no mnemonic (0).
	 */
	protected boolean labelHasMnenomics( String labelText, char mnemonic ) {
		// Returning false for mnemonic 0 is harmless because appendMnenomicsToLabel adds nothing
		// for 0.
		if ( mnemonic == 0 )
			return false;
		// Any occurrence counts and the match is case-sensitive: "Name" with 'a' is unchanged,
		// while "Name" with 'n' becomes "Name (n)".
		return ( labelText.indexOf( mnemonic ) >= 0 );
	}
	
	/**
	 * Append a " (x)" in the end of label text.
	 */
	protected String appendMnenomicsToLabel( String labelText, char mnemonic ) {
		if ( mnemonic != 0 ) {
			labelText = labelText + " (" + mnemonic + ")";
		}		
		return labelText;
	}
	
	/**
	 * If label construct in "xxxxxxxx (x)", then remove " (x)" in 
	 *   the end of the label.
	 * If label just same as user input, then nothing removed.
	 */
	protected String stripMnenomicsFromLabel( String labelText ) {
		// A label shorter than four characters cannot end in " (x)", so it is returned unchanged.
		int labelLength = labelText.length();
		if ( labelLength < 4 )
			return labelText;
		// Four characters are removed whenever the last three look like "(x)", whether or not a
		// space comes before them. Example: "Port (P)" has length 8 and becomes "Port".
		if ( ( labelText.charAt( labelLength - 3 ) == '(' ) && 
				( labelText.charAt( labelLength - 1 ) == ')' ) ) {
				labelText = labelText.substring( 0, labelLength - 4 );
		}
		return labelText;
	}
	
	
	/**
	 * Set the label text and show it on the label component as given.
	 */
	public void setLabelText( String labelText ) {
		// The text is shown as given; no " (x)" is appended here, even when a mnemonic is set.
		this.labelText = labelText;
		if ( ( labelText != null ) && ( labelComponent != null ) ) {
			labelComponent.setText( labelText );
		}
	}
	
	/**
	 * Return the panel's labelText. Any mnemonic appended in 
	 *    text will be remove.
	 */
	public String getLabelText() {
		return stripMnenomicsFromLabel( labelText );
	}
	
	/**
	 * This method will set the mnemonic of this input field, usually
	 *    it should not be 0 or ESCAPE or RETURN or some other
	 *    special defined keys.
	 */
	public void setMnenomics( char mnenomics  ) {
		this.mnemonic = mnenomics;
		// Mnemonic 0 is stored but leaves the label's existing binding and displayed mnemonic as
		// they were; the label text is never changed here.
		if ( ( mnenomics != 0 ) && 
			 ( labelComponent != null ) ) {
			switch( this.type ) {
			case DIR_TYPE:
			case FILE_TYPE:
			case TEXT_TYPE:
			case INT_TYPE:
				if ( textFieldComponent != null )
					labelComponent.setLabelFor( textFieldComponent );
				break;
			case PASSWORD_TYPE:
				if ( passwordFieldComponent != null )
					labelComponent.setLabelFor( passwordFieldComponent );
				break;
			case COMBO_TYPE:
				if ( comboBoxComponent != null )
					labelComponent.setLabelFor( comboBoxComponent );
				break;
			}
			labelComponent.setDisplayedMnemonic( mnenomics );
		}
	}
	
	/**
	 * Return the mnemonic binding with this component
	 */
	public char getMnenomics() {
		if ( labelComponent != null ) {
			// Once the label exists its displayed mnemonic is returned, and the stored field is
			// used only before that.
			return (char) ( labelComponent.getDisplayedMnemonic() );
		}
		return mnemonic;
	}
	
	/**
	 * Set the tool tip text of the input component
	 */
	public void setToolTip( String toolTip ) {
		this.tooltip = toolTip;
		// A null tooltip is stored but leaves the component's current tooltip in place.
		if ( toolTip == null )
			return;
		switch( this.type ) {
		case DIR_TYPE:
		case FILE_TYPE:
		case TEXT_TYPE:
		case INT_TYPE:
			if ( textFieldComponent != null )
				textFieldComponent.setToolTipText( toolTip );
			break;
		case PASSWORD_TYPE:
			if ( passwordFieldComponent != null )
				passwordFieldComponent.setToolTipText( toolTip );
			break;
		case COMBO_TYPE:
			if ( comboBoxComponent != null )
				comboBoxComponent.setToolTipText( tooltip );
			break;
		}
	}

	/**
	 * Return the tool tip text of the input component
	 */
	public String getToolTip() {
		// The stored tooltip is returned only when the component for this type has not been
		// created.
		String toolTip = tooltip;
		
		switch( this.type ) {
		case DIR_TYPE:
		case FILE_TYPE:
		case TEXT_TYPE:
		case INT_TYPE:
			if ( textFieldComponent != null )
				toolTip = textFieldComponent.getToolTipText();
			break;
		case PASSWORD_TYPE:
			if ( passwordFieldComponent != null )
				toolTip = passwordFieldComponent.getToolTipText();
			break;
		case COMBO_TYPE:
			if ( comboBoxComponent != null )
				toolTip = comboBoxComponent.getToolTipText();
			break;
		}
		return toolTip;
	}
	
	
	/**
	 * setValue will set the content of textField of this panel.
	 *   And if JPasswordField work for this component, it will 
	 *   set the content accordingly.
	 */
	public void setValue( String inputValue ) {
		// initValue is updated even for null, but null leaves the component's content unchanged.
		this.initValue = inputValue;
		if ( inputValue == null )
			return;
		switch( this.type ) {
		case DIR_TYPE:
		case FILE_TYPE:
		case TEXT_TYPE:
		case INT_TYPE:
			if ( textFieldComponent != null )
				textFieldComponent.setText( inputValue );
			break;
		case PASSWORD_TYPE:
			if ( passwordFieldComponent != null )
				passwordFieldComponent.setText( inputValue );
			break;
		case COMBO_TYPE:
			if ( comboBoxComponent != null )
				comboBoxComponent.setSelectedItem( inputValue );
			break;
		}
	}

	/**
	 * getValue will return the content of the textField of this
	 *   component. If it is a combo box, it will return the value
	 *   of the component.
	 */
	public String getValue( ) {
		String inputValue = initValue;
		
		switch ( this.type ) {
		case DIR_TYPE:
		case FILE_TYPE:
		case TEXT_TYPE:
		case INT_TYPE:
			if ( textFieldComponent != null )
				inputValue = textFieldComponent.getText();
			break;
		case PASSWORD_TYPE:
			if ( passwordFieldComponent != null )
				inputValue = new String( passwordFieldComponent.getPassword() );
			break;
		case COMBO_TYPE:
			if ( comboBoxComponent != null )
				inputValue = (String)comboBoxComponent.getSelectedItem();
			break;
		}
		return inputValue;
	}
	

	/**
	 * Set the width of the GenericInputLine to be width
	 * 	characters
	 * @param width - number of Character
	 */
	public void setInputWidth( int width )
	{
		// Only the stored width changes; a field that is already built keeps its column count.
		inputWidth = width;
	}
	
	/**
	 * Return the width of the GenericInputLine's JTextField width
	 * 	in characters
	 * @return the numbers of character on textField
	 */
	public int getInputWidth()
	{
		return inputWidth;
	}
	
	public JLabel getLabelComponent() {
		return labelComponent;
	}

	/**
	 *  For advanced purpose call, using getInputComponent to get 
	 *    textField, passwordField or comboBox depending on the type
	 *    of this line.
	 */
	public JComponent getInputComponent() {
		if ( ( type == TEXT_TYPE ) || 
			 ( type == INT_TYPE ) ||
			 ( type == FILE_TYPE ) ||
			 ( type == DIR_TYPE ) ) {
			return textFieldComponent;
		} else if ( type == PASSWORD_TYPE ) {
			return passwordFieldComponent;
		} else if ( type == COMBO_TYPE ) {
			return comboBoxComponent;
		} 
		// An unknown type code gives null.
		return null;
	}
}
