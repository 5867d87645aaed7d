package com.installshield.wizard.swing;

import com.installshield.util.LocaleUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.MnemonicString;
import com.installshield.util.sort.LocaleCompare;
import com.installshield.util.sort.SortUtils;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.Spacing;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Frame for picking the wizard locale; getSelectedLocale returns the choice, or null after Cancel
 * or closing.
 */
class SwingLocaleDialog
    extends JFrame
    implements ActionListener {
  private final SwingWizardUI owner;
  private Locale[] available;
  private Locale selectedLocale;
  private JComboBox locales;
  private JButton ok;
  private JButton cancel;
  private boolean parentSet;
  private Wizard wizard = null;


  private SwingLocaleDialog(SwingWizardUI swingwizardui, Locale[] availableLocales, Locale preferred, Wizard wizard) {
    owner = swingwizardui;
    parentSet = false;
    this.wizard = wizard;
    available = availableLocales;

    if (owner.getUseSystemLookAndFeel())
      SwingWizardUI.setSystemLookAndFeel(this, wizard.getServices());

    enableEvents(AWTEvent.WINDOW_EVENT_MASK);

    // Falls back to a fixed title when there is no wizard or it has no services.
    setTitle((wizard != null && wizard.getServices() != null ? wizard.getServices().resolveString(wizard.getTitle()) : "InstallShield Wizard"));
    // An icon is loaded only for a non-blank name and a present wizard; a load failure only prints
    // a warning.
    if (((AWTWizardUI)swingwizardui).getWizardIcon() != null && ((AWTWizardUI)swingwizardui).getWizardIcon().trim().length() > 0 && wizard != null) {
      try {
        URL tmpImageURL = wizard.getResource(((AWTWizardUI)swingwizardui).getWizardIcon());
        setIconImage(Toolkit.getDefaultToolkit().getImage(tmpImageURL));
      }
      catch(IOException ioe) {
        System.out.println("WARNING: cannot load image URL: " + ((AWTWizardUI)swingwizardui).getWizardIcon());
      }
    }

    getContentPane().setLayout(new BorderLayout());
    Container contentPanel = swingwizardui.createInsetsPanel(10, 10, 10, 10);
    getContentPane().add(contentPanel, BorderLayout.CENTER);
    contentPanel.setLayout(new ColumnLayout(15));

    JLabel label = new JLabel();
    contentPanel.add(label, ColumnConstraints.createHorizontalFill());
    MnemonicString mnemonicString = new MnemonicString(LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "AWTWizardUI.selectLanguage"));
    label.setText(mnemonicString.toString());

    locales = new JComboBox();
    locales.setEditable(false);
    contentPanel.add(locales, ColumnConstraints.createCenterAlign());

    int localeIndex = -1;
    // Sorted in place before filling the combo box, so combo index i matches available[i];
    // actionPerformed relies on this. The caller's array is reordered too.
    SortUtils.qsort(available, new LocaleCompare());
    for (int i = 0; i < available.length; i++) {
      locales.addItem(LocaleUtils.getLocaleDisplayName(available[i]));
      if (available[i].equals(preferred))
        localeIndex = i;
    }

    // If preferred is not listed, localeIndex stays -1 and nothing is selected.
    if (locales.getItemCount() > 0)
      locales.setSelectedIndex(localeIndex);

    if (mnemonicString.isMnemonicSpecified()) {
      label.setLabelFor(locales);
      label.setDisplayedMnemonic(mnemonicString.getMnemonicChar());
    }

    contentPanel.add(Spacing.createVerticalSpacing(3));

    // One row, two columns with a 10-pixel gap, so OK and Cancel get equal widths.
    JPanel buttonsPanel = new JPanel(new GridLayout(1, 2, 10, 0));
    contentPanel.add(buttonsPanel, ColumnConstraints.createCenterAlign());

    // create the OK button
    mnemonicString = new MnemonicString(LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "okWithMn"));
    ok = new JButton(mnemonicString.toString());
    buttonsPanel.add(ok);
    ok.addActionListener(this);
    if (mnemonicString.isMnemonicSpecified())
      ok.setMnemonic(mnemonicString.getMnemonicChar());

    // create the cancel button
    mnemonicString = new MnemonicString(LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "cancelWithMn"));
    cancel = new JButton(mnemonicString.toString());
    buttonsPanel.add(cancel);
    cancel.addActionListener(this);
    if (mnemonicString.isMnemonicSpecified())
      cancel.setMnemonic(mnemonicString.getMnemonicChar());

    pack();
    setResizable(false);
  }

  public void actionPerformed(ActionEvent evt) {
    // OK with nothing selected yields the default locale; any other source yields null.
    if (evt.getSource() == ok) {
      if (locales.getSelectedIndex() != -1) {
        selectedLocale = available[locales.getSelectedIndex()];
      }
      else {
        selectedLocale = Locale.getDefault();
      }
    }
    else
      selectedLocale = null;

    setVisible(false);
  }

  Locale getSelectedLocale() {
    return selectedLocale;
  }

  /**
   * Processes window events occurring on this component. Closing the window
   * clears the selection and hides it; opening it focuses the OK button.
   *
   * @param e the window event.
   */
  protected void processWindowEvent(WindowEvent e) {
    // Closing the window acts like Cancel.
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      selectedLocale = null;
      setVisible(false);
    }
    else if (e.getID() == WindowEvent.WINDOW_OPENED) {
      ok.requestFocus();
    }
  }
  // sets the visibility of the component. If the component is becoming
  // visible, then this method positions the component in the center of
  // the parent component or of the screen.
  public void setVisible(boolean visibility) {
    // Positions only when going from hidden to shown, so repeated setVisible(true) never moves it.
    // A 300x150 dialog on a 1024x768 screen lands at (362, 309).
    if (visibility && !isVisible()) {
      Dimension dialogSize = getSize();

      // position the dialog based on a parent component
      Dimension containerSize;
      Point containerLoc;

      if (parentSet) {
        containerSize = getParent().getSize();
        containerLoc = getParent().getLocation();
      }
      else {
        containerSize = Toolkit.getDefaultToolkit().getScreenSize();
        containerLoc = new Point(0, 0);
      }

      setLocation(containerLoc.x + (containerSize.width - dialogSize.width) / 2,
                  containerLoc.y + (containerSize.height - dialogSize.height) / 2);
    }

    super.setVisible(visibility);
  }
}
