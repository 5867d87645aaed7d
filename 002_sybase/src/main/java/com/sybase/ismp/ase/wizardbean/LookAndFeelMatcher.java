/*
 * Fits the wizard window to the running UI. Console UIs are left alone; under Swing the system
 * look and feel is installed and the frame is maximized when the wizard is larger than the screen.
 * Any other UI gets a fixed set of UIConstants colors put into UIManager, and an AWT UI also gets
 * explicit colors and the same screen-fit check. build registers helper classes so they are
 * packaged with the wizard.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.swing.SwingWizardUI;
import com.sybase.ismp.ase.wizardbean.ui.UIConstants;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.IOException;
import java.lang.reflect.Method;

import javax.swing.FocusManager;
import javax.swing.UIManager;

public class LookAndFeelMatcher extends WizardAction {
    /**
     * Static, so FocusManager.getCurrentManager() runs once when the class loads, before execute
     * is ever called.
     */
    private static FocusManager _jre14_tabFocusWorkaround = FocusManager.getCurrentManager();

    /**
     * Sets Swing/AWT Components to the system look and colors, and maximizes
     * the frame when it does not fit on the screen.
     * 
     */
    public void execute(WizardBeanEvent evt) {

        // match the UI to work with the actual environment
        WizardUI ui = super.getWizard().getUI();

        // With no UI there is nothing to adapt.
        if (ui == null) {
            return;
        }

        if (ui instanceof ConsoleWizardUI) {
            return;
        } else if (ui instanceof SwingWizardUI) {
            try {
                // Any failure to install the system look and feel is ignored, and the current one
                // stays in place.
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            } catch (Exception ex) { /* ignore it */
            }

            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

            // Maximizes only when the wizard is wider or taller than the screen, e.g. an 800x900
            // wizard on a 1024x768 screen qualifies because 900 exceeds 768.
            if (d.width < ((SwingWizardUI) ui).getWidth() || d.height < ((SwingWizardUI) ui).getHeight()) {
                try {

                    // setExtendedState is found through reflection, so on a runtime whose Frame
                    // lacks it the lookup throws and the catch sizes the frame to the screen at
                    // the origin instead.
                    Class[] setExtendedStateParamTypes = { int.class };
                    Method setExtendedState_Method = Class.forName("java.awt.Frame").getMethod("setExtendedState",
                            setExtendedStateParamTypes);
                    Object[] setExtendedStateParams = { new Integer(6) }; // Frame.MAXIMIZED_BOTH
                                                                            // =
                                                                            // 6
                                                                            // 
                    setExtendedState_Method.invoke(((SwingWizardUI) ui).getFrame(),
                            setExtendedStateParams);
                } catch (Exception e) {
                    ((SwingWizardUI) ui).getFrame().setSize(d.width, d.height);
                    ((SwingWizardUI) ui).getFrame().setLocation(0, 0);
                    ((SwingWizardUI) ui).getFrame().pack();
                }
            }
        } else {
            // Reached for any UI that is neither console nor Swing; UIManager defaults affect only
            // Swing components created after this point.
            UIManager.put("Button.foreground", UIConstants.SYB_BUTTON_FOREGROUND_COLOR);
            UIManager.put("Button.background", UIConstants.SYB_BUTTON_BACKGROUND_COLOR);
            UIManager.put("Label.foreground", UIConstants.SYB_FOREGROUND_COLOR);
            UIManager.put("Label.background", UIConstants.SYB_BACKGROUND_COLOR);
            UIManager.put("CheckBox.foreground", UIConstants.SYB_BUTTON_FOREGROUND_COLOR);
            UIManager.put("CheckBox.background", UIConstants.SYB_BUTTON_BACKGROUND_COLOR);
            UIManager.put("RadioButton.foreground", UIConstants.SYB_BUTTON_FOREGROUND_COLOR);
            UIManager.put("RadioButton.background", UIConstants.SYB_BUTTON_BACKGROUND_COLOR);
            UIManager.put("Panel.foreground", UIConstants.SYB_FOREGROUND_COLOR);
            UIManager.put("Panel.background", UIConstants.SYB_BACKGROUND_COLOR);
            UIManager.put("Table.background", UIConstants.SYB_BACKGROUND_COLOR);
            UIManager.put("Table.foreground", UIConstants.SYB_FOREGROUND_COLOR);
            UIManager.put("Dialog.background", UIConstants.SYB_BUTTON_BACKGROUND_COLOR);
            UIManager.put("Dialog.foreground", UIConstants.SYB_BUTTON_FOREGROUND_COLOR);
            UIManager.put("ScrollPane.background", UIConstants.SYB_BACKGROUND_COLOR);
            UIManager.put("ScrollPane.foreground", UIConstants.SYB_FOREGROUND_COLOR);
            UIManager.put("Viewport.background", UIConstants.SYB_BACKGROUND_COLOR);
            UIManager.put("Viewport.foreground", UIConstants.SYB_FOREGROUND_COLOR);

            // Option Pane and Tabbed Pane Colors
            UIManager.put("OptionPane.background", UIConstants.SYB_BACKGROUND_COLOR);
            UIManager.put("OptionPane.foreground", UIConstants.SYB_FOREGROUND_COLOR);
            UIManager.put("TabbedPane.foreground", UIConstants.SYB_FOREGROUND_COLOR);
            UIManager.put("TabbedPane.background", UIConstants.SYB_BACKGROUND_COLOR);
            UIManager.put("TabbedPane.selected", UIConstants.SYB_TEXT_HIGHLIGHT_COLOR);

            // Only AWTWizardUI gets explicit colors and the screen-fit check; any other UI type
            // gets just the UIManager defaults.
            if (ui instanceof AWTWizardUI) {
                ((AWTWizardUI) ui).setBackgroundColor("UIConstants.SYB_BACKGROUND_COLOR");
                ((AWTWizardUI) ui).setForegroundColor("UIConstants.SYB_FOREGROUND_COLOR");

                Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

                // Same screen-fit test, reflective maximize and fallback as the Swing branch.
                if (d.width < ((AWTWizardUI) ui).getWidth() || d.height < ((AWTWizardUI) ui).getHeight()) {
                    try {
                        Class[] rb = { int.class };
                        Method setExtendedState_Method = Class.forName("java.awt.Frame").getMethod("setExtendedState",
                                rb);
                        Object[] objs = { new Integer(6) }; // Frame.MAXIMIZED_BOTH
                                                                // = 6
                        setExtendedState_Method.invoke(((AWTWizardUI) ui).getFrame(), objs);
                    } catch (Exception e) {
                        ((AWTWizardUI) ui).getFrame().setSize(d.width, d.height);
                        ((AWTWizardUI) ui).getFrame().setLocation(0, 0);
                        ((AWTWizardUI) ui).getFrame().pack();
                    }
                }
            }
        }
    }

    /**
     * Registers helper classes, including the anonymous inner class AWTMnemonicLibrary$1, with the
     * builder; an IOException skips the remaining puts and is printed and logged.
     */
    public void build(WizardBuilderSupport builder) {

        try {
            builder.putClass("com.sybase.ismp.ase.TypedKeyInfo");
            builder.putClass("com.sybase.ismp.ase.AWTMnemonicLibrary");
            builder.putClass("com.sybase.ismp.ase.AWTMnemonicLibrary$1");
            builder.putClass("com.sybase.ismp.ase.wizardbean.ChoiceComponentListenerAdapter");

        } catch (IOException e) {
            e.printStackTrace();
            builder.logEvent(this, "err", e.getMessage());
        }
    }
}
