/*
 * Shows the same panel settings as a Swing form: a scrolling column of thirteen input lines, one
 * per setting, kept in _inputLine and addressed by the _IND constants. initialize builds the lines
 * from the panel's current values, so it has to run before the other handlers touch _inputLine.
 * entering attaches two listeners, once only. A page size change resets the six size lines to that
 * page size's table values, and leaving the server name field rewrites the error log path. exiting
 * copies every line back to the panel. propertyChanged pushes one panel value into the line whose
 * label text equals the property name.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.swing.DefaultSwingWizardPanelImpl;
import com.sybase.ismp.ase.lang.ASEResourceGetter;
import com.sybase.ismp.ase.wizardbean.ui.SwingComboInputLine;
import com.sybase.ismp.ase.wizardbean.ui.SwingFileInputLine;
import com.sybase.ismp.ase.wizardbean.ui.SwingGenericInputLine;
import com.sybase.ismp.ase.wizardbean.ui.SwingIntegerInputLine;
import com.sybase.ismp.ase.wizardbean.ui.SwingMultiInputPanel;
import com.sybase.ismp.ase.wizardbean.ui.SwingTextInputLine;
import com.sybase.ismp.ase.wizardbean.ui.UIConstants;

import java.awt.GridLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;

/**
 *	This is the Swing UI for ConfigASEPanel.
 *
 */
public class ConfigASEPanelSwingImpl extends DefaultSwingWizardPanelImpl {

	private ConfigASEPanel getConfigASEPanel() {
		return (ConfigASEPanel)getPanel();
	}

	/**
	 * Builds the input lines before the panel that lays them out, since the panel is constructed
	 * from the filled array.
	 */
	public void initialize(WizardBeanEvent evt) {
		super.initialize(evt);

		// create panel that holds our input line items
		initInputLines();
		SwingMultiInputPanel _inputPanel = new SwingMultiInputPanel(_inputLine );
		JScrollPane scroller = new JScrollPane(_inputPanel);
		scroller.setOpaque(false);
		scroller.setBackground(UIConstants.SYB_BACKGROUND_COLOR);
		scroller.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
		// A 1x1 grid lets the scroll pane take the whole content area.
		getContentPane().setLayout( new GridLayout( 1, 1 ) );
		getContentPane().add( scroller );
	} // initialize

	public void entering(WizardBeanEvent evt) {
		super.entering(evt);
		// entering can run each time the panel is shown. Without this flag, every visit would add
		// another pair of listeners, and each change would then reset the fields once per pair.
		if (_listenersAdded) {
			return;
		}
		_listenersAdded = true;
		
		// register as item listener with combo box of page size
		((JComboBox)_inputLine[PAGE_SIZE_IND].getInputComponent()).addItemListener(
			new ItemListener() {
				public void itemStateChanged(ItemEvent ie) {
					// Acts only on events from the page size combo itself.
					if (ie.getSource() == _inputLine[PAGE_SIZE_IND].getInputComponent()) {
						ConfigASEPanel panel = getConfigASEPanel();
						JComboBox combo = (JComboBox)_inputLine[PAGE_SIZE_IND].getInputComponent();
						// The combo index is zero-based and matches table order, so the tables are
						// read at this index directly, with no -1 as in the console prompts.
						// Picking "8k" gives index 2. The two system lines take minimum-table
						// values because no default tables exist for them. Any sizes already typed
						// are overwritten.
						int pageSizeIndex = combo.getSelectedIndex();
						_inputLine[MASTER_DEV_SIZE_IND].setValue(panel.getDefaultMasterDeviceSizes()[pageSizeIndex]);
						_inputLine[MASTER_DB_SIZE_IND].setValue(panel.getDefaultMasterDbSizes()[pageSizeIndex]);
						_inputLine[SYSPROCS_DEV_SIZE_IND].setValue(panel.getDefaultSysprocDeviceSizes()[pageSizeIndex]);
						_inputLine[SYSPROCS_DB_SIZE_IND].setValue(panel.getDefaultSysprocDbSizes()[pageSizeIndex]);
						_inputLine[SYSTEM_DEV_SIZE_IND].setValue(panel.getMinimumSystemDeviceSizes()[pageSizeIndex]);
						_inputLine[SYSTEM_DB_SIZE_IND].setValue(panel.getMinimumSystemDbSizes()[pageSizeIndex]);
					}
				} // itemStateChanged
			}
		); // itemstatelistener

		// register as focus listener with text box of server name
		((JTextField)_inputLine[SERVER_NAME_IND].getInputComponent()).addFocusListener(
			new FocusListener() {
				// Rebuilds the error log path from whatever server name text is present when focus
				// leaves the field. This replaces any path typed into the error log line in the
				// meantime.
				public void focusLost(FocusEvent fe) {
					ConfigASEPanel panel = getConfigASEPanel();
					
					String serverName = _inputLine[SERVER_NAME_IND].getValue();
					String relativePath = panel.getServices().resolveString("$P(installLocation)");
					String errorLogDefault = relativePath + File.separator + panel.getSybaseAse() + 
						File.separator + "install" + File.separator + 
						serverName + ".log";
					_inputLine[ERROR_LOG_IND].setValue(errorLogDefault);
				}

				public void focusGained(FocusEvent fe) {
				}
			}
		); // focuslistener
	}
	
	public void exiting(WizardBeanEvent evt) {
		ConfigASEPanel panel = getConfigASEPanel();
		// turn notification off during update
		panel.setPropertyNotification( false );

		// Copies the thirteen line values, as strings, to the panel in array order.
		panel.setServerName(_inputLine[SERVER_NAME_IND].getValue());
		panel.setPortNumber(_inputLine[PORT_NUMBER_IND].getValue());
		panel.setErrorLog(_inputLine[ERROR_LOG_IND].getValue());
		panel.setPageSize(_inputLine[PAGE_SIZE_IND].getValue());
		panel.setMasterDevice(_inputLine[MASTER_DEV_IND].getValue());
		panel.setMasterDeviceSize(_inputLine[MASTER_DEV_SIZE_IND].getValue());
		panel.setMasterDatabaseSize(_inputLine[MASTER_DB_SIZE_IND].getValue());
		panel.setSystemProcedureDevice(_inputLine[SYSPROCS_DEV_IND].getValue());
		panel.setSystemProcedureDeviceSize(_inputLine[SYSPROCS_DEV_SIZE_IND].getValue());
		panel.setSystemProcedureDatabaseSize(_inputLine[SYSPROCS_DB_SIZE_IND].getValue());
		panel.setSystemDevice(_inputLine[SYSTEM_DEV_IND].getValue());
		panel.setSystemDeviceSize(_inputLine[SYSTEM_DEV_SIZE_IND].getValue());
		panel.setSystemDatabaseSize(_inputLine[SYSTEM_DB_SIZE_IND].getValue());
		
		// Notification is switched on again only after all thirteen setters have run.
		panel.setPropertyNotification( true );
	} // exiting

   /** Sets the UI values when a property changes */
	public void propertyChanged(String name) {
		// Looks for the first line whose label text equals the property name; when none matches,
		// nothing is updated.
		super.propertyChanged(name);
		ConfigASEPanel p = getConfigASEPanel();
		for (int i = 0; i < _inputLine.length; i++) {
			if (_inputLine[i].getLabelText().equals(name)) {
				// Each branch refreshes the matched line from the panel getter of the same
				// setting.
				if (i == SERVER_NAME_IND) {
					_inputLine[SERVER_NAME_IND].setValue(p.getServerName());
				} else if ( i == PORT_NUMBER_IND) {
					_inputLine[PORT_NUMBER_IND].setValue(p.getPortNumber());
				} else if ( i == ERROR_LOG_IND) {
					_inputLine[ERROR_LOG_IND].setValue(p.getErrorLog());
				} else if ( i == PAGE_SIZE_IND) {
					_inputLine[PAGE_SIZE_IND].setValue(p.getPageSize());
				} else if ( i == MASTER_DEV_IND) {
					_inputLine[MASTER_DEV_IND].setValue(p.getMasterDevice());
				} else if ( i == MASTER_DEV_SIZE_IND) {
					_inputLine[MASTER_DEV_SIZE_IND].setValue(p.getMasterDeviceSize());
				} else if ( i == MASTER_DB_SIZE_IND) {
					_inputLine[MASTER_DB_SIZE_IND].setValue(p.getMasterDatabaseSize());
				} else if ( i == SYSPROCS_DEV_IND) {
					_inputLine[SYSPROCS_DEV_IND].setValue(p.getSystemProcedureDevice());
				} else if ( i == SYSPROCS_DEV_SIZE_IND) {
					_inputLine[SYSPROCS_DEV_SIZE_IND].setValue(p.getSystemProcedureDeviceSize());
				} else if ( i == SYSPROCS_DB_SIZE_IND) {
					_inputLine[SYSPROCS_DB_SIZE_IND].setValue(p.getSystemProcedureDatabaseSize());
				} else if ( i == SYSTEM_DEV_IND) {
					_inputLine[SYSTEM_DEV_IND].setValue(p.getSystemDevice());
				} else if ( i == SYSTEM_DEV_SIZE_IND) {
					_inputLine[SYSTEM_DEV_SIZE_IND].setValue(p.getSystemDeviceSize());
				} else if ( i == SYSTEM_DB_SIZE_IND) {
					_inputLine[SYSTEM_DB_SIZE_IND].setValue(p.getSystemDatabaseSize());
				}
				// Stops at the first matching label, so at most one line is refreshed per call.
				break;
			}
		}
	}

	private void initInputLines() {
		// The array order must match the _IND constants below, which the listeners, exiting and
		// propertyChanged all rely on. Size lines take their lower bound from entry 0 of the
		// minimum tables, the 2k page size, and have Integer.MAX_VALUE as their upper bound. The
		// page size combo starts at the panel's stored page size. The port minimum of 1025
		// matches the console prompt.
		_inputLine = new SwingGenericInputLine[] {
			new SwingTextInputLine(
				ASEResourceGetter.getString("ase_server_name"), 
				getConfigASEPanel().getServerName(),
                ASEResourceGetter.getString("ase_server_name_short").charAt(0),
				ASEResourceGetter.getString("ase_server_name_tt"), 
				15
			),
			new SwingIntegerInputLine(
				ASEResourceGetter.getString("port_number"), 
				getConfigASEPanel().getPortNumber(),
                ASEResourceGetter.getString("port_number_short").charAt(0),
				ASEResourceGetter.getString("port_number_tt"), 
				5,
				1025,
				Integer.MAX_VALUE
			),
			new SwingFileInputLine(
				ASEResourceGetter.getString("error_log"), 
				getConfigASEPanel().getErrorLog(),
                ASEResourceGetter.getString("error_log_short").charAt(0),
				ASEResourceGetter.getString("error_log_tt"), 
				25,
				false
			),
			new SwingComboInputLine(
				ASEResourceGetter.getString("ase_page_size"), 
				getConfigASEPanel().getPageSize(),
				new String[] {"2k", 
							  "4k", 
							  "8k", 
							  "16k"},
                ASEResourceGetter.getString("ase_page_size_short").charAt(0),
				ASEResourceGetter.getString("ase_page_size_tt"), 
				15
			),
			new SwingFileInputLine(
				ASEResourceGetter.getString("ase_master_dev"), 
				getConfigASEPanel().getMasterDevice(),
                ASEResourceGetter.getString("ase_master_dev_short").charAt(0),
				ASEResourceGetter.getString("ase_master_dev_tt"), 
				25,
				false
			),
			new SwingIntegerInputLine(
				ASEResourceGetter.getString("ase_master_dev_size"), 
				getConfigASEPanel().getMasterDeviceSize(),
                ASEResourceGetter.getString("ase_master_dev_size_short").charAt(0),
				ASEResourceGetter.getString("ase_master_dev_size_tt"), 
				5,
				Integer.parseInt(getConfigASEPanel().getMinimumMasterDeviceSizes()[0]),
				Integer.MAX_VALUE
			),
			new SwingIntegerInputLine(
				ASEResourceGetter.getString("ase_master_db_size"), 
				getConfigASEPanel().getMasterDatabaseSize(),
                ASEResourceGetter.getString("ase_master_db_size_short").charAt(0),
				ASEResourceGetter.getString("ase_master_db_size_tt"), 
				5,
				Integer.parseInt(getConfigASEPanel().getMinimumMasterDbSizes()[0]),
				Integer.MAX_VALUE
			),
			new SwingFileInputLine(
				ASEResourceGetter.getString("ase_sysproc_dev"), 
				getConfigASEPanel().getSystemProcedureDevice(),
                ASEResourceGetter.getString("ase_sysproc_dev_short").charAt(0),
				ASEResourceGetter.getString("ase_sysproc_dev_tt"), 
				25,
				false
			),
			new SwingIntegerInputLine(
				ASEResourceGetter.getString("ase_sysproc_dev_size"), 
				getConfigASEPanel().getSystemProcedureDeviceSize(),
                ASEResourceGetter.getString("ase_sysproc_dev_size_short").charAt(0),
				ASEResourceGetter.getString("ase_sysproc_dev_size_tt"), 
				5,
				Integer.parseInt(getConfigASEPanel().getMinimumSysprocDeviceSizes()[0]),
				Integer.MAX_VALUE
			),
			new SwingIntegerInputLine(
				ASEResourceGetter.getString("ase_sysproc_db_size"), 
				getConfigASEPanel().getSystemProcedureDatabaseSize(),
                ASEResourceGetter.getString("ase_sysproc_db_size_short").charAt(0),
				ASEResourceGetter.getString("ase_sysproc_db_size_tt"), 
				5,
				Integer.parseInt(getConfigASEPanel().getMinimumSysprocDbSizes()[0]),
				Integer.MAX_VALUE
			),
			new SwingFileInputLine(
				ASEResourceGetter.getString("ase_system_dev"), 
				getConfigASEPanel().getSystemDevice(),
                ASEResourceGetter.getString("ase_system_dev_short").charAt(0),
				ASEResourceGetter.getString("ase_system_dev_tt"), 
				25,
				false
			),
			new SwingIntegerInputLine(
				ASEResourceGetter.getString("ase_system_dev_size"), 
				getConfigASEPanel().getSystemDeviceSize(),
                ASEResourceGetter.getString("ase_system_dev_size_short").charAt(0),
				ASEResourceGetter.getString("ase_system_dev_size_tt"), 
				5,
				Integer.parseInt(getConfigASEPanel().getMinimumSystemDeviceSizes()[0]),
				Integer.MAX_VALUE
			),
			new SwingIntegerInputLine(
				ASEResourceGetter.getString("ase_system_db_size"), 
				getConfigASEPanel().getSystemDatabaseSize(),
                ASEResourceGetter.getString("ase_system_db_size_short").charAt(0),
				ASEResourceGetter.getString("ase_system_db_size_tt"), 
				5,
				Integer.parseInt(getConfigASEPanel().getMinimumSystemDbSizes()[0]),
				Integer.MAX_VALUE
			),
		}; // _inputLine

	} // initInputLines

	/**
	 * Null until initialize fills it; entering, exiting and propertyChanged all index into it.
	 */
	protected SwingGenericInputLine[] _inputLine = null;

	/**
	 * Set by the first entering call and never cleared, so the listeners are registered once per
	 * instance.
	 */
	private boolean _listenersAdded = false;

	/**
	 * Positions of each setting within _inputLine. The first four are the server settings, and
	 * each group of three that follows is a device path, its size and its database size.
	 */
	protected final int SERVER_NAME_IND = 0;
	protected final int PORT_NUMBER_IND = 1;
	protected final int ERROR_LOG_IND   = 2;
	protected final int PAGE_SIZE_IND 	= 3;

	protected final int MASTER_DEV_IND             = 4;
	protected final int MASTER_DEV_SIZE_IND        = 5;
	protected final int MASTER_DB_SIZE_IND         = 6;
	protected final int SYSPROCS_DEV_IND           = 7;
	protected final int SYSPROCS_DEV_SIZE_IND      = 8;
	protected final int SYSPROCS_DB_SIZE_IND       = 9;
	protected final int SYSTEM_DEV_IND             = 10;
	protected final int SYSTEM_DEV_SIZE_IND        = 11;
	protected final int SYSTEM_DB_SIZE_IND         = 12;

} // ConfigASEPanelSwingImpl
