/*
 * Runs the console form of the custom-server-configuration question. It lists each server kind
 * that the linked input panel will configure as a multi-choice prompt, preselects the kinds the
 * panel already marks for custom configuration, and writes the answers back to the panel.
 * consoleInteraction stores the new ChoiceComponent in cc before prompting, and isSelectedItem
 * reads cc afterwards, so the setters must run after cc.consoleInteraction().
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;
import com.installshield.wizardx.ui.ChoiceComponent;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

import java.util.ArrayList;

public class ConfigCustomServerInputPanelConsoleImpl extends DefaultConsoleWizardPanelImpl 
{    
	protected void consoleInteraction(TTYDisplay display)
	{
		super.consoleInteraction(display);
        
        // answerOptions holds the item strings shown, in the fixed order ASE, backup, monitor, XP,
        // web services, text, EJB. Kinds whose configure flag on _inputPanel is false are skipped.
        // selectedOptions holds indices into answerOptions, taken as size()-1 right after each
        // add. Example: ASE off, backup on and preselected, and monitor on but not preselected
        // give options [BSRV_ITEM, MSRV_ITEM] and selected indices [0].
        ArrayList answerOptions = new ArrayList();
        ArrayList selectedOptions = new ArrayList();
        ConfigCustomServerInputPanel panel = getConfigCustomServerInputPanel();
        
        if ( panel._inputPanel.getConfigureAse() == true )
        {
        	answerOptions.add(ConfigCustomServerInputPanel.ASE_ITEM);
        	if ( panel.getCustomConfigureAse() == true )
        		selectedOptions.add(new Integer(answerOptions.size()-1));
        }
        
        if ( panel._inputPanel.getConfigureBackup() == true )
        {
        	answerOptions.add(ConfigCustomServerInputPanel.BSRV_ITEM);
	    	if ( panel.getCustomConfigureBackup() == true )
	    		selectedOptions.add(new Integer(answerOptions.size()-1));
        }
        
        if ( panel._inputPanel.getConfigureMonitor() == true )
        {
        	answerOptions.add(ConfigCustomServerInputPanel.MSRV_ITEM);
	    	if ( panel.getCustomConfigureMonitor() == true )
	    		selectedOptions.add(new Integer(answerOptions.size()-1));
        }
        
        if ( panel._inputPanel.getConfigureXp() == true )
        {
        	answerOptions.add(ConfigCustomServerInputPanel.XP_ITEM);
	    	if ( panel.getCustomConfigureXp() == true )
	    		selectedOptions.add(new Integer(answerOptions.size()-1));
        }
        
        if ( panel._inputPanel.getConfigureWebServices() == true )
        {
        	answerOptions.add(ConfigCustomServerInputPanel.WS_ITEM);
        	if ( panel.getCustomConfigureWebServices() == true )
        		selectedOptions.add(new Integer(answerOptions.size()-1));
		}
        
        if ( panel._inputPanel.getConfigureTextServer() == true )
        {
        	answerOptions.add(ConfigCustomServerInputPanel.TXT_ITEM);
	    	if ( panel.getCustomConfigureTextServer() == true )
	    		selectedOptions.add(new Integer(answerOptions.size()-1));
        }
        
        if ( panel._inputPanel.getConfigureEjbServer() == true )
        {
        	answerOptions.add(ConfigCustomServerInputPanel.EJB_ITEM);
	    	if ( panel.getCustomConfigureEjbServer() == true )
	    		selectedOptions.add(new Integer(answerOptions.size()-1));
        }
        
        // The lists are copied into the String and int arrays that the ChoiceComponent constructor
        // takes.
        String[] options = new String[answerOptions.size()]; 
       	int[] selectedIndices = new int[selectedOptions.size()];
                  
       	for ( int i = 0; i<options.length; i++)
       		options[i] = answerOptions.get(i).toString();
       	
       	for ( int i = 0; i<selectedIndices.length; i++)
       		selectedIndices[i] = ((Integer)selectedOptions.get(i)).intValue();

       	
        cc = new ChoiceComponent(options, true, 2, selectedIndices);
        
		display.printLine(ASEResourceGetter.getString("custom_configure_new_servers_title"));
		display.printLine(ASEResourceGetter.getString("custom_configure_new_servers_question"));
		cc.consoleInteraction();
		
        // All seven flags are written, not only the offered ones. An item that was never offered
        // cannot be selected, so its custom flag becomes false here.
        panel.setCustomConfigureAse(this.isSelectedItem(ConfigCustomServerInputPanel.ASE_ITEM));
        panel.setCustomConfigureBackup(this.isSelectedItem(ConfigCustomServerInputPanel.BSRV_ITEM));
        panel.setCustomConfigureMonitor(this.isSelectedItem(ConfigCustomServerInputPanel.MSRV_ITEM));
        panel.setCustomConfigureXp(this.isSelectedItem(ConfigCustomServerInputPanel.XP_ITEM));
        panel.setCustomConfigureWebServices(this.isSelectedItem(ConfigCustomServerInputPanel.WS_ITEM));
        panel.setCustomConfigureTextServer(this.isSelectedItem(ConfigCustomServerInputPanel.TXT_ITEM));
        panel.setCustomConfigureEjbServer(this.isSelectedItem(ConfigCustomServerInputPanel.EJB_ITEM));
		
	}
	
	/**
	 * Matches item against the selected strings with equals in a linear scan. It returns true on
	 * the first match and false when nothing matches or nothing is selected.
	 */
	private boolean isSelectedItem(String item)
    {
		//cc is null until the choice component has been created;
    	//every item counts as selected then
    	if(cc == null){
    		return true;
    	}
        String[] selected = cc.getSelectedItems();
        for ( int i = 0; i < selected.length; i++ )
            if ( selected[i].equals(item) )
                return true;
        
        return false;        
    } 
	
	private ConfigCustomServerInputPanel getConfigCustomServerInputPanel() {
		return (ConfigCustomServerInputPanel) getPanel();
	}
	
	/**
	 * Set by consoleInteraction and read by isSelectedItem.
	 */
	protected ChoiceComponent cc = null;
}
