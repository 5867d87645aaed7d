/*
 * Swing view of UninstallDeletePanel. initialize builds a scrolling list of the files the panel
 * found, a prompt label, and two grouped radio buttons, with "no" preselected. exiting copies the
 * "yes" button's state into the panel's deleteUserFiles property, which queryExit reads to decide
 * whether to schedule deletions.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.swing.DefaultSwingWizardPanelImpl;
import com.sybase.ismp.ase.lang.ASEResourceGetter;
import com.sybase.ismp.ase.wizardbean.ui.UIConstants;

import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class UninstallDeletePanelSwingImpl extends DefaultSwingWizardPanelImpl
{
  /**
   * Components are created in initialize, so exiting assumes initialize has already run.
   */
  private JList list = null;
  private JScrollPane sp = null;
  private JRadioButton yesButton = null;
  private JRadioButton noButton = null;
  private ButtonGroup buttonGroup= null;

  public UninstallDeletePanelSwingImpl(){
    super();
  }

  public void initialize(WizardBeanEvent evt){
    super.initialize(evt);
    // setupList must run first, because it creates sp, which is added to the panel on the next
    // lines.
    setupList();
    JPanel panel = new JPanel();
    panel.setLayout(new ColumnLayout(10));
    panel.setBackground(UIConstants.SYB_BACKGROUND_COLOR);
    panel.add(sp, ColumnConstraints.createHorizontalFill());

    JLabel label = new JLabel(ASEResourceGetter.getString("delete_user_files"));
    label.setBackground(UIConstants.SYB_BACKGROUND_COLOR);
    label.setHorizontalAlignment(javax.swing.SwingConstants.LEADING);
    panel.add(label, ColumnConstraints.createHorizontalFill());

    noButton = new JRadioButton(ASEResourceGetter.getString("no_delete_user_files"));
    // The mnemonic is the first character of a separate resource string; an empty string would
    // make charAt(0) throw.
    noButton.setMnemonic(ASEResourceGetter.getString("no_delete_user_files_short").charAt(0));
    noButton.setVerticalAlignment(javax.swing.SwingConstants.CENTER);
    noButton.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
    noButton.setVerticalTextPosition(javax.swing.SwingConstants.CENTER);
    noButton.setHorizontalTextPosition(javax.swing.SwingConstants.TRAILING);
    noButton.setBorderPainted(false);
    noButton.setMargin(new java.awt.Insets(2,2,2,2));
    noButton.setOpaque(true);
    // "No" starts selected, so the default outcome keeps the user's files.
    noButton.setSelected(true);

    yesButton = new JRadioButton(ASEResourceGetter.getString("yes_delete_user_files"));
    yesButton.setMnemonic(ASEResourceGetter.getString("yes_delete_user_files_short").charAt(0));
    yesButton.setVerticalAlignment(javax.swing.SwingConstants.CENTER);
    yesButton.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
    yesButton.setVerticalTextPosition(javax.swing.SwingConstants.CENTER);
    yesButton.setHorizontalTextPosition(javax.swing.SwingConstants.TRAILING);
    yesButton.setBorderPainted(false);
    yesButton.setMargin(new java.awt.Insets(2,2,2,2));
    yesButton.setOpaque(true);

    // Grouping makes the two buttons mutually exclusive, so exactly one of them is selected at any
    // time.
    buttonGroup = new ButtonGroup();
    buttonGroup.add(noButton);
    buttonGroup.add(yesButton);
    panel.add(noButton, ColumnConstraints.createHorizontalFill());
    panel.add(yesButton, ColumnConstraints.createHorizontalFill());

    ColumnConstraints cc = new ColumnConstraints(1, 4);

    getContentPane().setLayout(new ColumnLayout(UIConstants.SYB_COLUMN_LAYOUT_SPACING));
    getContentPane().add(panel, cc);
  }

  private void setupList()
  {
    // When the panel reports no files, the list is left empty rather than given null data.
    String[] files = this.getUninstallDeletePanel().filesInSybase();
    list = new JList();
    list.setBackground(UIConstants.SYB_BACKGROUND_COLOR);
    if( files != null && files.length > 0 ){
      list.setListData(files);
    }
    sp = new JScrollPane(list);
    sp.setBackground(UIConstants.SYB_BACKGROUND_COLOR);
    sp.setOpaque(false);
  }

  /**
   * Property notification is switched off for the write and then switched back on.
   */
  public void exiting(WizardBeanEvent evt)
  {
    UninstallDeletePanel panel = getUninstallDeletePanel();
    panel.setPropertyNotification(false);
    panel.setDeleteUserFiles(yesButton.isSelected());
    panel.setPropertyNotification(true);
  }

  private UninstallDeletePanel getUninstallDeletePanel(){
    return (UninstallDeletePanel)getPanel();
  }
}
