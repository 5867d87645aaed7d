/*
 * Turns Swing button ActionEvents into ChoiceComponentEvents for a ChoiceComponentListener. When a
 * ButtonGroup is given, the event's index is the clicked button's position in that group. When a
 * source object is given, it is reported as the event source instead of the button.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizardx.ui.ChoiceComponentEvent;
import com.installshield.wizardx.ui.ChoiceComponentListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

public class ChoiceComponentListenerAdapter implements ActionListener
{

    /**
     * The other constructors chain to this one; any of them may leave the group or source null.
     */
    public ChoiceComponentListenerAdapter(ChoiceComponentListener ccl){
	_ccListener = ccl;     
    }
    
    public ChoiceComponentListenerAdapter(ChoiceComponentListener ccl, ButtonGroup bg){
	this(ccl);
	_buttonGroup = bg;       
    }
    
    public ChoiceComponentListenerAdapter(ChoiceComponentListener ccl, Object source){
       this(ccl);
       _source = source;
    }
    
    public ChoiceComponentListenerAdapter(ChoiceComponentListener ccl, ButtonGroup bg, Object source){	
	this(ccl, bg);
	_source = source;
    }

    public void actionPerformed(ActionEvent e){

	Object actionSource = e.getSource();
	// Events from anything other than an AbstractButton are ignored.
	if (actionSource instanceof AbstractButton){
	    AbstractButton button = (AbstractButton)actionSource;
	    // The first button clicked becomes the fixed source, so later events from other buttons
	    // still report that first button.
	    if ( _source == null){
		_source = button;
	    }
	    
	    // With no group, or a button not in the group, the index stays 0.
	    int buttonIndex = 0;
	    if ( _buttonGroup != null){
		// i counts elements before the match and stops growing once it is found. For example, in a
		// group of a, b and c, clicking b gives index 1.
		int i = 0;
		Enumeration en = _buttonGroup.getElements();
		while (en.hasMoreElements()){
		    Object element = en.nextElement();
		    if (button.equals(element))
			buttonIndex = i;
		    else
			i++;
		}
	    }
	    // The event carries the source, the button text, its index and whether it is now selected.
	    _ccListener.choiceComponentStateChanged(
	    	 new ChoiceComponentEvent(
	    	    _source, button.getText(), buttonIndex, button.isSelected()));
	}
    }
    
    /**************************** Data Members **************************/
    protected ButtonGroup _buttonGroup = null;
    protected ChoiceComponentListener _ccListener = null;
    protected Object _source = null;
}
