/*
 * Builds the Swing form of the standard progress view in one column: a caption, a 30-pixel gap, a
 * detail label, a 4-pixel gap, a 0 to 100 progress bar that paints its percent text, and a filler
 * panel. The components exist only after initialize, which starting and updateProgress both need.
 * starting zeroes the bar. updateProgress sets changed texts, bolds a non-empty caption, moves the
 * bar, and lays out again only when a text changed.
 */
package com.installshield.wizardx.progress;

import com.installshield.util.Progress;
import com.installshield.util.PropertyUtils;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.ComponentUtils;
import com.installshield.wizard.awt.Spacing;
import com.installshield.wizard.swing.JFlowLabel;
import com.installshield.wizard.swing.SwingProgressRendererImpl;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Renders the progress for StandardProgressRenderer.
 */
public class StandardProgressRendererSwingImpl extends SwingProgressRendererImpl {
    private JFlowLabel caption = null;
    private JFlowLabel detail = null;
    private JProgressBar progressBar = null;
    private boolean isProgressHidden = false;

    public JComponent getComponent() {
        return this;
    }

    public void initialize() {

        // The cast throws ClassCastException when the wizard's renderer is not a
        // StandardProgressRenderer.
        StandardProgressRenderer progressRenderer = 
            (StandardProgressRenderer)getProgressRenderer();

        setLayout(new ColumnLayout());
        setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

        // caption label
        caption = new JFlowLabel(" ");
        add(caption,
            ColumnConstraints.createHorizontalFill());

        add(Spacing.createVerticalSpacing(30));

        // detail label
        detail = new JFlowLabel(" ");
        add(detail, ColumnConstraints.createHorizontalFill());

        // add a gap between detail and progress gauge
        add(Spacing.createVerticalSpacing(4));

        // progress bar
        progressBar = new JProgressBar();
        add(progressBar, ColumnConstraints.createHorizontalFill());
        progressBar.setMinimum(0);
        progressBar.setMaximum(100);
        progressBar.setStringPainted(true);

        // The renderer's bar colors are applied only when it asks to override the Swing colors,
        // with the bar's own colors passed as fallbacks.
        if (((StandardProgressRenderer)getProgressRenderer()).getOverrideSwingColors()) {
            progressBar.setForeground(PropertyUtils.createColor(progressRenderer.getProgressForeground(),
                    progressBar.getForeground()));

            progressBar.setBackground(PropertyUtils.createColor(progressRenderer.getProgressBackground(),
                    progressBar.getBackground()));
        }

        // filler panel taking up the remaining vertical space
        add(new JPanel(), ColumnConstraints.createVerticalFill());
    }

    /**
     * Only the bar is reset here; the caption turns bold when the first non-empty description
     * arrives in updateProgress.
     */
    public void starting() {
        progressBar.setValue(0);
    }

    public void updateProgress(Progress prog) {
        boolean doValidate = false;

        // see whether we need to update the caption
        String desc = prog.getStatusDescription();
        // Example: descriptions A, A and then empty give setText(A) once, then nothing, then a
        // single space; each actual change marks the view for a new layout.
        if (!desc.equals(caption.getText())) {

            if (desc.length() > 0) {
                Font f = caption.getFont();
                Font newFont = new Font(f.getName(), Font.BOLD, f.getSize());
                caption.setFont(newFont);
                caption.setText(desc);
            }
            else {
                caption.setText(" ");
            }

            doValidate = true;
        }

        // With wrapping on, the full detail text is used; otherwise it is spliced against the
        // detail label before it is compared.
        if(((StandardProgressRenderer)getProgressRenderer()).getWrapDetail()) {
            desc = prog.getStatusDetail();
        }
        else {
            // splice the detail text if necessary
            desc = ComponentUtils.spliceFileName(prog.getStatusDetail(), detail);
        }

        // see whether we need to update the detail label
        if (!desc.equals(detail.getText())) {
            if (desc.length() > 0) {
                detail.setText(desc);
            }
            else {
                detail.setText(" ");
            }
            doValidate = true;
        }

        // percent complete
        int percentComplete = prog.getPercentComplete();
        // A value of 45 fills the bar to 45 percent of its 0 to 100 range and paints that percent
        // as text.
        progressBar.setValue(percentComplete);

        if (doValidate) {
            validate();
            repaint();
        }
    }
}
