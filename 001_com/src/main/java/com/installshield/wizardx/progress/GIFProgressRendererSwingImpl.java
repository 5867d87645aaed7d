/*
 * Shows install progress as text beside a GIF: a description label at the top and, between two
 * stretchable spacers, a row with the image on the left and a detail label filling the rest.
 * updateProgress changes only the two texts, and percent complete is not shown.
 */
package com.installshield.wizardx.progress;

import com.installshield.util.ImageUtils;
import com.installshield.util.Progress;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.Spacing;
import com.installshield.wizard.swing.JFlowLabel;
import com.installshield.wizard.swing.SwingProgressRendererImpl;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class GIFProgressRendererSwingImpl extends SwingProgressRendererImpl {


    /**
     * A label for the progress description.
     */
    private JFlowLabel description = null;


    /**
     * A label for the progress detail.
     */
    private JFlowLabel detail = null;


    /**
     * Image held onto for drawing.
     */
    private Image img = null;


    public void initialize() {
	setLayout(new ColumnLayout());

	add(description = new JFlowLabel(" "), ColumnConstraints.createHorizontalFill());

	add(Spacing.createVerticalSpacing(1), ColumnConstraints.createVerticalFill());

	JPanel p = new JPanel();
	add(p, ColumnConstraints.createHorizontalFill());

	p.setLayout(new BorderLayout(10, 0));
	p.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));

	// The image comes from the wizard resource named by the renderer's GIF key; any failure is
	// logged and leaves img null, so an empty label takes the image's place.
	try {
	    img =
		ImageUtils.loadImage(this,
		    getWizard().getResource(((GIFProgressRenderer)getProgressRenderer()).getGIFResourceKey()));
	}
	catch(Exception e) {
	    logEvent(this, "err", e);
	}
	p.add((img != null) ? new JLabel(new ImageIcon(img)) : new JLabel(), "West");

	p.add(detail = new JFlowLabel(" "), "Center");

	add(Spacing.createVerticalSpacing(1), ColumnConstraints.createVerticalFill());
    }

    /**
     * Texts are set only when they differ from those shown, and an empty text becomes a single
     * space; the panel is laid out and repainted again only when something changed.
     */
    public void updateProgress(Progress prog) {
	boolean doValidate = false;

	String desc = prog.getStatusDescription();
	if (!desc.equals(description.getText())) {
	    if (desc.length() > 0) {
		// A non-empty description also switches the label to a bold version of its current font.
		description.setFont(new Font(description.getFont().getName(), Font.BOLD, description.getFont().getSize()));
		description.setText(desc);
	    }
	    else
		description.setText(" ");

	    doValidate = true;
	}

	desc = prog.getStatusDetail();
	if (!desc.equals(detail.getText())) {
	    if (desc.length() > 0) {
		detail.setText(desc);
		validate();
		repaint();
	    }
	    else
		detail.setText(" ");

	    doValidate = true;
	}

	if (doValidate) {
	    validate();
	    repaint();
	}
    }
}
