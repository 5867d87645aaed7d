/*
 * Sets up a read-only, transparent, word-wrapping text area in a scroll pane that fills the
 * content pane, and loads the panel's summary into it each time the panel is entered.
 */
package com.installshield.product.wizardbeans;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.swing.DefaultSwingWizardPanelImpl;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The Swing view of a SummaryPanel: the summary in a scrolling text area.
 */
public class SummaryPanelSwingImpl extends DefaultSwingWizardPanelImpl
{
    private JTextArea text = new JTextArea();

    public void initialize( WizardBeanEvent event )
    {
        super.initialize( event );
        text.setEditable( false );
        text.setOpaque( false );
        text.setLineWrap( true );
        text.setWrapStyleWord( true );
        getContentPane().setLayout( new BorderLayout() );
        getContentPane().add( new JScrollPane( text ), BorderLayout.CENTER );
    }

    public void entering( WizardBeanEvent event )
    {
        super.entering( event );
        text.setText( ( (SummaryPanel)getPanel() ).getSummary() );
        // Puts the caret at the start so the summary is shown from its top.
        text.setCaretPosition( 0 );
    }
}
