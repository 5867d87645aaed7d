/*
 * Applies default values to wizard panel fields from the options file named after "-options" on
 * the command line. execute gets the path from retrieveOptionsFile and reads the lines with
 * retrieveFileContents through the file service. It splits each line that starts with "-W" into
 * panel name, field name and value, and stripQuotes removes any enclosing quotes. A text field
 * gets the value as both its default and its current value. A choice field selects the matching
 * item and deselects the rest. A line that throws a null or index error is logged, and the loop
 * goes on.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizardx.panels.ChoiceInputField;
import com.installshield.wizardx.panels.ChoiceItem;
import com.installshield.wizardx.panels.GenericInputField;
import com.installshield.wizardx.panels.GenericUserInputPanel;
import com.installshield.wizardx.panels.TextInputField;

public class SetDefaultValuesWizardAction extends WizardAction
{

	public void execute( WizardBeanEvent evt)
	{
		
		// With no usable "-options" argument the path is "", the array comes back empty and the
		// loop does nothing.
		String[] contents = retrieveFileContents( retrieveOptionsFile());
		for (int i = 0; i < contents.length; i++)
		{
			try
			{
				String line = contents[i].trim();
				if (line.startsWith("-W"))
				{
					line = line.substring("-W".length()).trim();        // strip off the lead -W 
					logEvent( this, "dbg", "Parsing:" + line);

					// Example: -W panel1.port = "5000" becomes panel1.port = "5000", giving panel
					// "panel1", field "port" and value 5000 once the quotes are stripped. With no
					// dot, pos is -1 and substring throws.
					int pos = line.indexOf(".");        // find the 'dot'
					String panelName = line.substring( 0 , pos).trim();	// Panel Name

					// If the first dot comes after the equals sign, pos + 1 exceeds eqPos and the
					// next substring throws; the catch below logs it.
					int eqPos = line.indexOf("=");
					String fieldName = line.substring( pos + 1, eqPos).trim();	// field name
					String value = line.substring( eqPos + 1).trim();	// value

					fieldName = stripQuotes(fieldName);
					value = stripQuotes(value);

					logEvent( this, "dbg", "Setting " + panelName + "." + fieldName + "=" + value);

					WizardBean wizBean = getWizardTree().findWizardBean( panelName);
					// A bean that is not a GenericUserInputPanel is skipped without any log
					// message.
					if ( wizBean instanceof GenericUserInputPanel)	
					{
						GenericInputField inputField =
							((GenericUserInputPanel)wizBean).getInputField( fieldName);
						if ( inputField instanceof TextInputField)
						{
							((TextInputField)inputField).setDefaultValue( value);
							((TextInputField)inputField).setValue( new String[] { value});
						}
						else if (inputField instanceof ChoiceInputField)	// pick the value
						{
							ChoiceItem[] choices = ((ChoiceInputField)inputField).getChoices();
							// Matching is exact and case-sensitive. If no choice equals value,
							// every item ends up deselected, but setValue below still stores the
							// value.
							for (int ii = 0; ii < choices.length; ii++)
							{
								if ( choices[ii].getValue().equals( value))
									choices[ii].setSelected( true);
								else
									choices[ii].setSelected( false);
							}
							((ChoiceInputField)inputField).setValue( new String[] { value});
						}
						else
							logEvent( this, "err", "Unrecognized input field type to set default value");
					}
				}
			}
			catch (NullPointerException npe)
			{
				logEvent( this, "err", npe);
			}
			catch (StringIndexOutOfBoundsException sioobe)
			{
				// A -W line without a dot or an equals sign only skips this line.
				logEvent( this, "err", sioobe);
			}
		}
	}
     
	public void build( WizardBuilderSupport support)
	{
		try 
		{
			 support.putPackage("com.installshield.wizardx.panels");
		} 
		catch ( Exception e) 
		{
			e.printStackTrace();
			support.logEvent(this,"err",e.getMessage());
		}
	}

	/**
	*  Get the given file contents as a string array.
	*
	*/
	public String[] retrieveFileContents( String file)
	{
		try
		{
			FileService fs = (FileService) getService( "fileService");
			if (!file.equals(""))
			{
				logEvent( this, "dbg", "Reading options file: " + file);
				return fs.readAsciiFile( file);		// read the file and return the strings
			}
		}
		catch ( ServiceException s)
		{
			logEvent( this, "err", s);
		}
		// Reached when the path is empty or the file service throws.
		return new String[0];            // no file found, return blank array
	}

	public String retrieveOptionsFile()
	{
		// get command line arguments and look for the -options option.
		String[] args = getWizard().getCommandLineArgs();
		for( int inx = 0; inx < args.length; inx++)
		{
			// check command line argument 
			if( args[inx].equals( "-options"))
			{
				// A trailing "-options" with nothing after it is passed over. The first "-options"
				// that has a following argument wins.
				if (inx + 1 < args.length)
				{
					logEvent( this, "dbg", "Found options file in command line argument: " + args[inx + 1]);
					return args[inx + 1];
				}
			}
		}
		return new String("");
	}

	protected String stripQuotes( String tok)
	{
		// The length check keeps a lone quote from counting as both ends. For example, "\"abc\""
		// gives abc, "\"\"" gives an empty string, and "\"" is returned unchanged.
		if ( tok.startsWith("\"") && tok.endsWith("\"") && tok.length() > 1)
			return tok.substring( 1, tok.length()- 1);

		return tok;
		}
}
