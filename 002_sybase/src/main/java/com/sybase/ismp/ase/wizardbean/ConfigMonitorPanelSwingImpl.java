package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.swing.DefaultSwingWizardPanelImpl;
import com.sybase.ismp.ase.lang.ASEResourceGetter;
import com.sybase.ismp.ase.wizardbean.ui.SwingFileInputLine;
import com.sybase.ismp.ase.wizardbean.ui.SwingGenericInputLine;
import com.sybase.ismp.ase.wizardbean.ui.SwingIntegerInputLine;
import com.sybase.ismp.ase.wizardbean.ui.SwingMultiInputPanel;
import com.sybase.ismp.ase.wizardbean.ui.SwingTextInputLine;
import com.sybase.ismp.ase.wizardbean.ui.UIConstants;

import java.awt.GridLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;

import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;

/**
 * Swing view of the Monitor panel. Its three input lines sit at fixed positions given by the *_IND
 * constants.
 */
public class ConfigMonitorPanelSwingImpl extends DefaultSwingWizardPanelImpl
	{

	//------------------------------------------------------------------------
	//  Implements WizardPanelImplementation
	//------------------------------------------------------------------------

	public void initialize(WizardBeanEvent event)
		{
		super.initialize(event);

		// initialize the input line objects
		initInputLines();

		// initialize the input panel and the  scroll panel
		SwingMultiInputPanel inputPanel = new SwingMultiInputPanel(_inputLine);

		JScrollPane scrollPanel = new JScrollPane(inputPanel);
		scrollPanel.setOpaque(false);
		scrollPanel.setBackground(UIConstants.SYB_BACKGROUND_COLOR);
		scrollPanel.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
		// A 1x1 grid stretches the scroll pane to fill the content pane.
		getContentPane().setLayout(new GridLayout(1, 1));
		getContentPane().add(scrollPanel);
		}
	//**** end initialize


	public void entering(WizardBeanEvent event)
		{
		super.entering(event);

		// suggest an error log path whenever the server name field loses focus
		((JTextField) (_inputLine[0].getInputComponent())).removeFocusListener(_serverNameFocusListener);
		((JTextField) (_inputLine[0].getInputComponent())).addFocusListener(_serverNameFocusListener = new FocusListener()
			{
			public void focusGained(FocusEvent event)
				{
				}
			//**** end focusGained

			public void focusLost(FocusEvent event)
				{
				// Every focus loss overwrites the error log field, replacing any path typed there
				// with installDir/sybaseAse/install/<name>.log.
				ConfigMonitorPanel panel = getConfigMonitorPanel();
				// Uses the field's current text rather than the panel property, because exiting
				// has not yet copied it.
				String monServerName = _inputLine[0].getValue();
				String installDir = panel.getServices().resolveString("$P(installLocation)");
				String pathName =
					new StringBuffer().append(installDir)
						.append(File.separator)
						.append(panel.getSybaseAse())
						.append(File.separator)
						.append("install")
						.append(File.separator)
						.append(monServerName)
						.append(".log")
						.toString();
				// Index 2 is the error log line.
				_inputLine[2].setValue(pathName);
				}
			//**** focusLost
			});
		}
	//**** end entering


	public void exiting(WizardBeanEvent event)
		{
		// Notification is off while the three fields are copied, so these writes are not reported
		// back through propertyChanged.
		ConfigMonitorPanel panel = getConfigMonitorPanel();

		// Do NOT notify of property change when user modifies GUI
		panel.setPropertyNotification(false);

		// update our custom panel that retains our input line objects information
		panel.setServerName(_inputLine[SERVER_NAME_IND].getValue());
		panel.setPortNumber(_inputLine[PORT_NUMBER_IND].getValue());
		panel.setErrorLog(_inputLine[ERROR_LOG_IND].getValue());

		// Turn property change notification back on
		panel.setPropertyNotification(true);
		}
	//**** end exiting


	public void propertyChanged(String propertyName)
		{
		super.propertyChanged(propertyName);

		ConfigMonitorPanel panel = getConfigMonitorPanel();

		// Lines are matched by their localized label text. A propertyName matching no label
		// changes nothing.
		for (int i=0; i<_inputLine.length; i++)
			{
			// if the given propertyName matches the input line's label, refresh that
			// line's value from the panel and break
			if (_inputLine[i].getLabelText().equals(propertyName))
				{
				if (i == SERVER_NAME_IND)
					{
					_inputLine[SERVER_NAME_IND].setValue(panel.getServerName());
					}
				else if (i == PORT_NUMBER_IND)
					{
					_inputLine[PORT_NUMBER_IND].setValue(panel.getPortNumber());
					}
				else if (i == ERROR_LOG_IND)
					{
					_inputLine[ERROR_LOG_IND].setValue(panel.getErrorLog());
					}
				break;
				}
			}
		}
	//**** end propertyChanged


	//------------------------------------------------------------------------
	//  Private methods
	//------------------------------------------------------------------------

	/**
	 * Convenience method to get the custom panel for the wizard.
	 *
	 * @return the ConfigMonitorPanel.
	 */
	private ConfigMonitorPanel getConfigMonitorPanel()
		{
		return (ConfigMonitorPanel) getPanel();
		}
	//**** end getConfigMonitorPanel


	/**
	 * Convenience method to initialize input line content
	 *
	 * Creates the three input lines of this panel: a text box for the server name,
	 * an edit box for the port number and a file input for the error log name.
	 */
	private void initInputLines()
		{
		// Array order fixes the indices used everywhere else. Each mnemonic is the first character
		// of a *_short resource, which must not be empty.
		_inputLine = new SwingGenericInputLine[ ] {
				// server name
		new SwingTextInputLine(ASEResourceGetter.getString("ms_server_name"),
				getConfigMonitorPanel().getServerName(),
				ASEResourceGetter.getString("ms_server_name_short").charAt(0),
				ASEResourceGetter.getString("ms_server_name_tt"),
				15),
				// port number
		new SwingIntegerInputLine(ASEResourceGetter.getString("port_number"),
				getConfigMonitorPanel().getPortNumber(),
				ASEResourceGetter.getString("port_number_short").charAt(0),
				ASEResourceGetter.getString("port_number_tt"),
				5, 1025, Integer.MAX_VALUE),
				// error log
		new SwingFileInputLine(ASEResourceGetter.getString("error_log"),
				getConfigMonitorPanel().getErrorLog(),
				ASEResourceGetter.getString("error_log_short").charAt(0),
				ASEResourceGetter.getString("error_log_tt"), 25, false)
				};
		}
	//**** end initInputLines


	//------------------------------------------------------------------------
	//  Protected class data members
	//------------------------------------------------------------------------

	protected SwingGenericInputLine[] _inputLine = null;
	private FocusListener _serverNameFocusListener = null;
	/**
	 * These must follow the order in initInputLines. The focus listener also uses 0 and 2
	 * directly.
	 */
	protected final int SERVER_NAME_IND = 0;
	protected final int PORT_NUMBER_IND = 1;
	protected final int ERROR_LOG_IND = 2;


} // end ConfigMonitorPanelSwingImpl.class
