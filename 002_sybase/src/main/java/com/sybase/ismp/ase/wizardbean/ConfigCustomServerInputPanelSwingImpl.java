/*
 * Shows the custom-server-configuration question as a Swing panel: a question label above a
 * multi-choice list of the server kinds the linked input panel will configure, with those already
 * marked for custom configuration preselected. entering rebuilds the content on every visit
 * through refreshContentPane. exiting writes every choice back to the
 * ConfigCustomServerInputPanel, and propertyChanged pushes later changes in the panel's flags into
 * the list. The ChoiceComponent in cc is the state these paths share, and isSelectedItem and
 * setSelectedItem treat a null cc as not yet built.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.swing.DefaultSwingWizardPanelImpl;
import com.installshield.wizardx.ui.ChoiceComponent;
import com.sybase.ismp.ase.lang.ASEResourceGetter;
import com.sybase.ismp.ase.wizardbean.ui.LabelComponent;
import com.sybase.ismp.ase.wizardbean.ui.UIConstants;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JPanel;

public class ConfigCustomServerInputPanelSwingImpl extends DefaultSwingWizardPanelImpl {
	public void initialize(WizardBeanEvent evt)	{
		super.initialize(evt);
		
	}
	
	/**
	 * The content is rebuilt on each entry, so the options follow the input panel's current
	 * configure flags rather than the flags from the first visit.
	 */
	public void entering(WizardBeanEvent evt)	{
		super.entering(evt);
	
		refreshContentPane();	
	}
	
	
	protected void refreshContentPane()	{		
		// The previous panel is removed first; without this step, each entry would add another
		// copy to the content pane.
		if ( _mainPanel != null ) {
			super.getContentPane().remove(_mainPanel);
		}
		
		_mainPanel = new JPanel();
		_mainPanel.setLayout(new ColumnLayout(UIConstants.SYB_COLUMN_LAYOUT_SPACING));	
		_mainPanel.setBackground(UIConstants.SYB_BACKGROUND_COLOR);
		
		
		questionLabel = new LabelComponent(ASEResourceGetter.getString("custom_configure_new_servers_question"), 
                                                          LabelComponent.ALIGNMENT_LEFT);
		_mainPanel.add(questionLabel, ColumnConstraints.createHorizontalFill());
						
		// The list is built the same way as in the console form. The order is fixed as ASE,
		// backup, monitor, XP, web services, text, EJB, and only kinds whose configure flag is on
		// are included. Each preselected index is answerOptions.size()-1 taken right after the
		// add, so it indexes into the final options array.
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
		
	    String[] options = new String[answerOptions.size()]; 
       	int[] selectedIndices = new int[selectedOptions.size()];
                  
       	for ( int i = 0; i<options.length; i++)
       		options[i] = answerOptions.get(i).toString();
       	
       	for ( int i = 0; i<selectedIndices.length; i++)
       		selectedIndices[i] = ((Integer)selectedOptions.get(i)).intValue();

    
		// A new component replaces the old one on every refresh, so a selection made on an earlier
		// visit is not carried over except through the panel's flags.
		cc = new ChoiceComponent(
	        options,
	        true,
	        2,
	        selectedIndices);
		_mainPanel.add(cc, ColumnConstraints.createHorizontalFill());
	
		super.getContentPane().add(_mainPanel);	
		
		// The UIs are created after the panel is added and before the row shifts below, because
		// getComponent and setLocation act on the rows that cc has built.
		questionLabel.createComponentUI();
		cc.createComponentUI();
        
        // Backup, monitor, XP and web services rows are placed 20 pixels from the left, the same on
        // every entry, while ASE, text and EJB rows stay put. Each shift uses the same flag that
        // put the item in the list, so only offered items are looked up.
        if ( panel._inputPanel.getConfigureBackup() == true )
        {
            Component currentComponent = cc.getComponent(ConfigCustomServerInputPanel.BSRV_ITEM);
            currentComponent.setLocation(20, currentComponent.getY()); //move the panel right
        }
        
        if ( panel._inputPanel.getConfigureMonitor() == true )
        {
            Component currentComponent = cc.getComponent(ConfigCustomServerInputPanel.MSRV_ITEM);
            currentComponent.setLocation(20, currentComponent.getY()); //move the panel right
        }
        
        if ( panel._inputPanel.getConfigureXp() == true )
        {
            Component currentComponent = cc.getComponent(ConfigCustomServerInputPanel.XP_ITEM);
            currentComponent.setLocation(20, currentComponent.getY()); //move the panel right
        }
        
        if ( panel._inputPanel.getConfigureWebServices() == true )
        {
            Component currentComponent = cc.getComponent(ConfigCustomServerInputPanel.WS_ITEM);
            currentComponent.setLocation(20, currentComponent.getY()); //move the panel right
        }
			
	}
		
	/**
	 * Each flag is set from whether its item is in cc's selection. An item that was not offered is
	 * not selected, so its flag becomes false, while a null cc sets all seven flags to true. The
	 * writes run between switching the panel's property notification off and switching it back on.
	 */
	public void exiting(WizardBeanEvent evt)	{
		
		ConfigCustomServerInputPanel panel = getConfigCustomServerInputPanel();
		
		panel.setPropertyNotification(false);
		panel.setCustomConfigureAse(this.isSelectedItem(ConfigCustomServerInputPanel.ASE_ITEM));
		panel.setCustomConfigureBackup(this.isSelectedItem(ConfigCustomServerInputPanel.BSRV_ITEM));
		panel.setCustomConfigureMonitor(this.isSelectedItem(ConfigCustomServerInputPanel.MSRV_ITEM));
		panel.setCustomConfigureXp(this.isSelectedItem(ConfigCustomServerInputPanel.XP_ITEM));
		panel.setCustomConfigureWebServices(this.isSelectedItem(ConfigCustomServerInputPanel.WS_ITEM));
		panel.setCustomConfigureTextServer(this.isSelectedItem(ConfigCustomServerInputPanel.TXT_ITEM));
		panel.setCustomConfigureEjbServer(this.isSelectedItem(ConfigCustomServerInputPanel.EJB_ITEM));
		panel.setPropertyNotification(true);	
			
	}
	
	/**
	 * Only property names equal to one of the seven item constants are handled. Each copies the
	 * panel's matching flag into the list, and any other name is handled only by the parent.
	 */
	public void propertyChanged(String propertyName) {   		
  		super.propertyChanged(propertyName);

  		ConfigCustomServerInputPanel panel = getConfigCustomServerInputPanel();
  		
  		if ( propertyName.equals(ConfigCustomServerInputPanel.ASE_ITEM) )
  			this.setSelectedItem(ConfigCustomServerInputPanel.ASE_ITEM, panel.getCustomConfigureAse());
  		else if ( propertyName.equals(ConfigCustomServerInputPanel.BSRV_ITEM) )
  			this.setSelectedItem(ConfigCustomServerInputPanel.BSRV_ITEM, panel.getCustomConfigureBackup());
  		else if ( propertyName.equals(ConfigCustomServerInputPanel.MSRV_ITEM) )
  			this.setSelectedItem(ConfigCustomServerInputPanel.MSRV_ITEM, panel.getCustomConfigureMonitor());
  		else if ( propertyName.equals(ConfigCustomServerInputPanel.XP_ITEM) )
  			this.setSelectedItem(ConfigCustomServerInputPanel.XP_ITEM, panel.getCustomConfigureXp());
  		else if ( propertyName.equals(ConfigCustomServerInputPanel.WS_ITEM) )
  			this.setSelectedItem(ConfigCustomServerInputPanel.WS_ITEM, panel.getCustomConfigureWebServices());
  		else if ( propertyName.equals(ConfigCustomServerInputPanel.TXT_ITEM) )
  			this.setSelectedItem(ConfigCustomServerInputPanel.TXT_ITEM, panel.getCustomConfigureTextServer());
  		else if ( propertyName.equals(ConfigCustomServerInputPanel.EJB_ITEM) )
  			this.setSelectedItem(ConfigCustomServerInputPanel.EJB_ITEM, panel.getCustomConfigureEjbServer());
  		      	
    }
	
	/**
	 * Scans the selected strings linearly with equals. It returns false when none match or nothing
	 * is selected.
	 */
	private boolean isSelectedItem(String item)
    {
		//cc is null until the choice component has been created;
    	//return "true" by default in this case.
    	if(cc == null){
    		return true; 
    	}
        String[] selected = cc.getSelectedItems();
        for ( int i = 0; i < selected.length; i++ )
            if ( selected[i].equals(item) )
                return true;
        
        return false;        
    }
    
    /**
     * Adds or removes one item in the selection and reapplies the whole selection as indices. The
     * current selection is copied into a Vector. item is then removed when selected is false, or
     * added once when it is true and not yet present.
     */
    private void setSelectedItem(String item, boolean selected)
    {
		//cc is null until the choice component has been created;
    	//do nothing in this case.
    	if(cc == null){
    		return; 
    	}
        String[] selected_items = cc.getSelectedItems();
        Vector itemsVect = new Vector();
        for ( int i = 0; i < selected_items.length; i++ )
            itemsVect.add(selected_items[i]);
        
        if ( selected == false )
        	itemsVect.remove(item);
        else
        	if ( itemsVect.contains(item) == false )
        		itemsVect.add(item);
        
        int[] selectedIndexes = new int[itemsVect.size()];
        int currentIndex = 0;

        String[] options = cc.getOptions();
		// Each option is checked against the remaining wanted items, and a matched entry is
		// removed so it counts only once. The indices therefore come out ascending in option
		// order. Example: with options [ASE_ITEM, BSRV_ITEM, MSRV_ITEM] and selection [MSRV_ITEM],
		// a call with BSRV_ITEM and true gives the Vector [MSRV_ITEM, BSRV_ITEM] and the indices
		// [1, 2].
		for (int optionsIndex = 0; optionsIndex < options.length; optionsIndex++){
			for (int selIndex = 0; selIndex < itemsVect.size(); selIndex++){
				if (options[optionsIndex].equals(itemsVect.elementAt(selIndex))){
					selectedIndexes[currentIndex] = optionsIndex;
					itemsVect.remove(selIndex);
					currentIndex++;
					break;
				}
			}
		}
			
        cc.setSelectedIndexes(selectedIndexes);
    }

	
	private ConfigCustomServerInputPanel getConfigCustomServerInputPanel() {
		return (ConfigCustomServerInputPanel) getPanel();
	}
	
	
	
	/**
	 * All three fields are replaced by refreshContentPane. _mainPanel is kept so that the next
	 * refresh can remove it.
	 */
	protected LabelComponent questionLabel = null;
	protected JPanel _mainPanel = null;
	protected ChoiceComponent cc = null;
	
}
