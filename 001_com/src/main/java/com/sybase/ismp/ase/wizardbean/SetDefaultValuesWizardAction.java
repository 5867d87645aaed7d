/*
 * Applies defaults from an options file named after "-options" on the wizard command line to
 * fields of generic user input panels. execute gets the file name from retrieveOptionsFile, reads
 * its lines through retrieveFileContents, and handles only lines starting with "-W". Each such
 * line has the form bean.field=value, and each one is parsed and applied on its own. A text field
 * takes the value both as its default and as its current value. A choice field selects only the
 * items whose value matches.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.archive.ArchiveBuilderSupport;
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
public	void execute( WizardBeanEvent evt )
{
	String [] properties = retrieveFileContents( retrieveOptionsFile() );
	for( int i = 0; i < properties.length; i++ )
		try
		{
			String property = properties[i].trim();
			String W_PREFIX = "-W";
			if( property.startsWith( W_PREFIX ) )
			{
				property = property.substring( W_PREFIX.length() ).trim();
				logEvent( this, "dbg", "Parsing:" + property );

				// The first dot splits the bean name from the field name. For -W dbPanel.port =
				// "5000", the bean is dbPanel, the field is port and the value is 5000 once quotes
				// are stripped.
				int dotIndex = property.indexOf(".");
				String beanName = property.substring( 0, dotIndex ).trim();

				// A line with no dot or no '=' makes substring throw IndexOutOfBoundsException,
				// which is caught below, so only that line is skipped.
				int equalIndex = property.indexOf( "=" );
				String beanPropertyName = stripQuotes( property.substring( dotIndex + 1, equalIndex ).trim() );
				String resourceName = stripQuotes( property.substring( equalIndex + 1 ).trim() );
				logEvent( this, "dbg", "Setting " + beanName + "." + beanPropertyName + "=" + resourceName );

				WizardBean bean = getWizardTree().findWizardBean( beanName );
				// An unknown bean name gives null, which fails this test, so the line is ignored
				// without a log entry.
				if( bean instanceof GenericUserInputPanel )
				{
					GenericInputField inputField = ( (GenericUserInputPanel)bean ).getInputField( beanPropertyName );
					if( inputField instanceof TextInputField )
					{
						( (TextInputField)inputField ).setDefaultValue( resourceName );
						( (TextInputField)inputField ).setValue( new String[]{ resourceName } );
					}
					else if ( inputField instanceof ChoiceInputField )
					{
						ChoiceItem[] choices = ( (ChoiceInputField)inputField ).getChoices();
						for( int x = 0; x < choices.length; x++ )
							if( choices[x].getValue().equals( resourceName ) )
								choices[x].setSelected( true );
							else
								choices[x].setSelected( false );

						( (ChoiceInputField)inputField ).setValue( new String[]{ resourceName } );
					}
					else
					{
						logEvent( this, "err", "Unrecognized input field type to set default value" );
					}
				}
			}
		}
		catch( NullPointerException e )
		{
			// A null lookup result, such as a panel with no field of that name, is logged and the
			// next line is processed.
			logEvent( this, "err", e );
		}
		catch( IndexOutOfBoundsException e )
		{
			// A malformed option line is skipped in the same way.
			logEvent( this, "err", e );
		}
}
/**
 * Puts the wizardx panels package into the built archive, so the input field classes used in
 * execute are available at install time.
 */
public	void	build( WizardBuilderSupport builder )
{
	try
	{
		( (ArchiveBuilderSupport)builder ).putPackage( "com.installshield.wizardx.panels" );
	}
	catch( Exception e )
	{
		e.printStackTrace();
		((ArchiveBuilderSupport) builder).logEvent(this, "err", e.getMessage());
	}
}
public	String[] retrieveFileContents( String filename )
{
	try
	{
		FileService fileService = (FileService)getService( "fileService" );
		// An empty name means no -options argument was found; it and a failing file service both
		// give an empty array, so execute does nothing.
		if( !filename.equals( "" ) )
		{
			logEvent( this, "dbg", "Reading options file: " + filename );
			return fileService.readAsciiFile( filename );
		}
	}
	catch( ServiceException e )
	{
		logEvent( this, "err", e );
	}

	return new String[0];
}
public	String retrieveOptionsFile()
{
	// The first "-options" that has an argument after it wins; a trailing "-options" with nothing
	// after it is ignored.
	String[] commandLineArgs = getWizard().getCommandLineArgs();
	for( int i = 0; i < commandLineArgs.length; i++ )
		if( commandLineArgs[i].equals( "-options" ) && i + 1 < commandLineArgs.length )
		{
			logEvent( this, "dbg", "Found options file in command line argument: " + commandLineArgs[i + 1] );
			return commandLineArgs[i+1];
		}
	return new String("");
}

protected	String	stripQuotes( String fragment )
{
	// The length check keeps a lone quote character, which both starts and ends with a quote, from
	// being cut to an empty string.
	if( fragment.startsWith( "\"" ) && fragment.endsWith( "\"" ) && fragment.length() > 1 )
		return fragment.substring( 1, fragment.length() - 1 );
	else
		return fragment;
}

}
