/*
 * Swing form for the ten web-services settings of ConfigWSPanel. initialize builds one input line
 * per setting from the bean's current values and localized resources, then places them in a
 * scrolling panel. exiting copies every line back into the bean while property notification is
 * off. propertyChanged pushes a single bean value back into its line. Slot order 0 to 9 in
 * _inputLine ties initInputLines, exiting and propertyChanged together, so reordering one means
 * reordering all three.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.swing.DefaultSwingWizardPanelImpl;
import com.sybase.ismp.ase.lang.ASEResourceGetter;
import com.sybase.ismp.ase.wizardbean.ui.SwingFileInputLine;
import com.sybase.ismp.ase.wizardbean.ui.SwingGenericInputLine;
import com.sybase.ismp.ase.wizardbean.ui.SwingIntegerInputLine;
import com.sybase.ismp.ase.wizardbean.ui.SwingMultiInputPanel;
import com.sybase.ismp.ase.wizardbean.ui.SwingPasswordInputLine;
import com.sybase.ismp.ase.wizardbean.ui.SwingTextInputLine;
import com.sybase.ismp.ase.wizardbean.ui.UIConstants;

import java.awt.GridLayout;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

public class ConfigWSPanelSwingImpl extends DefaultSwingWizardPanelImpl
{

	// ===============================================================================================
	// METHODS
	// ===============================================================================================

	@Override
	public void initialize(final WizardBeanEvent evt)
	{
		super.initialize(evt);

		// Must run before the panel is built, because SwingMultiInputPanel receives the array and
		// it is still null until this call.
		initInputLines();

		final SwingMultiInputPanel panel = new SwingMultiInputPanel(_inputLine);
		final JScrollPane scrollPane = new JScrollPane(panel);
		// Together these make the scroll pane take the standard background colour instead of
		// painting its own.
		scrollPane.setOpaque(false);
		scrollPane.setBackground(UIConstants.SYB_BACKGROUND_COLOR);
		// Blit mode copies the already painted area on scroll instead of repainting the whole
		// viewport.
		scrollPane.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);

		// A 1 by 1 grid makes the scroll pane fill the entire content area.
		getContentPane().setLayout(new GridLayout(1, 1));
		getContentPane().add(scrollPane);
	}

	@Override
	public void entering(final WizardBeanEvent evt)
	{
		// Nothing is reloaded on entry; the lines keep the values set in initialize or by later
		// propertyChanged calls.
		super.entering(evt);
	}

	@Override
	public void exiting(final WizardBeanEvent evt)
	{
		// The bean receives the user's input only here, when the panel is left; edits made before
		// that live only in the input lines.
		final ConfigWSPanel beanObject = getConfigWSPanel();
		// turn off property notification while updating the properties
		beanObject.setPropertyNotification(false);

		// Indices follow the construction order in initInputLines: 0 and 1 producer ports, 2 host,
		// 3 to 6 passwords, 7 producer log, 8 consumer port, 9 consumer log.
		beanObject.setProducerHttpPortNumber(_inputLine[0].getValue());
		beanObject.setProducerHttpsPortNumber(_inputLine[1].getValue());
		beanObject.setProducerHostName(_inputLine[2].getValue());
		beanObject.setCertificatePassword(_inputLine[3].getValue());
		beanObject.setCertificateRetryPassword(_inputLine[4].getValue());
		beanObject.setKeystorePassword(_inputLine[5].getValue());
		beanObject.setKeystoreRetryPassword(_inputLine[6].getValue());
		beanObject.setProducerLogFile(_inputLine[7].getValue());
		beanObject.setConsumerPortNumber(_inputLine[8].getValue());
		beanObject.setConsumerLogFile(_inputLine[9].getValue());

		// turn on property notification
		beanObject.setPropertyNotification(true);
	}

	@Override
	public void propertyChanged(final String property)
	{
		// The property name is matched against each line's label text, and the labels are
		// localized resource strings. A property therefore updates a line only when its name
		// equals that label exactly.
		super.propertyChanged(property);

		final ConfigWSPanel panel = getConfigWSPanel();
		// The loop returns at the first match, so if two lines had the same label, only the first
		// would be refreshed.
		for (int i = 0; i < _inputLine.length; i++)
		{
			final SwingGenericInputLine in = _inputLine[i];
			// Each index branch reads the matching getter from the bean, so the same index mapping
			// as in exiting applies.
			if (in.getLabelText().equals(property))
			{
				// found
				if (i == 0)
				{
					_inputLine[0].setValue(panel.getProducerHttpPortNumber());
				}
				else if (i == 1)
				{
					_inputLine[1].setValue(panel.getProducerHttpsPortNumber());
				}
				else if (i == 2)
				{
					_inputLine[2].setValue(panel.getProducerHostName());
				}
				else if (i == 3)
				{
					_inputLine[3].setValue(panel.getCertificatePassword());
				}
				else if (i == 4)
				{
					_inputLine[4].setValue(panel.getCertificateRetryPassword());
				}
				else if (i == 5)
				{
					_inputLine[5].setValue(panel.getKeystorePassword());
				}
				else if (i == 6)
				{
					_inputLine[6].setValue(panel.getKeystoreRetryPassword());
				}
				else if (i == 7)
				{
					_inputLine[7].setValue(panel.getProducerLogFile());
				}
				else if (i == 8)
				{
					_inputLine[8].setValue(panel.getConsumerPortNumber());
				}
				else if (i == 9)
				{
					_inputLine[9].setValue(panel.getConsumerLogFile());
				}
				// found and changed - return
				return;
			}
		}
	}

	/**
	 * Assumes the wizard bean is a ConfigWSPanel; any other type throws ClassCastException.
	 */
	private ConfigWSPanel getConfigWSPanel()
	{
		return (ConfigWSPanel) getPanel();
	}

	/**
	 * Runs once, from initialize, and reads the bean's getters at that moment; later bean changes
	 * reach the lines only through propertyChanged.
	 */
	private void initInputLines()
	{
		// Each line takes a label, an initial value, a mnemonic (the first character of the
		// "_short" resource), a tooltip and a width. Integer lines also take bounds of 1025 to
		// Integer.MAX_VALUE. An empty "_short" resource makes charAt(0) throw
		// StringIndexOutOfBoundsException. The four password lines start empty, so stored
		// passwords are never shown.
		_inputLine = new SwingGenericInputLine[] { new SwingIntegerInputLine(ASEResourceGetter
		                                                     .getString("ws_producer_http_number"),
		                                                     getConfigWSPanel().getProducerHttpPortNumber(),
		                                                     ASEResourceGetter.getString("ws_producer_http_number_short")
		                                                                      .charAt(0),
		                                                     ASEResourceGetter.getString("ws_producer_http_number_tt"),
		                                                     5, 1025, Integer.MAX_VALUE),
		                                           new SwingIntegerInputLine(ASEResourceGetter
			                                                     .getString("ws_producer_https_number"),
		                                                     getConfigWSPanel().getProducerHttpsPortNumber(),
		                                                     ASEResourceGetter.getString("ws_producer_https_number_short")
		                                                                      .charAt(0),
		                                                     ASEResourceGetter.getString("ws_producer_https_number_tt"),
		                                                     5, 1025, Integer.MAX_VALUE),
		                                           new SwingTextInputLine(ASEResourceGetter
			                                                     .getString("ws_producer_hostname"),
		                                                     getConfigWSPanel().getProducerHostName(),
		                                                     ASEResourceGetter.getString("ws_producer_hostname_short")
		                                                                      .charAt(0),
		                                                     ASEResourceGetter.getString("host_name_tt"),
		                                                     15),
		                                           new SwingPasswordInputLine(ASEResourceGetter
				                                                     .getString("ws_cert_password"), "",
		                                                     ASEResourceGetter.getString("ws_cert_password_short")
		                                                                      .charAt(0),
		                                                     ASEResourceGetter.getString("ws_cert_password_tt"), 15),
		                                           new SwingPasswordInputLine(ASEResourceGetter
				                                                     .getString("ws_cert_retry_password"), "",
		                                                     ASEResourceGetter
		                                                                      .getString("ws_cert_retry_password_short")
		                                                                      .charAt(0),
		                                                     ASEResourceGetter
				                                                     .getString("ws_cert_retry_password_tt"), 15),
		                                           new SwingPasswordInputLine(ASEResourceGetter
				                                                     .getString("ws_keystore_password"), "",
		                                                     ASEResourceGetter
		                                                                      .getString("ws_keystore_password_short")
		                                                                      .charAt(0),
		                                                     ASEResourceGetter.getString("ws_keystore_password_tt"),
		                                                     15),
		                                           new SwingPasswordInputLine(ASEResourceGetter
				                                                     .getString("ws_keystore_retry_password"), "",
		                                                     ASEResourceGetter
		                                                                      .getString("ws_keystore_retry_password_short")
		                                                                      .charAt(0),
		                                                     ASEResourceGetter
				                                                     .getString("ws_keystore_retry_password_tt"), 15),
		                                           new SwingFileInputLine(ASEResourceGetter
			                                                     .getString("ws_producer_log_file"),
		                                                     getConfigWSPanel().getProducerLogFile(),
		                                                     ASEResourceGetter
		                                                                      .getString("ws_producer_log_file_short")
		                                                                      .charAt(0),
		                                                     ASEResourceGetter.getString("ws_producer_log_file_tt"),
		                                                     25, false),
		 
/*------------ consumer parameters -----------------*/
		                                           new SwingIntegerInputLine(ASEResourceGetter
			                                                     .getString("ws_consumer_port_number"),
		                                                     getConfigWSPanel().getConsumerPortNumber(),
		                                                     ASEResourceGetter.getString("ws_consumer_port_number_short")
		                                                                      .charAt(0),
		                                                     ASEResourceGetter.getString("ws_consumer_port_number_tt"),
		                                                     5, 1025, Integer.MAX_VALUE),
		                                           new SwingFileInputLine(ASEResourceGetter
		                                                     .getString("ws_consumer_log_file"),
		                                                     getConfigWSPanel().getConsumerLogFile(),
		                                                     ASEResourceGetter
		                                                                      .getString("ws_consumer_log_file_short")
		                                                                      .charAt(0),
		                                                     ASEResourceGetter.getString("ws_consumer_log_file_tt"),
		                                                     25, false),
		};
	}

	// ===============================================================================================
	// PRIVATE PROPERTIES
	// ===============================================================================================

	protected SwingGenericInputLine[] _inputLine = null;

}
