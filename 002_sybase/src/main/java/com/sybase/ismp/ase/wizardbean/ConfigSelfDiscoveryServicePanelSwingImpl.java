/*
 * Shows a wizard form for one discovery-service setting: an adaptor chosen from
 * ConfigSelfDiscoveryServicePanel.SERVICES, plus a host name, a port and a heartbeat period.
 * initialize builds the four input lines from the panel's current values, so it must run before
 * entering or exiting, which index into them. The host, port and heartbeat lines are enabled only
 * while the first SERVICES entry is chosen: initInputLines sets this once and a combo listener
 * keeps it current. exiting copies the field values back into the panel while its property
 * notification is switched off.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.swing.DefaultSwingWizardPanelImpl;
import com.sybase.ismp.ase.lang.ASEResourceGetter;
import com.sybase.ismp.ase.wizardbean.ui.SwingComboInputLine;
import com.sybase.ismp.ase.wizardbean.ui.SwingGenericInputLine;
import com.sybase.ismp.ase.wizardbean.ui.SwingIntegerInputLine;
import com.sybase.ismp.ase.wizardbean.ui.SwingMultiInputPanel;
import com.sybase.ismp.ase.wizardbean.ui.SwingTextInputLine;
import com.sybase.ismp.ase.wizardbean.ui.UIConstants;

import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;

public class ConfigSelfDiscoveryServicePanelSwingImpl
  extends DefaultSwingWizardPanelImpl
{
  /**
   * Fixed order that every method relies on: 0 adaptor combo, 1 host, 2 port, 3 heartbeat. Stays
   * null until initialize runs.
   */
  protected SwingGenericInputLine[] inputLine = null;

  /**
   * Lets entering attach the combo listener only once, even though the wizard may enter this panel
   * many times.
   */
  private boolean listenerAdded = false;

  public void initialize(WizardBeanEvent event)
  {
    super.initialize(event);
    initInputLines();
    SwingMultiInputPanel panel = new SwingMultiInputPanel(this.inputLine);
    JScrollPane pane = new JScrollPane(panel);
    pane.setOpaque(false);
    pane.setBackground(UIConstants.SYB_BACKGROUND_COLOR);
    // Blit scrolling copies the already painted area rather than repainting the whole view on each
    // scroll.
    pane.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
    // A 1x1 GridLayout stretches the scroll pane to fill the entire content pane.
    getContentPane().setLayout(new GridLayout(1, 1));
    getContentPane().add(pane);
  }

  public void entering(WizardBeanEvent event)
  {
    super.entering(event);
    // Without this guard, each return to the panel would add another listener that repeats the
    // same toggling.
    if (this.listenerAdded)
    {
      return;
    }
    this.listenerAdded = true;
    // The cast holds because initInputLines puts a SwingComboInputLine at index 0.
    JComboBox adaptorCombo = (JComboBox)this.inputLine[0].getInputComponent();
    adaptorCombo.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent itemEvent)
      {
        // Reacts only to events from the adaptor combo itself. Note that selecting an item fires
        // both a DESELECTED and a SELECTED event, and both set the same state.
        if (itemEvent.getSource() == ConfigSelfDiscoveryServicePanelSwingImpl.this.inputLine[0].getInputComponent())
        {
          ConfigSelfDiscoveryServicePanelSwingImpl.this.getConfigSelfDiscoveryServicePanel();
          JComboBox combo = (JComboBox)ConfigSelfDiscoveryServicePanelSwingImpl.this.inputLine[0].getInputComponent();
          // Host, port and heartbeat fields only apply to the first adaptor
          if (combo.getSelectedIndex() == 0)
          {
            ((JTextField)ConfigSelfDiscoveryServicePanelSwingImpl.this.inputLine[1].getInputComponent()).setEnabled(true);
            ConfigSelfDiscoveryServicePanelSwingImpl.this.inputLine[1].getLabelComponent().setEnabled(true);
            ((JTextField)ConfigSelfDiscoveryServicePanelSwingImpl.this.inputLine[2].getInputComponent()).setEnabled(true);
            ConfigSelfDiscoveryServicePanelSwingImpl.this.inputLine[2].getLabelComponent().setEnabled(true);
            ((JTextField)ConfigSelfDiscoveryServicePanelSwingImpl.this.inputLine[3].getInputComponent()).setEnabled(true);
            ConfigSelfDiscoveryServicePanelSwingImpl.this.inputLine[3].getLabelComponent().setEnabled(true);
          }
          else
          {
            ((JTextField)ConfigSelfDiscoveryServicePanelSwingImpl.this.inputLine[1].getInputComponent()).setEnabled(false);
            ConfigSelfDiscoveryServicePanelSwingImpl.this.inputLine[1].getLabelComponent().setEnabled(false);
            ((JTextField)ConfigSelfDiscoveryServicePanelSwingImpl.this.inputLine[2].getInputComponent()).setEnabled(false);
            ConfigSelfDiscoveryServicePanelSwingImpl.this.inputLine[2].getLabelComponent().setEnabled(false);
            ((JTextField)ConfigSelfDiscoveryServicePanelSwingImpl.this.inputLine[3].getInputComponent()).setEnabled(false);
            ConfigSelfDiscoveryServicePanelSwingImpl.this.inputLine[3].getLabelComponent().setEnabled(false);
          }
        }
      }
    });
  }

  public void exiting(WizardBeanEvent event)
  {
    ConfigSelfDiscoveryServicePanel configSelfDiscoveryServicePanel = getConfigSelfDiscoveryServicePanel();
    // Notification stays off while the four setters run and is turned back on at the end.
    configSelfDiscoveryServicePanel.setPropertyNotification(false);
    configSelfDiscoveryServicePanel.setAdaptor(this.inputLine[0].getValue());
    configSelfDiscoveryServicePanel.setHostName(this.inputLine[1].getValue());
    // An empty port or heartbeat, or one too large for an int, keeps the panel's value, as an empty
    // answer does in the console, and the field shows it again.
    try
    {
      // Integer.parseInt throws NumberFormatException for text such as "" or "3000000000" (above
      // Integer.MAX_VALUE). In that case the panel keeps its previous port.
      configSelfDiscoveryServicePanel.setPortNumber(Integer.parseInt(this.inputLine[2].getValue()));
    }
    catch (NumberFormatException e)
    {
      // Writes the port the panel kept back into the field. For example, if the field is cleared
      // while the panel holds 5000, the field shows "5000" again.
      this.inputLine[2].setValue(String.valueOf(configSelfDiscoveryServicePanel.getPortNumber()));
    }
    try
    {
      configSelfDiscoveryServicePanel.setHeartBeatPeriod(Integer.parseInt(this.inputLine[3].getValue()));
    }
    catch (NumberFormatException e)
    {
      // Same recovery as for the port: the heartbeat field is reset to the panel's unchanged
      // period.
      this.inputLine[3].setValue(String.valueOf(configSelfDiscoveryServicePanel.getHeartBeatPeriod()));
    }
    configSelfDiscoveryServicePanel.setPropertyNotification(true);
  }

  private ConfigSelfDiscoveryServicePanel getConfigSelfDiscoveryServicePanel()
  {
    // Narrows the generic wizard panel to the bean whose values this form reads and writes.
    return (ConfigSelfDiscoveryServicePanel)getPanel();
  }

  private void initInputLines()
  {
    ConfigSelfDiscoveryServicePanel configSelfDiscoveryServicePanel = getConfigSelfDiscoveryServicePanel();
    this.inputLine = new SwingGenericInputLine[] { new SwingComboInputLine(ASEResourceGetter.getString("adaptor"), configSelfDiscoveryServicePanel.getAdaptor(), ConfigSelfDiscoveryServicePanel.SERVICES, ASEResourceGetter.getString("adaptor_short").charAt(0), ASEResourceGetter.getString("adaptor_tt"), 15), new SwingTextInputLine(ASEResourceGetter.getString("host_name"), configSelfDiscoveryServicePanel.getHostName(), ASEResourceGetter.getString("host_name_short").charAt(0), ASEResourceGetter.getString("host_name_tt"), 15), new SwingIntegerInputLine(ASEResourceGetter.getString("port_number"), String.valueOf(configSelfDiscoveryServicePanel.getPortNumber()), ASEResourceGetter.getString("port_number_short").charAt(0), ASEResourceGetter.getString("port_number_tt"), 5, 1025, 2147483647), new SwingIntegerInputLine(ASEResourceGetter.getString("heartbeat_period"), String.valueOf(configSelfDiscoveryServicePanel.getHeartBeatPeriod()), ASEResourceGetter.getString("heartbeat_period_short").charAt(0), ASEResourceGetter.getString("heartbeat_period_tt"), 5, 0, 2147483647) };
    // The starting state is decided by comparing the adaptor string with SERVICES[0], while the
    // listener tests selected index 0. These agree as long as the combo lists SERVICES in order.
    if (configSelfDiscoveryServicePanel.getAdaptor().equals(ConfigSelfDiscoveryServicePanel.SERVICES[0]))
    {
      ((JTextField)this.inputLine[1].getInputComponent()).setEnabled(true);
      this.inputLine[1].getLabelComponent().setEnabled(true);
      ((JTextField)this.inputLine[2].getInputComponent()).setEnabled(true);
      this.inputLine[2].getLabelComponent().setEnabled(true);
      ((JTextField)this.inputLine[3].getInputComponent()).setEnabled(true);
      this.inputLine[3].getLabelComponent().setEnabled(true);
    }
    else
    {
      ((JTextField)this.inputLine[1].getInputComponent()).setEnabled(false);
      this.inputLine[1].getLabelComponent().setEnabled(false);
      ((JTextField)this.inputLine[2].getInputComponent()).setEnabled(false);
      this.inputLine[2].getLabelComponent().setEnabled(false);
      ((JTextField)this.inputLine[3].getInputComponent()).setEnabled(false);
      this.inputLine[3].getLabelComponent().setEnabled(false);
    }
  }
}
