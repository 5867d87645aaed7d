package com.installshield.wizard.swing;

import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.MnemonicString;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A component containing the navigation buttons ("Back", "Next", and
 * "Cancel") for the wizard UI. Action events from the buttons are
 * forwarded to every listener registered with the addActionListener
 * method.
 */
class SwingNavigationController
    extends JPanel
    implements AWTWizardUI.NavigationController, ActionListener {
  private final SwingWizardUI owner;
  private JButton back;
  private JButton next;
  private JButton cancel;
  private Vector listeners;
 
  // reflects whether the cancel button is set to "Cancel" (1) or
  // "Finish" (any other value)
  private int cancelType = 1;
 
  private final int captionWidth = 14;
  private final java.awt.Insets insets = new Insets(0, 4, 4, 0);

  public SwingNavigationController(SwingWizardUI swingwizardui) {
    owner = swingwizardui;
    listeners = new Vector();

    java.awt.GridBagConstraints constraints;
    JPanel tmpPanel;
    MnemonicString mnemonicString; 
    GridBagLayout layout = new GridBagLayout();
    setLayout(new BorderLayout());
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    tmpPanel = new JPanel(layout);
    // Under the system look and feel both panels are non-opaque, so the background behind them
    // shows through.
    if (SwingWizardUI.usesSystemLookAndFeel(swingwizardui)) {
      this.setOpaque(false);
      tmpPanel.setOpaque(false);
    }
    // EAST keeps the buttons at their preferred size, aligned right.
    add(tmpPanel, BorderLayout.EAST);
 
    // create the "Back" button
    mnemonicString = new MnemonicString(LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "backWithMn"));
    back = new JButton(ComponentUtils.padButtonCaption(mnemonicString.toString()));
 	// The accessible name replaces '<' with a space; a caption like "< Back" becomes "  Back".
 	back.getAccessibleContext().setAccessibleName(mnemonicString.toString().replace('<', ' '));
	
    tmpPanel.add(back, constraints);
    if (mnemonicString.isMnemonicSpecified())
      back.setMnemonic(mnemonicString.getMnemonicChar());
    back.addActionListener(this);
 
    // create the "Next" button
    constraints.gridx++;
    mnemonicString = new MnemonicString(LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "nextWithMn"));
    next = new JButton(ComponentUtils.padButtonCaption(mnemonicString.toString()));
 	next.getAccessibleContext().setAccessibleName(mnemonicString.toString().replace('>', ' '));
	 
    tmpPanel.add(next, constraints);
    if (mnemonicString.isMnemonicSpecified())
      next.setMnemonic(mnemonicString.getMnemonicChar());
    next.addActionListener(this);
 
    // create the "Cancel" button
    cancel = new JButton();
    // Only Cancel gets the 10-pixel left gap, because Back and Next were added before this change.
    constraints.insets.left = 10;
    constraints.gridx++;
    tmpPanel.add(cancel, constraints);
 
    // this takes care of the caption of the cancel button and its mnemonic
    // based on the current cancelType value
    refreshCancelCaption();
    cancel.addActionListener(this);
    
  }
  public void actionPerformed(ActionEvent evt) {
    notifyListeners(evt);
  }
  public void addActionListener(ActionListener l)  {
    listeners.addElement(l);
  }
  public Component back() {
    return back;
  }
  public Component cancel() {
    return cancel;
  }
  /**
   * Returns the cancel type
   *
   * @return the cancel type
   */
  public int getCancelType() {
    return cancelType;
  }
  public Component getComponent() {
    return this;
  }
  public Component next() {
    return next;
  }
  /**
   * Listeners run in registration order and all receive the same event, so they tell the buttons
   * apart by comparing getSource() with back(), next() and cancel().
   */
  private void notifyListeners(ActionEvent evt) {
    for (int i = 0; i < listeners.size(); i++)
      ((ActionListener)listeners.elementAt(i)).actionPerformed(evt);
  }
  // Update the caption of the cancel button based on the current value
  // of cancelType
  void refreshCancelCaption() {
    MnemonicString mnemonicString;
    if (cancelType == 1) {
      mnemonicString = new MnemonicString(LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "cancelWithMn"));
    }
    else {
      mnemonicString = new MnemonicString(LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "finishWithMn"));
    }
    cancel.setText(ComponentUtils.padButtonCaption(mnemonicString.toString()));
    if (mnemonicString.isMnemonicSpecified())
      cancel.setMnemonic(mnemonicString.getMnemonicChar());
    else
      cancel.setMnemonic(0);
  }
  public void removeActionListener(ActionListener l)  {
    listeners.removeElement(l);
  }
  /**
   * Sets the cancel type.
   *
   * @param cancelType the cancel type
   */
  public void setCancelType(int cancelType) {
    // Any value other than 1 shows "Finish"; the caption is refreshed at once.
    this.cancelType = cancelType;
    refreshCancelCaption();
  }
}
