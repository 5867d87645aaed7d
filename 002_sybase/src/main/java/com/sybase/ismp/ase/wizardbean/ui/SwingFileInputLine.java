package com.sybase.ismp.ase.wizardbean.ui;

import java.awt.FlowLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * SwingFileInputLine is an input line with a label, a file input text
 * field and a browse button. When the browse button is clicked, this
 * component will pop up a file chooser. It can allow user to choose a
 * directory or file.
 */
public class SwingFileInputLine extends SwingGenericInputLine
	implements ActionListener
{
	/**
	 * When true the chooser offers directories only and opens one level above the current value;
	 * only the six-argument constructor sets it.
	 */
	boolean isDirectory = false;
	JButton browseButton = null;
	
	/**
	 * Constructor, sets label text and initial value.
	 * @param labelText The text display in label.
	 * @param initValue The initial value for this component.
	 */
	public SwingFileInputLine( String labelText, String initValue ) {
		this.type = FILE_TYPE;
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
	public SwingFileInputLine( String labelText, String initValue, char mnemonic ) {
		this.type = FILE_TYPE;
		this.labelText = labelText;
		this.initValue = initValue;
		this.mnemonic = mnemonic;
		initComponent();
	}

	/**
	 * Constructor
	 * @param labelText The label text of a line
	 * @param initValue The initial value for the line
	 * @param mnemonic The mnemonic for the label
	 * @param tooltip The tool tip text of the text field
	 * @param width - set the with of this component in character
	 * @param isDirectory - set the component whether in directory mode
	 */
	public SwingFileInputLine(String labelText, String initValue,
			char mnemonic, String tooltip, int width, boolean isDirectory)
	{
		this.type = FILE_TYPE;
		this.labelText = labelText;
		this.initValue = initValue;
		this.mnemonic = mnemonic;
		this.tooltip = tooltip;
		this.inputWidth = width;
		this.isDirectory = isDirectory;
		initComponent();
	}
	
	/**
	 * Place shared initialization code in this method for all constructor
	 */
	private void initComponent()
	{
		// TextFieldComponent
		textFieldComponent = new JTextField( initValue, inputWidth );
		textFieldComponent.setBackground( SystemColor.text );
		textFieldComponent.setForeground( SystemColor.textText );
		
		// tooltip
		if ( tooltip != null ) {
			textFieldComponent.setToolTipText( tooltip );
		}
		
		// labelComponent
		if ( ! labelHasMnenomics( labelText, mnemonic ) ) {
			// " (x)" is added only when the mnemonic character is absent from the label; with
			// mnemonic 0 the label is left as given.
			labelText = appendMnenomicsToLabel( labelText, mnemonic );
		}
		labelComponent = new JLabel( labelText );
		// Mnemonic 0 means none, so the label is neither bound to the field nor given a mnemonic.
		if ( mnemonic != 0 ) {
			labelComponent.setLabelFor( textFieldComponent );
			labelComponent.setDisplayedMnemonic( mnemonic );
		}
		
		// browseButtonComponent
		// Text comes from the "browse" resource, falling back to "Browse"
		String browseButtonText = "Browse";
		ResourceBundle bundle = ResourceBundle.getBundle(
				"com/installshield/wizard/i18n/WizardResources" );
		// A missing "browse" key keeps the default button text.
		try {
			browseButtonText = bundle.getString( "browse" );
		} catch( Exception e ) {
			browseButtonText = "Browse";
		}
		browseButton = new JButton( browseButtonText );
		browseButton.addActionListener( this );
		
		// Lay out the GUI
		setLayout( new FlowLayout( FlowLayout.LEFT ) );
		this.add( labelComponent );
		this.add( textFieldComponent );
		this.add( browseButton );
	}
	
	/**
	 * ActionPerformed will run while this component's button is clicked. It
	 * pops up a JFileChooser for this component.
	 */
	public void actionPerformed( ActionEvent event ) {
		// This listener is registered only on the browse button, but the source check keeps other
		// events from opening a chooser.
		if ( event.getSource() == browseButton ) {
			// Get default selection
			String defaultSelection = textFieldComponent.getText();
			// An empty field falls back to initValue, which setValue also updates; a null
			// initValue opens the chooser in the user's default directory.
			if ( ( defaultSelection == null ) ||
				 ( defaultSelection.length() == 0 ) ) {
			 	defaultSelection = initValue;
			}
			
			// Choose the file
			JFileChooser fileChooser = new JFileChooser(
					defaultSelection );
			// Set to FILES_ONLY in default
			if ( isDirectory ) {
				fileChooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
				// Moving to the parent lets the current directory appear as a selectable entry
				// instead of being the folder already open.
				fileChooser.changeToParentDirectory();
			}
			// The dialog title is the label without its " (x)" mnemonic suffix.
			fileChooser.setDialogTitle( stripMnenomicsFromLabel( labelText ) );
			int fcReturn = fileChooser.showOpenDialog( this );
			// Only an approved choice overwrites the field; cancelling keeps the text as typed.
			if ( ( fcReturn == JFileChooser.APPROVE_OPTION ) &&
				 ( textFieldComponent != null ) ) {
				textFieldComponent.setText( fileChooser.getSelectedFile().
						getAbsolutePath() );
			}
		}
	}
}
