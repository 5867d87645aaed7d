package com.installshield.wizard.awt;

import com.installshield.util.LocalizedStringResolver;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

/**
 * This class implements a block of navigation buttons on a heavyweight
 * panel.
 */
public class DefaultNavigationController
	extends Panel
	implements NavigationController, ActionListener
{
	private final AWTWizardUI wizardUI;
	private Button back, next, cancel;
	private Vector listeners;
	private int cancelType;
	private final int captionWidth;
	private final Insets insets;
	
	/**
	 * Constructor. Uses the IS standard button captions and the standard
	 * order of back - next - cancel.
	 */
	public DefaultNavigationController(AWTWizardUI _wizardUI) {
		wizardUI = _wizardUI;
		listeners = new Vector();
		cancelType = NavigationController.CANCEL;
		captionWidth = 14;
		insets = new Insets(0, 4, 4, 0);
		
		GridBagLayout gridbag = new GridBagLayout();
		setLayout(new BorderLayout());
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
				
		Container panel = new Panel(gridbag);
		// The button row sits on the east side, so the buttons hug the right edge.
		add(panel, BorderLayout.EAST);
		
		// back button
		back =
			new Button(
				ComponentUtils.padButtonCaption(
					LocalizedStringResolver.resolve(
						"com.installshield.wizard.i18n.WizardResources", "back")));
		panel.add(back, gbc);
		back.addActionListener(this);
		// Tab is handled explicitly on each button, so focus cycles back, next, cancel, back
		// regardless of the default traversal order.
		back.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// tab moves the focus on to the next button
				if (e.getKeyCode() == KeyEvent.VK_TAB) {
					// next is assigned later in this constructor; the listener only reads it on a
					// key press, after construction has finished.
					next.requestFocus();
				}
			}
		});

		gbc.gridx++;
		
		// next button
		next =
			new Button(
				ComponentUtils.padButtonCaption(
					LocalizedStringResolver.resolve(
						"com.installshield.wizard.i18n.WizardResources", "next")));
		panel.add(next, gbc);
		next.addActionListener(this);
		next.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// tab moves the focus on to the cancel button
				if (e.getKeyCode() == KeyEvent.VK_TAB) {
					cancel.requestFocus();
				}
			}
		});
		
		gbc.gridx++;
		
		// cancel button	
		cancel = new Button();
		// GridBagLayout copies the constraints when a component is added, so this wider left gap
		// separates only cancel from the other two buttons.
		gbc.insets.left = 10;
		panel.add(cancel, gbc);
		// Must follow creation of cancel, since it sets that button's label.
		refreshCancelCaption();
		
		cancel.addActionListener(this);
		cancel.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// tab moves the focus back to the back button
				if (e.getKeyCode() == KeyEvent.VK_TAB) {
					back.requestFocus();
				}
			}
		});
	}

	/**
	 * Implementation of <code>ActionListener</code>.
	 */
	public void actionPerformed(ActionEvent e) {
		notifyListeners(e);
	}

	/**
	 * Add action listener.
	 */
	public void addActionListener(ActionListener l) {
		listeners.addElement(l);
	}

	/**
	 * Returns the back button.
	 */
	public Component back() {
		return back;
	}

	/**
	 * Returns the cancel button.
	 */
	public Component cancel() {
		return cancel;
	}

	/**
	 * The cancel button should either display "Cancel" or "Close".
	 */
	public int getCancelType() {
		return cancelType;
	}

	/**
	 * Return the controller's component.
	 */
	public Component getComponent() {
		return this;
	}

	/**
	 * Returns the next button.
	 */
	public Component next() {
		return next;
	}

	/**
	 * Notifies all action listeners.
	 */
	private void notifyListeners(ActionEvent e) {
		// Every listener receives the events of all three buttons, in the order they were added,
		// and must tell them apart by source.
		for (int j = 0; j < listeners.size(); ++j) {
			((ActionListener)listeners.elementAt(j)).actionPerformed(e);
		}
	}

	/**
	 * Refreshes the cancel button caption based on its current
	 * cancel type.
	 */
	void refreshCancelCaption() {
		String cancelString =
			LocalizedStringResolver.resolve(
				"com.installshield.wizard.i18n.WizardResources", "cancel");

		String closeString =
			LocalizedStringResolver.resolve(
				"com.installshield.wizard.i18n.WizardResources", "finish");

		// Any type other than CANCEL, including CLOSE, shows the "finish" caption.
		if (cancelType == NavigationController.CANCEL) {
			cancel.setLabel(ComponentUtils.padButtonCaption(cancelString));
		}
		else {
			cancel.setLabel(ComponentUtils.padButtonCaption(closeString));
		}
	}

	/**
	 * Remove an action listener.
	 */
	public void removeActionListener(ActionListener l) {
		listeners.removeElement(l);
	}

	/**
	 * Change the cancel button type.
	 */
	public void setCancelType(int type) {
		// The caption is refreshed at once, so a type change is visible immediately.
		cancelType = type;
		refreshCancelCaption();
	}
}
