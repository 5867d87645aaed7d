/*
 * Swing form of LastPanel: initialize takes the HTML status from the panel and shows it in a
 * read-only JTextPane placed in a column layout. The inner Hyperactive listener opens clicked
 * links in the system browser and reports a failure through the wizard UI.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.util.BrowserLauncher;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.swing.DefaultSwingWizardPanelImpl;
import com.sybase.ismp.ase.lang.ASEResourceGetter;
import com.sybase.ismp.ase.wizardbean.ui.UIConstants;

import java.io.IOException;

import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class LastPanelSwingImpl extends DefaultSwingWizardPanelImpl {

    protected JTextPane mainPanel = null;

    public void initialize(WizardBeanEvent evt) {
        super.initialize(evt);

        mainPanel = new JTextPane();
        // Read-only is required for links to work, because an editor pane fires hyperlink events
        // only when it is not editable.
        mainPanel.setEditable(false);
        mainPanel.setLayout(new ColumnLayout(UIConstants.SYB_COLUMN_LAYOUT_SPACING));
        mainPanel.setBackground(UIConstants.SYB_BACKGROUND_COLOR);

        /*
         * The status message is shown as an HTML page with clickable links.
         */
        String msg = getLastPanel().getStatusMessage(false);

        Hyperactive hyperactive = new Hyperactive();
        mainPanel.addHyperlinkListener(hyperactive);
        // The content type is set before setText so the text is parsed as HTML instead of shown as
        // markup.
        mainPanel.setContentType("text/html");
        mainPanel.setText(msg);

        ColumnConstraints c = new ColumnConstraints(1, 4);

        getContentPane().setLayout(new ColumnLayout(UIConstants.SYB_COLUMN_LAYOUT_SPACING));
        getContentPane().add(mainPanel, c);

    }

    class Hyperactive implements HyperlinkListener {
        public void hyperlinkUpdate(HyperlinkEvent e) {
            // Only clicks open a browser; ENTERED and EXITED hover events are ignored.
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                try {
                    BrowserLauncher.openURL(e.getURL().toString());
                } catch (IOException ie) {
                    // On IOException the user sees a localized message that contains the URL
                    // instead.
                    String[] msgArgs = new String[] { e.getURL().toString() };
                    String message = ASEResourceGetter.getAltFormatted("cannot_invoke_browser", msgArgs);
                    getLastPanel().getWizard().getUI().displayUserMessage(
                            "",
                            message,
                            4
                            );
                        
                }
            }
        }

    }

    /*
     * Returns the reference to the LastPanel wizard panel.
     */
    private LastPanel getLastPanel() {
        return (LastPanel) getPanel();
    }
}
