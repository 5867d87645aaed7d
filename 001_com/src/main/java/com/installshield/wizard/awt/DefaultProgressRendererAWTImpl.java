/*
 * Shows wizard progress as a text caption centered in a three-column grid. initialize builds the
 * layout and an empty caption, and updateProgress rewrites the caption from the progress status
 * description and detail. initialize must run before updateProgress, because caption stays null
 * until then. startProgress and endProgress do nothing.
 */
package com.installshield.wizard.awt;

import com.installshield.util.Progress;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;

public class DefaultProgressRendererAWTImpl extends AWTProgressRendererImpl {
    private FlowLabel caption = null;

    /**
     * initialize gives the columns weights 0.25, 0.50 and 0.25, so the middle cell gets half of
     * any extra width. Fill NONE keeps each component at its preferred size inside its cell.
     */
    private GridBagConstraints constrain(int y, int x, double weight) {
	GridBagConstraints gbc = new GridBagConstraints();
	gbc.gridx = x;
	gbc.gridy = y;
	gbc.weightx = weight;
	
	gbc.anchor = GridBagConstraints.CENTER;
	gbc.fill = GridBagConstraints.NONE;
	
	return gbc;
    }

    public void endProgress() {}

    /**
     * get the heavyweight component associated with this object
     */
    public Component getComponent() { return this; }

    public void initialize() {
	this.setLayout(new GridBagLayout());
	
	int row = 1;
	
	Container captionPanel = new Panel();
	captionPanel.setLayout(new BorderLayout());
	
	this.add(new Panel(), constrain(row, 0, 0.25d));
	this.add(captionPanel, constrain(row, 1, 0.50d));
	this.add(new Panel(), constrain(row, 2, 0.25d));
	
	caption = new FlowLabel(" ");
	captionPanel.add(caption, BorderLayout.NORTH);
    }

    public void startProgress() {
    }

    public void updateProgress(Progress progress) {
	String text = "";
	
	String description = progress.getStatusDescription();
	if(description != null) text += description;
	
	String detail = progress.getStatusDetail();
	// The detail goes on a new line only when a description came before it. For example,
	// description "Copying" and detail "a.jar" give "Copying\na.jar", while a null description
	// gives just "a.jar".
	if(detail != null && detail.length() > 0)
	    text += (text.length() > 0 ? "\n" : "") + detail;
	    
	// The layout and repaint pass runs only when the text actually changed, so repeated identical
	// updates cost nothing.
	if(!text.equals(caption.getText())) {
	    caption.setText(text);
	    validate();
	    repaint();
	}
    }
}
