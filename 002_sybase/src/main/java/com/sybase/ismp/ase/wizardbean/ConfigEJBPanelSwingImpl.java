package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.swing.DefaultSwingWizardPanelImpl;
import com.sybase.ismp.ase.lang.ASEResourceGetter;
import com.sybase.ismp.ase.wizardbean.ui.SwingGenericInputLine;
import com.sybase.ismp.ase.wizardbean.ui.SwingIntegerInputLine;
import com.sybase.ismp.ase.wizardbean.ui.SwingMultiInputPanel;
import com.sybase.ismp.ase.wizardbean.ui.UIConstants;

import java.awt.GridLayout;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * Swing view of the EJB configuration panel. It holds one integer input line bound to the panel's
 * port number, accepting 1025 up to Integer.MAX_VALUE. The mnemonic is the first character of the
 * ejb_port_number_short resource, so that resource must not be empty or charAt throws.
 */
public class ConfigEJBPanelSwingImpl extends DefaultSwingWizardPanelImpl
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
		// A 1x1 grid stretches the scroll pane to fill the whole content pane.
		getContentPane().setLayout(new GridLayout(1, 1));
		getContentPane().add(scrollPanel);
		}
	//**** end initialize


	public void entering(WizardBeanEvent event)
		{
		super.entering(event);
		}
	//**** end entering


	public void exiting(WizardBeanEvent event)
		{
		// Notification is switched off while the field is copied, so the panel does not report
		// this write back through propertyChanged.
		ConfigEJBPanel panel = getConfigEJBPanel();

		// Do NOT notify of property change when user modifies GUI
		panel.setPropertyNotification(false);

		// update our custom panel that retains our input line objects information
		panel.setPortNumber(_inputLine[PORT_NUMBER_IND].getValue());

		// Turn property change notification back on
		panel.setPropertyNotification(true);
		}
	//**** end exiting


	public void propertyChanged(String propertyName)
		{
		super.propertyChanged(propertyName);

		ConfigEJBPanel panel = getConfigEJBPanel();

		// Lines are matched by their localized label text, so propertyName must equal a label
		// exactly. A name that matches no label changes nothing.
		for (int i=0; i<_inputLine.length; i++)
			{
			// if the given propertyName matches the input line's label, refresh that
			// line's value from the panel and break
			if (_inputLine[i].getLabelText().equals(propertyName))
				{
				if (i == PORT_NUMBER_IND)
					{
					_inputLine[PORT_NUMBER_IND].setValue(panel.getPortNumber());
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
	 * @return the ConfigEJBPanel.
	 */
	private ConfigEJBPanel getConfigEJBPanel()
		{
		return (ConfigEJBPanel) getPanel();
		}
	//**** end getConfigEJBPanel


	/**
	 * Convenience method to initialize input line content
	 *
	 * Creates the single input line of this panel, an edit box for the EJB
	 * port number.
	 */

	private void initInputLines()
		{
		// Note we obtain the property values from the custom panel.
		_inputLine = new SwingGenericInputLine[ ] {
				new SwingIntegerInputLine(ASEResourceGetter.getString("ejb_port_number"),
				getConfigEJBPanel().getPortNumber(),
				ASEResourceGetter.getString("ejb_port_number_short").charAt(0),
				ASEResourceGetter.getString("ejb_port_number_tt"),
				5, 1025, Integer.MAX_VALUE)
				};
		}
	//**** end initInputLines


	//------------------------------------------------------------------------
	//  Protected class data members
	//------------------------------------------------------------------------

	protected SwingGenericInputLine[] _inputLine = null;
	/**
	 * Index into _inputLine. It must match the order in which initInputLines builds the array.
	 */
	protected final int PORT_NUMBER_IND = 0;


} // end ConfigEJBPanelSwingImpl.class
