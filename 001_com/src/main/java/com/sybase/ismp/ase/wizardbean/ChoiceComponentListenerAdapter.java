/*
 * Translates Swing button action events into ChoiceComponentEvents for one
 * ChoiceComponentListener, so radio buttons or check boxes can feed a choice-component handler. A
 * constructor fixes the listener and, optionally, a ButtonGroup for working out the button's
 * position and a source object to report.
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

protected ButtonGroup _buttonGroup = null;
protected ChoiceComponentListener _ccListener = null;
protected Object _source = null;

public ChoiceComponentListenerAdapter( ChoiceComponentListener ccListener )
{
	_ccListener = ccListener;
}

public ChoiceComponentListenerAdapter( ChoiceComponentListener ccListener, ButtonGroup buttonGroup )
{
	this( ccListener );
	_buttonGroup = buttonGroup;
}

public ChoiceComponentListenerAdapter( ChoiceComponentListener ccListener, Object source )
{
	this( ccListener );
	_source = source;
}

public ChoiceComponentListenerAdapter( ChoiceComponentListener ccListener, ButtonGroup buttonGroup, Object source )
{
	this( ccListener, buttonGroup );
	_source = source;
}

public void actionPerformed( ActionEvent e )
{
	Object eventSource = e.getSource();

	if( eventSource instanceof AbstractButton )
	{
		int selectedIndex;

		AbstractButton eventButton = (AbstractButton)eventSource;
		// With no source given, the first button to fire becomes the source and stays so for every
		// later event.
		if( ( _source == null ) )
			_source = eventButton;

		selectedIndex = 0;

		// find the position of the event button within the button group
		int idx = 0;
		// The index counts only non-matching buttons; for a group of A, B, C, clicking C gives 2.
		// Without a group, or if the button is not in it, the index stays 0.
		if( _buttonGroup != null )
			for( Enumeration en = _buttonGroup.getElements(); en.hasMoreElements(); )
				if( eventButton.equals( en.nextElement() ) )
					selectedIndex = idx;
				else
					++idx;

		ChoiceComponentEvent choiceEvent = new ChoiceComponentEvent( _source, eventButton.getText(), selectedIndex, eventButton.isSelected() );
		_ccListener.choiceComponentStateChanged( choiceEvent );
	}
}



}
