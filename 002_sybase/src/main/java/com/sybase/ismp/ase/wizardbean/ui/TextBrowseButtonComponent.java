/*
 * Swing panel that pairs a text field with a browse button for picking a path, plus a console
 * prompt for the same value when the installer runs without a GUI. Every constructor calls init,
 * which builds the field and button and routes button clicks to actionPerformed. createComponentUI
 * then places that panel. Both the file chooser and the console prompt can require the chosen
 * location to be writable, repeating until it is. _inConsoleMode, set only by consoleInteraction,
 * decides whether getText reads the console answer or the text field.
 */
package com.sybase.ismp.ase.wizardbean.ui;

import com.installshield.util.TTYPrompt;
import com.installshield.wizardx.ui.AbstractUIComponent;
import com.installshield.wizardx.ui.ConsoleUIComponent;
import com.sybase.ismp.ase.lang.SISResourceGetter;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Category;

public class TextBrowseButtonComponent extends AbstractUIComponent implements ConsoleUIComponent, ActionListener
{
	private static final Category LOG = Category.getInstance(TextBrowseButtonComponent.class.getName());

	protected JButton 		_browseButton			= null;
	protected boolean 		_renderedFlag			= false;
	/**
	 * Starts false and is set true only in consoleInteraction, after which getText returns
	 * _consoleValue instead of the field text.
	 */
	protected boolean		_inConsoleMode			= false;

	private String			_labelText				= "";
	/**
	 * Seeds the text field and the console default. A successful browse overwrites it with the
	 * chosen path, so a later console prompt offers that path.
	 */
	private String			_defaultValue			= null;
	private JTextField		_textField				= null;
	private JPanel			_buttonPanel			= null;
	private boolean			_checkForWritePermission= false;
	private String			_consoleValue			= null;
	private boolean			_isDirectory			= false;

	public TextBrowseButtonComponent(
		String defaultValue,
		int columns,
		boolean checkForWritePermission)
	{
		this._defaultValue = defaultValue;
		_checkForWritePermission = checkForWritePermission;

		this.init(defaultValue, columns);
	}


	public TextBrowseButtonComponent(
		String defaultValue,
		int columns,
		boolean checkForWritePermission,
		boolean isDirectory)
	{
		this._defaultValue = defaultValue;
		_checkForWritePermission = checkForWritePermission;

		this._isDirectory = isDirectory;

		this.init(defaultValue, columns);
	}

	public TextBrowseButtonComponent(
		String labelText,
		String defaultValue,
		int columns,
		boolean checkForWritePermission)
	{
		this._labelText 	 	 = labelText;
		this._defaultValue 		 = defaultValue;
		this._checkForWritePermission = checkForWritePermission;

		this.init(defaultValue, columns);
	}

	public TextBrowseButtonComponent(
		String labelText,
		String defaultValue,
		int columns,
		boolean checkForWritePermission,
		boolean isDirectory)
	{
		this._labelText 	 	 = labelText;
		this._defaultValue 		 = defaultValue;
		this._checkForWritePermission = checkForWritePermission;

		this._isDirectory = isDirectory;

		this.init(defaultValue, columns);
	}

	/**
	 * Handle events.
	 */
	public void actionPerformed(ActionEvent e)
	{
		boolean okFlag = false;
		if (e.getSource() == _browseButton)
		{
			// The chooser opens at whatever the field currently holds.
			JFileChooser dlg = new JFileChooser(this.getText());

			if(_isDirectory)
			{
				dlg.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				// In directory mode the chooser moves up one level from the starting path, so the
				// named directory appears as an entry to select rather than as the folder being
				// shown.
				dlg.changeToParentDirectory();
			}

			dlg.setDialogTitle(_labelText);
			dlg.setApproveButtonMnemonic(SISResourceGetter.getString("button_ok_short").charAt(0));

			okFlag = false;
			// Cancelling leaves okFlag true and ends the loop without touching the field. Only a
			// failed write check sets it false and reopens the chooser.
			while (!okFlag)
			{
				okFlag = true;
				if (dlg.showDialog(null, SISResourceGetter.getString("button_ok")) == JFileChooser.APPROVE_OPTION)
				{
					_defaultValue = dlg.getSelectedFile().getAbsolutePath();
					_textField.setText(_defaultValue); //set the text field
					if (_checkForWritePermission)
					{
						File selectedFile = new File(_defaultValue);
						// A file may not exist yet, so its parent directory must be writable. A
						// directory must itself be writable.
						if	(   ( !_isDirectory && !(selectedFile.getParentFile().canWrite()) ) ||
							( _isDirectory && !(selectedFile.canWrite()) )
							)
						{
							JOptionPane.showMessageDialog(
							    null,
							    SISResourceGetter.getString("file_no_write_permission"),
							    SISResourceGetter.getString("file_no_write_permission"),
							    JOptionPane.ERROR_MESSAGE);
							okFlag= false;
						}
					}
				}
			}
		}
	}

	public void init(String defaultValue, int columns)
	{
		// Constructors run after field initializers, so this is always false when called from a
		// constructor, and the Swing widgets are always built.
		if (_inConsoleMode == false)
		{
			_browseButton = new JButton(SISResourceGetter.getString("browse_button_label"));
			_browseButton.addActionListener(this);

			_buttonPanel = new JPanel();

			_buttonPanel.setLayout (new BoxLayout(_buttonPanel,BoxLayout.X_AXIS));
			_textField = new JTextField (_defaultValue, columns);
			_buttonPanel.add(_textField);
			_buttonPanel.add (_browseButton);

			LOG.debug("ButtonPanel added...textvalue="+_defaultValue);
		}
	}

	public void consoleInteraction()
	{
		_inConsoleMode = true;
		getTTYDisplay().printLine();
		boolean okFlag = false;
		TTYPrompt prompt = new TTYPrompt();
		prompt.setDefaultValue(_defaultValue);
		_consoleValue = getTTYDisplay().prompt(prompt);

		// Now that we have a value, check for write permission, if appropriate.
		if (_checkForWritePermission)
		{
			while (!okFlag)
			{
				File selectedFile = new File(_consoleValue);
				// The path is made absolute first, so a bare name typed at the console, such as
				// out.log, still has a parent: the working directory.
				if	(   ( !_isDirectory && !(selectedFile.getAbsoluteFile().getParentFile().canWrite()) ) ||
					( _isDirectory && !(selectedFile.canWrite()) )
					)
				{
				    getTTYDisplay().printLine(SISResourceGetter.getString("file_no_write_permission"));
				    getTTYDisplay().printLine();
				    // Asks again with the same default until the check passes.
				    TTYPrompt prompt1 = new TTYPrompt();
					prompt1.setDefaultValue(_defaultValue);
					_consoleValue = getTTYDisplay().prompt(prompt1);
					okFlag= false;
				}
				else
				{
					okFlag = true;
				}
			}
		}
	}

	public void createComponentUI()
	{
		// Clears anything added earlier, so repeated calls leave exactly one panel.
		this.removeAll();
		this.add(_buttonPanel);
		_renderedFlag = true;
	}

	public Component getField()
	{
	    return _textField;
	}

	public String getText()
	{
	    if (_inConsoleMode)
	    {
	    	return _consoleValue;
	    }
		return _textField.getText();
	}

    public void setText(String text)
    {
        // Always writes the text field, even in console mode, so it does not change what getText
        // returns there.
        this._textField.setText(text);
    }
}
