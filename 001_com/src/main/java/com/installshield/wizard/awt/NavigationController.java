package com.installshield.wizard.awt;

import java.awt.Component;
import java.awt.event.ActionListener;

/**
 * This interface provides access to the buttons that control
 * navigation through the wizard. 
 *
 */
public interface NavigationController {
	/**
	 * Modes for setCancelType and getCancelType, deciding whether the cancel button reads as
	 * cancel or close.
	 */
	public final static int CANCEL = 1;
	public final static int CLOSE = 2;

	/**
	 * Add to the list of listeners for the controller's buttons.
	 */
	public void addActionListener(ActionListener l);

	/**
	 * Returns the back button.
	 */
	public Component back();

	/**
	 * Returns the cancel button.
	 */
	public Component cancel();

	/**
	 * The cancel button should either display "Cancel" or "Close".
	 */
	public int getCancelType();

	/**
	 * Return the pluggable component.
	 */
	public Component getComponent();

	/**
	 * Returns the next button.
	 */
	public Component next();
	
	/**
	 * Remove an action listener.
	 */
	public void removeActionListener(ActionListener l);

	/**
	 * Change the cancel button type.
	 */
	public void setCancelType(int type);
}
