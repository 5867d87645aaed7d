/*
 * Builds the AWT (graphical) view of SybaseDestinationPanel: one directory input line whose text
 * mirrors the bean's release property. initialize must run first, because it creates the line that
 * the other methods use. After that, entering and propertyChanged copy the bean's value into the
 * line, and exiting copies the edited text back to the bean.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.DefaultAWTWizardPanelImpl;
import com.installshield.wizard.awt.Spacing;
import com.sybase.ismp.ase.AWTMnemonicLibrary;
import com.sybase.ismp.ase.lang.ASEResourceGetter;
import com.sybase.ismp.ase.wizardbean.ui.DirectoryInputLine;
import com.sybase.ismp.ase.wizardbean.ui.GenericInputLine;

import java.awt.Panel;

public class SybaseDestinationPanelAWTImpl
	extends DefaultAWTWizardPanelImpl
{

  public void initialize( WizardBeanEvent evt )
  {
    super.initialize( evt );

    // The bean's release value at this point is the line's first text; entering sets it again each
    // time the panel is shown.
    String defaultInstallDir = getSybaseDestinationPanel().getRelease();

    mainPanel = new Panel( new ColumnLayout() );
    mainPanel.add( Spacing.createVerticalSpacing( 10 ) );
    // The mnemonic is the first character of the short destination resource string.
    line = new DirectoryInputLine(
	ASEResourceGetter.getString("destination_dir"),
        defaultInstallDir,
        GenericInputLine.FIELD_SIZE_LARGE,
	ASEResourceGetter.getString("destination_dir_short").charAt(0),
        this
    );

    mainPanel.add(line, ColumnConstraints.createHorizontalFill());

    getContentPane().add( mainPanel );

    // Registration runs last, once the line is inside the content pane.
    AWTMnemonicLibrary.registerAllComponents(this);
  }

  public void entering(WizardBeanEvent evt)
  {
     super.entering(evt);

     SybaseDestinationPanel panel = getSybaseDestinationPanel();
     line.setInputText(panel.getRelease());
  }


  public void exiting(WizardBeanEvent evt)
  {
     // code will retrieve state of destination into bean
     SybaseDestinationPanel panel = getSybaseDestinationPanel();

     // Only here does user input reach the bean, so an edit counts only when the wizard leaves the
     // panel.
     panel.setRelease( line.getInputText() );
  }

  public void propertyChanged(String property)
  {
    super.propertyChanged(property);
    
     SybaseDestinationPanel panel = getSybaseDestinationPanel();
     line.setInputText(panel.getRelease());
  }

  private SybaseDestinationPanel getSybaseDestinationPanel()
  {
    return (SybaseDestinationPanel)getPanel();
  }
  protected Panel mainPanel = null;
  protected DirectoryInputLine line = null;

}
