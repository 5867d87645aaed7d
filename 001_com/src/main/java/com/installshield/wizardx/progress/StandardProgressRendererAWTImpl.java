/*
 * Builds the AWT form of the standard progress view in one column: a caption, a 30-pixel gap, a
 * detail label, a 4-pixel gap, a progress bar, and a filler panel taking the remaining height.
 * initialize must run first, since it creates the components that starting and updateProgress
 * change. starting bolds the caption and zeroes the bar. Each updateProgress call sets any changed
 * texts and the bar's percent, and lays out again only when a text changed.
 */
package com.installshield.wizardx.progress;

import com.installshield.util.Progress;
import com.installshield.util.PropertyUtils;
import com.installshield.wizard.awt.AWTProgressRendererImpl;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.ComponentUtils;
import com.installshield.wizard.awt.FlowLabel;
import com.installshield.wizard.awt.ISProgressBar;
import com.installshield.wizard.awt.Spacing;

import java.awt.Button;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Panel;

public class StandardProgressRendererAWTImpl extends AWTProgressRendererImpl {
    private FlowLabel caption = null;
    private FlowLabel detail = null;
    private Button cancelButton = null;
    private ISProgressBar progressBar = null;
    private boolean isProgressHidden = false;

    public Component getComponent() {
        return this;
    }

    public void initialize() {

        // The cast throws ClassCastException when the wizard's renderer is not a
        // StandardProgressRenderer.
        StandardProgressRenderer progressRenderer =
            (StandardProgressRenderer)getProgressRenderer();

        setInsets(new Insets(0, 10, 0, 10));
        setLayout(new ColumnLayout());

        // caption label
        caption = new FlowLabel(" ");
        add(caption,
            new ColumnConstraints(1, 2));

        add(com.installshield.wizard.awt.Spacing.createVerticalSpacing(30));

        // detail label
        detail = new FlowLabel(" ");
        add(detail, ColumnConstraints.createHorizontalFill());

        // add a gap between detail and progress gauge
        add(com.installshield.wizard.awt.Spacing.createVerticalSpacing(4));

        // progress bar
        progressBar = new ISProgressBar();
        add(progressBar, ColumnConstraints.createHorizontalFill());

        // Colors come from the renderer's properties, with the bar's current colors passed as
        // fallbacks.
        progressBar.setForeground(PropertyUtils.createColor(progressRenderer.getProgressForeground(),
            progressBar.getForeground()));

        progressBar.setBackground(PropertyUtils.createColor(progressRenderer.getProgressBackground(),
            progressBar.getBackground()));

        // filler panel taking up the remaining vertical space
        add(new Panel(), ColumnConstraints.createVerticalFill());
    }

    public void starting() {
        Font f = caption.getFont();
        // The bold font keeps the caption's face name and size.
        Font newFont = new Font(f.getName(), Font.BOLD, f.getSize());
        caption.setFont(newFont);

        progressBar.setProgress(0);
    }

    public void updateProgress(Progress prog) {
        boolean doValidate = false;

        // see whether we need to update the caption
        String desc = prog.getStatusDescription();
        // An empty description becomes a single space, and a non-empty one also reapplies the bold
        // font before its text is set.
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
        // detail label. Either way, only a changed text is set.
        if(((StandardProgressRenderer)getProgressRenderer()).getWrapDetail()) {
            desc = prog.getStatusDetail();
        }
        else {
            // splice the detail text if necessary
            desc = ComponentUtils.spliceFileName(prog.getStatusDetail(),
                detail);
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
        // The bar is updated on every call, even when no text changed.
        progressBar.setProgress(percentComplete);

        if (doValidate) {
            validate();
            repaint();
        }
    }
}
