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

import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * Swing implementation class for <code>ConfigXPPanel</code>. When the Wizard is run in
 * UI mode, an instance of this class will be created, and its individual methods will be called at
 * the appropriate times during the panel's life cycle.
 *
 */
public class ConfigXPPanelSwingImpl extends DefaultSwingWizardPanelImpl {
    /**
     * Initialize the Swing implementation. This event is sent to the panel before the panel is
     * displayed, after it has been added to the wizard sequence. This occurs only once during the
     * life of a panel.
     *
     * @param event
     *            The event that has occurred.
     */
    public void initialize(WizardBeanEvent event)
    {
        super.initialize(event);
        // The input lines must exist before the multi-input panel is built from them. Each
        // "_short" resource must be non-empty, because its first character is read. The port line
        // accepts 1025 up to Integer.MAX_VALUE, matching the console prompt.
        initInputLines();
        SwingMultiInputPanel smip = new SwingMultiInputPanel(_inputLine);
        JScrollPane jsp = new JScrollPane(smip);
        jsp.setOpaque(false);
        jsp.setBackground(UIConstants.SYB_BACKGROUND_COLOR);
        jsp.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
        // A 1x1 grid makes the scroll pane fill the whole content pane.
        getContentPane().setLayout(new GridLayout(1,1));
        getContentPane().add(jsp);
    }

    /**
     * This event is sent to the panel when the wizard user presses the "Next" or "Prev" button to
     * enter the panel.
     *
     * @param event
     *            The event that has occurred.
     */
    public void entering(WizardBeanEvent event) {
        super.entering(event);
    }

    /**
     * This event is sent to the panel when the wizard user presses the "Next" or "Prev" button on
     * this panel to navigate away from it.
     *
     * @param event
     *            The event that has occurred.
     */
    public void exiting(WizardBeanEvent event) {
        ConfigXPPanel pnl = getConfigXPPanel();
        // Notification is off while the fields are copied into the panel. Otherwise
        // propertyChanged could write panel values back into lines not yet copied. It is turned on
        // again afterwards.
        pnl.setPropertyNotification(false);
        // The server name is not copied back because its field is disabled.
        pnl.setPortNumber(_inputLine[PORT_NUMBER_IND].getValue());
        pnl.setErrorLog(_inputLine[ERROR_LOG_IND].getValue());
        pnl.setPropertyNotification(true);
    }

    /**
     * This event is sent to the panel whenever a property change event occurs. It will be sent only
     * if the bean has property notification enabled.
     *
     * @param propertyName
     *            The name of the property that has changed.
     */
    public void propertyChanged(String propertyName) {
        super.propertyChanged(propertyName);

        ConfigXPPanel pnl = getConfigXPPanel();
        for (int i = 0; i < _inputLine.length; i++) {
            // A line is refreshed only when propertyName equals its label text. The server-name
            // line can match but is left unchanged.
            if (_inputLine[i].getLabelText().equals(propertyName)) {
                if (i == PORT_NUMBER_IND) {
                    _inputLine[PORT_NUMBER_IND].setValue(pnl.getPortNumber());
                } else if (i == ERROR_LOG_IND) {
                    _inputLine[ERROR_LOG_IND].setValue(pnl.getErrorLog());
                }
                // Only the first line with a matching label is considered.
                break;
            }
        }
    }

    /**
     * Gets the associated panel instance.
     *
     * @return The panel instance.
     */
    private ConfigXPPanel getConfigXPPanel()
    {
        return (ConfigXPPanel)getPanel();
    }

    /**
     * Initializes the generic input lines that will be displayed on this panel.
     */
    private void initInputLines()
    {
        // Create the default set of input lines
        _inputLine = new SwingGenericInputLine[] {
                new SwingTextInputLine(ASEResourceGetter.getString("xp_server_name"),
                    getConfigXPPanel().getServerName(),
                    ASEResourceGetter.getString("xp_server_name_short").charAt(0),
                    ASEResourceGetter.getString("xp_server_name_tt"), 15),
                new SwingIntegerInputLine(ASEResourceGetter.getString("port_number"),
                    getConfigXPPanel().getPortNumber(),
                    ASEResourceGetter.getString("port_number_short").charAt(0),
                    ASEResourceGetter.getString("port_number_tt"), 5, 1025, Integer.MAX_VALUE),
                new SwingFileInputLine(ASEResourceGetter.getString("error_log"),
                    getConfigXPPanel().getErrorLog(),
                    ASEResourceGetter.getString("error_log_short").charAt(0),
                    ASEResourceGetter.getString("error_log_tt"), 25, false)
            };
        // Make sure to disable as it should be read only
        _inputLine[SERVER_NAME_IND].getInputComponent().setEnabled(false);
        // On Windows the error log is read-only, as the console does not prompt for it there.
        if (isWindows)
        {
            _inputLine[ERROR_LOG_IND].getInputComponent().setEnabled(false);        
        }
    }

    /**
     * Array order must match SERVER_NAME_IND, PORT_NUMBER_IND and ERROR_LOG_IND.
     */
    protected SwingGenericInputLine _inputLine[] = null;
    protected final int SERVER_NAME_IND = 0;
    protected final int PORT_NUMBER_IND = 1;
    protected final int ERROR_LOG_IND   = 2;
    
    private boolean isWindows = false;
    {
        // This initializer runs after the field initializer above, so it decides the final value.
        isWindows = System.getProperty("os.name").toLowerCase().startsWith("win");
    }
}
