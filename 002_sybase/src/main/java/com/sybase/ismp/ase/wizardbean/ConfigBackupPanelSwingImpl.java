/*
 * Builds a scrolling Swing form of three input lines (server name, port number, error log), seeded
 * from the ConfigBackupPanel, and keeps the form and the panel in step. initialize must run first
 * because it creates _inputLine, which every other method reads. entering attaches, only once, a
 * focus listener to the server-name field that rewrites the error-log path from that name. exiting
 * copies all three values into the panel, and propertyChanged copies one panel value back into the
 * line whose label matches the property name.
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

/**
 *  Controller for ConfigBackupPanel
 */
public class ConfigBackupPanelSwingImpl extends DefaultSwingWizardPanelImpl
{
    public void initialize( WizardBeanEvent evt ) {
        super.initialize( evt ) ;

        // initInputLines has to fill _inputLine before the multi-input panel is built, because the
        // panel takes that array as its rows.
        initInputLines();
        SwingMultiInputPanel panel = new SwingMultiInputPanel( _inputLine ) ;
        JScrollPane scrollPane = new JScrollPane( panel ) ;
        scrollPane.setOpaque( false ) ;
        scrollPane.setBackground( UIConstants.SYB_BACKGROUND_COLOR ) ;
        scrollPane.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
        // A one-cell GridLayout makes the scroll pane fill the whole content pane.
        getContentPane().setLayout( new GridLayout( 1,1 ) ) ;
        getContentPane().add( scrollPane ) ;
    }

    public void entering( WizardBeanEvent evt ) {
        super.entering( evt ) ;
        JTextField sname = (JTextField)_inputLine[SERVER_NAME_IND].getInputComponent();
        // entering can run each time the panel is shown, so the flag ensures the listener is added
        // only once; a second listener would run the same rewrite again.
        if ( _serverNameListenerAdded )
            return ;
        _serverNameListenerAdded = true ;
        sname.addFocusListener( new FocusListener()
        {
            public void focusGained( FocusEvent e ) {
                /* no op */
            }

            // The log path is the resolved install location, then getSybaseAse(), then install,
            // then the server name plus .log. For a name of BK1 it ends in install/BK1.log. It
            // replaces whatever the error-log line held every time the name field loses focus.
            public void focusLost( FocusEvent e ) {
                ConfigBackupPanel p = getConfigBackupPanel();
                String bsName = _inputLine[SERVER_NAME_IND].getValue();
                String defBSErrorLog = p.getServices().resolveString( "$P(installLocation)" ) + File.separator + p.getSybaseAse() + File.separator
                                       + "install" + File.separator + bsName + ".log";
                // Now that the name changed, update the error log property
                _inputLine[ERROR_LOG_IND].setValue( defBSErrorLog );
            }
        });
    }

    public void exiting( WizardBeanEvent evt ) {
        // Populate the panel properties with the data collected
        ConfigBackupPanel panel = getConfigBackupPanel();
        // The form is the source of the data here, so notification is switched off while the three
        // setters run and switched back on after them.
        panel.setPropertyNotification( false ) ;
        panel.setServerName( _inputLine[ SERVER_NAME_IND ].getValue() ) ;
        panel.setPortNumber( _inputLine[ PORT_NUMBER_IND ].getValue() ) ;
        panel.setErrorLog( _inputLine[ ERROR_LOG_IND ].getValue() ) ;
        panel.setPropertyNotification( true ) ;
    }

    public void propertyChanged( String propName ) {
        super.propertyChanged( propName ) ;

        ConfigBackupPanel panel = getConfigBackupPanel();
        // A property is recognised only when its name equals a line's localized label text. Any
        // other name leaves the form unchanged.
        for ( int ii = 0; ii < _inputLine.length; ++ii )
            if ( _inputLine[ ii ].getLabelText().equals( propName ) ) {
                if ( ii == SERVER_NAME_IND )
                    _inputLine[ SERVER_NAME_IND ].setValue( panel.getServerName() ) ;
                else if ( ii == PORT_NUMBER_IND )
                    _inputLine[ PORT_NUMBER_IND ].setValue( panel.getPortNumber() ) ;
                else if ( ii == ERROR_LOG_IND )
                    _inputLine[ ERROR_LOG_IND ].setValue( panel.getErrorLog() ) ;

                // Only the first line whose label matches is updated.
                break ;
            }
    }


    //////////////////////////////// privates
    private ConfigBackupPanel getConfigBackupPanel()
    { return ( ConfigBackupPanel )getPanel(); }

    /**
     * The lines are created in the order the index constants expect. Each takes a label, its
     * initial value from the panel, a mnemonic taken from the first character of a short resource
     * string, a tooltip and a size argument (15, 5, 25). An empty short string makes charAt(0)
     * throw. The port line also gets the bounds 1025 and Integer.MAX_VALUE.
     */
    private void initInputLines() {
        _inputLine = new SwingGenericInputLine[] {
                new SwingTextInputLine(
                    ASEResourceGetter.getString( "bs_server_name" ),
                    getConfigBackupPanel().getServerName(),
                    ASEResourceGetter.getString( "bs_server_name_short" ).charAt( 0 ),
                    ASEResourceGetter.getString( "bs_server_name_tt" ),
                    15
                ),
            new SwingIntegerInputLine(
                    ASEResourceGetter.getString( "port_number" ),
                    getConfigBackupPanel().getPortNumber(),
                    ASEResourceGetter.getString( "port_number_short" ).charAt( 0 ),
                    ASEResourceGetter.getString( "port_number_tt" ),
                    5, 1025, Integer.MAX_VALUE
                ),
            new SwingFileInputLine(
                    ASEResourceGetter.getString( "error_log" ),
                    getConfigBackupPanel().getErrorLog(),
                    ASEResourceGetter.getString( "error_log_short" ).charAt( 0 ),
                    ASEResourceGetter.getString( "error_log_tt" ),
                    25, false
                )
        } ;
    }


    //////////////////////////////// data members

    protected SwingGenericInputLine[] _inputLine = null ;

    /**
     * Set on the first call to entering, so each instance adds the focus listener once.
     */
    private boolean _serverNameListenerAdded = false ;

    // index values for the input components
    protected final int SERVER_NAME_IND = 0 ;
    /**
     * These indices must match the order of the array built in initInputLines.
     */
    protected final int PORT_NUMBER_IND = 1 ;
    protected final int ERROR_LOG_IND = 2 ;
}
