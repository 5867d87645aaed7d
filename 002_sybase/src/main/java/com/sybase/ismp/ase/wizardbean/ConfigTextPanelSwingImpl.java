/*
 * Swing view of a wizard panel that collects settings for a text server: name, port, error log,
 * collection directory, default database and minimum and maximum sessions. initialize builds seven
 * input lines from the ConfigTextPanel's current values and shows them in a scroll pane. entering
 * adds, only once, a focus listener that rebuilds the error log path from the server name. exiting
 * copies every field back into the panel. propertyChanged pushes a changed panel value into its
 * matching field. The index constants tie array slots to fields, so they depend on the order in
 * initInputLines.
 */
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

public class ConfigTextPanelSwingImpl
    extends DefaultSwingWizardPanelImpl
{

    public ConfigTextPanelSwingImpl()
    {
    }

    public void initialize(com.installshield.wizard.WizardBeanEvent event)
    {
        super.initialize(event);
        // The input lines must exist before the SwingMultiInputPanel is built from _inputLine,
        // which is null until this call.
        initInputLines();
        SwingMultiInputPanel inputPanel = new SwingMultiInputPanel(_inputLine);
        JScrollPane scrollPane = new JScrollPane(inputPanel);
        scrollPane.setOpaque(false);
        scrollPane.setBackground(UIConstants.SYB_BACKGROUND_COLOR);
        // Blit mode copies the already painted area while scrolling instead of repainting the
        // whole view.
        scrollPane.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
        // A one-by-one grid makes the scroll pane fill the entire content pane.
        getContentPane().setLayout(new GridLayout(1, 1));
        getContentPane().add(scrollPane);
    }

    public void entering(com.installshield.wizard.WizardBeanEvent event)
    {
        super.entering(event);
        // Derive the error log path from the server name when the name field loses focus
        if(_nameFocusListener != null)
            return;
        _nameFocusListener = new FocusListener() {

            public void focusGained(FocusEvent e)
            {
            }

            public void focusLost(FocusEvent e)
            {
                ConfigTextPanel panel = getConfigTextPanel();
                String serverName = _inputLine[SERVER_NAME_IND].getValue();
                String installLocation = panel.getServices().resolveString("$P(installLocation)");
                // With installLocation "/opt/syb", getSybaseAse() "ASE" and server name "TXT1" on
                // Unix, this gives "/opt/syb/ASE/install/TXT1.log". Each focus loss overwrites
                // whatever the user typed into the error log field.
                String errorLogPath = installLocation + File.separator + panel.getSybaseAse() + File.separator + "install" + File.separator + serverName + ".log";
                _inputLine[ERROR_LOG_IND].setValue(errorLogPath);
            }
        };
        ((JTextField)_inputLine[SERVER_NAME_IND].getInputComponent()).addFocusListener(_nameFocusListener);
    }

    public void exiting(WizardBeanEvent event)
    {
        ConfigTextPanel panel = getConfigTextPanel();
        // Property notification is off for the seven writes below and turned back on after the
        // last one.
        panel.setPropertyNotification(false);
        panel.setServerName(_inputLine[SERVER_NAME_IND].getValue());
        panel.setPortNumber(_inputLine[PORT_NUMBER_IND].getValue());
        panel.setErrorLog(_inputLine[ERROR_LOG_IND].getValue());
        panel.setTextCollectionDirectory(_inputLine[COLLECTION_DIR_IND].getValue());
        panel.setTextDefaultDatabase(_inputLine[DEFAULT_DB_IND].getValue());
        panel.setTextMinimumSession(_inputLine[MIN_SESSION_IND].getValue());
        panel.setTextMaximumSession(_inputLine[MAX_SESSION_IND].getValue());
        panel.setPropertyNotification(true);
    }

    public void propertyChanged(String propertyName)
    {
        super.propertyChanged(propertyName);
        ConfigTextPanel panel = getConfigTextPanel();
        for(int i = 0; i < _inputLine.length; i++)
        {
            // Fields are matched by their label text, which comes from the resource strings, not
            // by a property key.
            if(!_inputLine[i].getLabelText().equals(propertyName))
                continue;
            // The literals 0 to 6 equal the index constants, so each branch refreshes the field
            // that matched.
            if(i == 0)
                _inputLine[SERVER_NAME_IND].setValue(panel.getServerName());
            else
            if(i == 1)
                _inputLine[PORT_NUMBER_IND].setValue(panel.getPortNumber());
            else
            if(i == 2)
                _inputLine[ERROR_LOG_IND].setValue(panel.getErrorLog());
            else
            if(i == 3)
                _inputLine[COLLECTION_DIR_IND].setValue(panel.getTextCollectionDirectory());
            else
            if(i == 4)
                _inputLine[DEFAULT_DB_IND].setValue(panel.getTextDefaultDatabase());
            else
            if(i == 5)
                _inputLine[MIN_SESSION_IND].setValue(panel.getTextMinimumSession());
            else
            if(i == 6)
                _inputLine[MAX_SESSION_IND].setValue(panel.getTextMaximumSession());
            // Only the first field whose label matches is refreshed. If no label matches, no field
            // changes.
            break;
        }

    }

    private ConfigTextPanel getConfigTextPanel()
    {
        // Throws ClassCastException if the owning panel is not a ConfigTextPanel.
        return (ConfigTextPanel)getPanel();
    }

    private void initInputLines()
    {
        // Array order must follow the index constants. Each mnemonic is the first character of its
        // short string, so an empty short string throws StringIndexOutOfBoundsException. The port
        // line takes 1025 and Integer.MAX_VALUE as its last two arguments, and the session lines
        // take 1 and Integer.MAX_VALUE. The error log file line passes false and the collection
        // directory passes true.
        _inputLine = (new SwingGenericInputLine[] {
            new SwingTextInputLine(ASEResourceGetter.getString("text_server_name"), getConfigTextPanel().getServerName(), ASEResourceGetter.getString("text_server_name_short").charAt(0), ASEResourceGetter.getString("text_server_name_tt"), 15), new SwingIntegerInputLine(ASEResourceGetter.getString("port_number"), getConfigTextPanel().getPortNumber(), ASEResourceGetter.getString("port_number_short").charAt(0), ASEResourceGetter.getString("port_number_tt"), 5, 1025, Integer.MAX_VALUE), new SwingFileInputLine(ASEResourceGetter.getString("error_log"), getConfigTextPanel().getErrorLog(), ASEResourceGetter.getString("error_log_short").charAt(0), ASEResourceGetter.getString("error_log_tt"), 25, false), new SwingFileInputLine(ASEResourceGetter.getString("text_collection_dir"), getConfigTextPanel().getTextCollectionDirectory(), ASEResourceGetter.getString("text_collection_dir_short").charAt(0), ASEResourceGetter.getString("text_collection_dir_tt"), 25, true), new SwingTextInputLine(ASEResourceGetter.getString("text_default_db"), getConfigTextPanel().getTextDefaultDatabase(), ASEResourceGetter.getString("text_default_db_short").charAt(0), ASEResourceGetter.getString("text_default_db_tt"), 15), new SwingIntegerInputLine(ASEResourceGetter.getString("text_min_session"), getConfigTextPanel().getTextMinimumSession(), ASEResourceGetter.getString("text_min_session_short").charAt(0), ASEResourceGetter.getString("text_min_session_tt"), 5, 1, Integer.MAX_VALUE), new SwingIntegerInputLine(ASEResourceGetter.getString("text_max_session"), getConfigTextPanel().getTextMaximumSession(), ASEResourceGetter.getString("text_max_session_short").charAt(0), ASEResourceGetter.getString("text_max_session_tt"), 5, 1, Integer.MAX_VALUE)
        });
    }

    /**
     * Null until initialize runs. entering, exiting and propertyChanged all index it without a
     * null check.
     */
    protected SwingGenericInputLine _inputLine[] = null;
    private FocusListener _nameFocusListener = null;
    /**
     * Slots into _inputLine, matching the construction order in initInputLines.
     */
    protected final int SERVER_NAME_IND = 0;
    protected final int PORT_NUMBER_IND = 1;
    protected final int ERROR_LOG_IND = 2;
    protected final int COLLECTION_DIR_IND = 3;
    protected final int DEFAULT_DB_IND = 4;
    protected final int MIN_SESSION_IND = 5;
    protected final int MAX_SESSION_IND = 6;
}
