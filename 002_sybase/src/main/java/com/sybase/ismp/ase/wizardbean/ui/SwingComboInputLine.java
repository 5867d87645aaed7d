/*
 * Builds a one-row form entry made of a label and a drop-down list. Each constructor copies its
 * arguments into fields inherited from SwingGenericInputLine and then calls initComponent, which
 * creates the JComboBox, sizes it, attaches the label and mnemonic, and lays both out.
 */
package com.sybase.ismp.ase.wizardbean.ui;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.SystemColor;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Title:        SwingComboInputLine
 * Description:  Entity class for combo
 *               FORMAT: LABEL [INPUT] 
 *               e.g. password:[___________________________] 
 *
 */
public class SwingComboInputLine extends SwingGenericInputLine
{
  String[] selectionList = null;
  
  /**
   * Constructor.
   */
  public SwingComboInputLine(String label, String value, String[] list)
  {
    this.type        = 5;
    this.labelText   = label;
    this.initValue   = value;
    this.selectionList = list;
    initComponent();
  }

  /**
   * Constructor.
   */
  public SwingComboInputLine(String label, String value, String[] list, char mnemonic)
  {
    this.type        = 5;
    this.labelText   = label;
    this.initValue   = value;
    this.selectionList = list;
    this.mnemonic    = mnemonic;
    initComponent();
  }
  
  /**
   * Constructor.
   */
  public SwingComboInputLine(String label, String value, String[] list, 
                             char mnemonic, String tip, int inputWidth)
  {
    this.type        = 5;
    this.labelText   = label;
    this.initValue   = value;
    this.selectionList = list;
    this.mnemonic    = mnemonic;
    this.tooltip     = tip;
    this.inputWidth  = inputWidth;
    initComponent();
  }
  
  /**
   * Method for initializing the component.
   */
  private void initComponent()
  {
    comboBoxComponent = new JComboBox(selectionList);
    // If initValue is not one of the list entries, the non-editable combo box keeps its first item
    // selected.
    comboBoxComponent.setSelectedItem(initValue);
    comboBoxComponent.setBackground(SystemColor.text);
    comboBoxComponent.setForeground(SystemColor.textText);
    
    // A zero or negative width keeps Swing's own preferred width.
    if (inputWidth > 0)
    {
      Dimension textDimension = comboBoxComponent.getPreferredSize();
      // Only the width is replaced; the height stays as computed. Example: inputWidth 20 and an
      // 'm' 9 pixels wide give 180 pixels.
      textDimension.width = inputWidth * comboBoxComponent.getFontMetrics(comboBoxComponent.getFont()).charWidth('m');
      comboBoxComponent.setPreferredSize(textDimension);
    }
    
    if (tooltip != null) 
      comboBoxComponent.setToolTipText(tooltip);
    
    // Runs before the JLabel is built, so the label shows the final text.
    if (labelHasMnenomics(labelText, mnemonic) == false)
      labelText = appendMnenomicsToLabel(labelText, mnemonic);

    labelComponent = new JLabel(labelText);
    
    // '\0' means no mnemonic. setLabelFor makes the mnemonic key move focus to the combo box.
    if (mnemonic != '\0') 
    {
      labelComponent.setLabelFor(comboBoxComponent);
      labelComponent.setDisplayedMnemonic(mnemonic);
    }
    
    setLayout(new FlowLayout(FlowLayout.LEFT));
    add(labelComponent);
    add(comboBoxComponent);
  }
}
