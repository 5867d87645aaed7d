/*
 * Shows the panel's text read-only in a scrolling JEditorPane and reloads it on each entering, so
 * the text is resolved afresh every time the panel is shown.
 */
package com.installshield.wizardx.panels;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.swing.DefaultSwingWizardPanelImpl;

import java.awt.BorderLayout;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/**
 * The Swing view of a TextDisplayPanel: the text, plain or HTML, in a scrolling pane.
 */
public class TextDisplayPanelSwingImpl extends DefaultSwingWizardPanelImpl
{
    private JEditorPane pane = new JEditorPane();

    public void initialize( WizardBeanEvent event )
    {
        super.initialize( event );
        pane.setEditable( false );
        getContentPane().setLayout( new BorderLayout() );
        getContentPane().add( new JScrollPane( pane ), BorderLayout.CENTER );
    }

    public void entering( WizardBeanEvent event )
    {
        super.entering( event );
        String text = resolveString( ( (TextDisplayPanel)getPanel() ).getText() );
        // Text that starts with < once trimmed, such as "  <p>Hi", is shown as HTML; all other
        // text is shown as plain. The content type is set before the text, so the text is read by
        // the matching kit.
        pane.setContentType( text.trim().startsWith( "<" ) ? "text/html" : "text/plain" );
        pane.setText( text );
        // Scrolls back to the start of the newly loaded text.
        pane.setCaretPosition( 0 );
    }
}
