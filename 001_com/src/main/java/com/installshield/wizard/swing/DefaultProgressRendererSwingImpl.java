/*
 * Shows wizard progress in Swing as a centered text caption. initialize builds a three-column grid
 * whose middle column holds a flow label, and updateProgress rewrites that label from the progress
 * status description and detail. initialize must run before updateProgress, because caption stays
 * null until then.
 */
package com.installshield.wizard.swing;

import com.installshield.util.Progress;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class DefaultProgressRendererSwingImpl extends SwingProgressRendererImpl {
	private JFlowLabel caption = null;

	/**
	 * Builds constraints for one grid cell that keeps its child at preferred size and centered,
	 * while weightX sets that column's share of spare width.
	 */
	private GridBagConstraints constrain (int row, int column, double weightX) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = column;
		gbc.gridy = row;
		gbc.weightx = weightX;
		gbc.anchor = gbc.CENTER;
		gbc.fill = gbc.NONE;
		
		return gbc;
	}
	public void endProgress() {
	}
	public JComponent getComponent() {
		return this;
	}
	public void initialize() {
		setLayout(new GridBagLayout());
		int row = 1;

		JPanel activityPane = new JPanel();
		activityPane.setLayout(new BorderLayout());
		// The side panels weighted .25 and the middle one weighted .5 split spare width 1:2:1,
		// which keeps the activity pane centered.
		add(new JPanel(), constrain(row, 0, .25));
		add(activityPane, constrain(row, 1, .5));
		add(new JPanel(), constrain(row, 2, .25));

		caption = new JFlowLabel(" ");
		activityPane.add(caption, BorderLayout.NORTH);
	}
	public void startProgress() {
	}
	public void updateProgress(Progress progress) {
		String progressDescription = "";

		String progressStatusDesc = progress.getStatusDescription();
		if (progressStatusDesc != null) {
			progressDescription += progressStatusDesc;
		}

		String progressStatusDetail = progress.getStatusDetail();
		if (progressStatusDetail != null && progressStatusDetail.length() > 0) {
			// Description "Copying" with detail "a.txt" gives "Copying\na.txt", while a detail
			// alone gives just "a.txt" with no leading newline.
			progressDescription += ((progressDescription.length() > 0 ? "\n" : "") + progressStatusDetail);
		}

		// Relayout and repaint happen only when the text actually changes.
		if (!progressDescription.equals(caption.getText())) {
			// set the new caption, validate and repaint
			caption.setText(progressDescription);

			validate();
			repaint();
		}
	}
}
