/*
 * Text-mode version of the web-services panel. After the base interaction it prompts, in a fixed
 * order, for ten settings and writes each answer straight into the shared ConfigWSPanel bean. The
 * three port prompts take the bean's current string as the default and enforce a minimum of 1025.
 * Host and log-file prompts offer the current value. Password prompts offer none.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.util.TTYDisplay;
import com.installshield.util.TTYPrompt;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

public class ConfigWSPanelConsoleImpl extends DefaultConsoleWizardPanelImpl
{

	// ===============================================================================================
	// METHODS
	// ===============================================================================================

	@Override
	protected void consoleInteraction(final TTYDisplay display)
	{
		super.consoleInteraction(display);

		String text = "";
		int min = 0;
		final ConfigWSPanel beanObject = getConfigWSPanel();

		display.setBaseIndent(3);

		{
			final TTYPrompt params = new TTYPrompt();
			params.setText(ASEResourceGetter.getString("ws_producer_http_number"));
			// The bean stores ports as strings, so a value that is not a plain integer (for
			// example an empty string) throws NumberFormatException here.
			final int defaultNumber = Integer.parseInt(beanObject.getProducerHttpPortNumber());
			params.setDefaultValue(defaultNumber);
			min = 1025;
			params.setMinLegalValue(min);
			// The integer answer is turned back into a string for the bean; with a default of 8080
			// and no input, the stored value is "8080".
			final String newPort = String.valueOf(display.promptInt(params));
			beanObject.setProducerHttpPortNumber(newPort);
		}

		{
			final TTYPrompt params = new TTYPrompt();
			params.setText(ASEResourceGetter.getString("ws_producer_https_number"));
			final int defaultNumber = Integer.parseInt(beanObject.getProducerHttpsPortNumber());
			params.setDefaultValue(defaultNumber);
			min = 1025;
			params.setMinLegalValue(min);
			final String newPort = String.valueOf(display.promptInt(params));
			beanObject.setProducerHttpsPortNumber(newPort);
		}

		{
			text = beanObject.getProducerHostName();
			beanObject.setProducerHostName(
			                               display.prompt(ASEResourceGetter.getString("ws_producer_hostname"), text));
		}

		{
			// The bean's current password is not offered as a default; whatever the user types
			// replaces it.
			text = "   " + ASEResourceGetter.getString("ws_cert_password");
			beanObject.setCertificatePassword(display.promptPassword(text));
		}

		{
			text = "   " + ASEResourceGetter.getString("ws_cert_retry_password");
			beanObject.setCertificateRetryPassword(display.promptPassword(text));
		}

		{
			text = "   " + ASEResourceGetter.getString("ws_keystore_password");
			beanObject.setKeystorePassword(display.promptPassword(text));
		}

		{
			text = "   " + ASEResourceGetter.getString("ws_keystore_retry_password");
			beanObject.setKeystoreRetryPassword(display.promptPassword(text));
		}

		{
			text = beanObject.getProducerLogFile();
			beanObject.setProducerLogFile(
			                              display.prompt(ASEResourceGetter.getString("ws_producer_log_file"), text));
		}

		{
			final TTYPrompt params = new TTYPrompt();
			params.setText(ASEResourceGetter.getString("ws_consumer_port_number"));
			final int defaultNumber = Integer.parseInt(beanObject.getConsumerPortNumber());
			params.setDefaultValue(defaultNumber);
			min = 1025;
			params.setMinLegalValue(min);
			final String newPort = String.valueOf(display.promptInt(params));
			beanObject.setConsumerPortNumber(newPort);
		}

		{
			text = beanObject.getConsumerLogFile();
			beanObject.setConsumerLogFile(
			                              display.prompt(ASEResourceGetter.getString("ws_consumer_log_file"), text));
		}

	}

	private ConfigWSPanel getConfigWSPanel()
	{
		// Assumes the panel behind this implementation is a ConfigWSPanel; any other bean type
		// throws ClassCastException.
		return (ConfigWSPanel) getPanel();
	}

}
