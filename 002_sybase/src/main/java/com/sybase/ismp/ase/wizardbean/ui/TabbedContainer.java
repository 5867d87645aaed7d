package com.sybase.ismp.ase.wizardbean.ui;

import com.installshield.wizardx.ui.AbstractUIComponent;
import com.installshield.wizardx.ui.ChoiceComponent;
import com.installshield.wizardx.ui.ChoiceComponentEvent;
import com.installshield.wizardx.ui.ChoiceComponentListener;
import com.installshield.wizardx.ui.ConsoleUIComponent;
import com.sybase.ismp.ase.lang.SISResourceGetter;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * TabbedContainer extends wizardx.ui.AbstractUIComponent and wraps
 * a swing JTabbedPane.
 * 
 * It uses an internal table to hold tab names & Panels, sorted by name
 * with the "Normal" tab first. The physical tabbedPane is built from this
 * table when the GUI is used; in console mode the user picks a tab from
 * a choice list and interacts with its console components.
 */
public class TabbedContainer extends AbstractUIComponent 
	implements ConsoleUIComponent
{
	protected JTabbedPane _physicalPane = null;
	protected TreeMap _tabs = null;
    protected boolean _isGUISupported = false;
    /**
     * Static, and reassigned from resources by every constructor, so all instances share the
     * latest value.
     */
    public static String CONSOLE_DONE_CHOICE = null;

    protected String _chosenTab = null;

	/**
	 * Default constructor, it needs to set up a table to
	 * hold pair of tab's name & Panels
	 */
	public TabbedContainer()
	{
		// Tab names must be Strings. The localized "Normal" name sorts first and the rest sort by
		// String order; for example Custom, Normal, Advanced gives Normal, Advanced, Custom.
		_tabs = new TreeMap( new Comparator() {
			public int compare (Object key1, Object key2) {
				int retVal = 0;
				String FLOW_NORMAL = SISResourceGetter.getString( "Normal" );
				// Equal names compare as 0, so adding a tab with an existing name replaces its
				// component.
				if (key1.equals(FLOW_NORMAL) && key1.equals(key2))
				{
					retVal = 0;
				} else if (key1.equals(FLOW_NORMAL)) {
					retVal = -1;
				} else if (key2.equals(FLOW_NORMAL)) {
					retVal = 1;
				} else {
					retVal = ( (String)key1 ).compareTo( (String)key2 );
				}
				return retVal;
			}
		});
		CONSOLE_DONE_CHOICE = SISResourceGetter.getString( "tabbed_container_console_done_choice" );
	}
	
	/**
	 * Initialize the swing tabbedPane with the tabs held in the table
	 */
    public void initSwingComponents()
    { 
    	// From here on draw, undraw, setVisible and consoleInteraction use the Swing pane instead
    	// of the table.
    	_isGUISupported = true;
		_physicalPane = new JTabbedPane();
		_physicalPane.setBorder( BorderFactory.createEmptyBorder() );
		
		// The pane is filled once from the table; tabs added afterwards appear only in the table.
		if ( _tabs.size() > 0 )
		{
			Set keys = _tabs.keySet();
			for ( Iterator iter = keys.iterator(); iter.hasNext(); )
			{
				String key = (String) iter.next();
				Component comp = (Component) _tabs.get(key);
				_physicalPane.addTab(key, comp);
			}
		}

		// Both calls act on the tab that is selected when the event fires; validate then re-lays
		// out the pane.
		_physicalPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event)
			{
				// This method is called whenever the selected tab changes
				undraw();
				draw();
				_physicalPane.validate();
			}
		} );
		
    }
    
    /**
     *  Show the selected tab's component on the physical pane
     */
    public void draw()
    {
		if ( ! _isGUISupported )
		{
			// Take Console as default
		} else {
			// Requires at least one tab, because the selected index is -1 on an empty pane.
			int i = _physicalPane.getSelectedIndex();
			Component comp = _physicalPane.getComponentAt( i );
			comp.setVisible( true );
		}
	 
    }
    
    /**
     * Hide the selected tab's component on the physical pane
     */
    public void undraw()
    {
		if ( ! _isGUISupported )
		{
			// Take Console as default
		} else {
			int i = _physicalPane.getSelectedIndex();
			Component comp = _physicalPane.getComponentAt( i );
			comp.setVisible(false);
		}
    }

	/**
	 *  add Tab to the table, ordered by its name. Here Icon is just a place 
	 *     holder and is ignored
	 */
	public void addTab( String s, Icon i, Component c )
	{
		// A tab with the same name replaces the earlier component.
		_tabs.put( s, c );
	}
	
	/**
	 *  Collect the console components within c, searching nested
	 *     containers
	 */
	protected Vector getConsoleComponents( Component c )
	{
		Vector v = new Vector();
		// When c itself is a console component its children are not searched.
		if (c instanceof ConsoleUIComponent) {
			v.addElement(c);
		} else if (c instanceof Container) {
			Container cnt = (Container) c;
			Component[] comps = cnt.getComponents();
			for (int i=0; i<comps.length; i++) {
				// Console components are collected in container order, and nested containers are
				// searched depth first.
				if (( comps[i] != null ) &&
					(comps[i] instanceof ConsoleUIComponent)) {
					v.addElement(comps[i]);
				} else if (comps[i] instanceof Container) {
					v.addAll(getConsoleComponents((Container) comps[i]));
				}
			}
		}
		return v;
	}

	 /**
	  * This method will be used to paint the content of the physical part of
	  *     TabbedContainer
	  */
	 public void createComponentUI()
	 {
		 JPanel panel = new JPanel();
		 // Creating the pane here switches the container to GUI mode.
		 if( _physicalPane == null )
		 {
		 	initSwingComponents();
		 }
		 panel.add(_physicalPane);

		 super.setLayout(new FlowLayout( FlowLayout.CENTER ));
		 super.add(panel);
	 }
	 
	/**
	 * *******************************************************************
	 * * Methods for implementing ConsoleUIComponent interface for Tabbed
	 * *******************************************************************
	 */
    public ChoiceComponent generateConsoleChoiceComponent()
    {
    	// The choices follow the same sorted order as the table, so choice index i is tab i; the
    	// done choice is last.
    	Vector choicesVector = new Vector(_tabs.keySet());
    	choicesVector.addElement(CONSOLE_DONE_CHOICE);
    	String[] choices = new String[choicesVector.size()];
    	choices = (String[])choicesVector.toArray(choices);
    	ChoiceComponent networkProductChoice = new ChoiceComponent( choices );
    	networkProductChoice.setComponentType(3);
    	networkProductChoice.setMultipleSelection(false);
		networkProductChoice.addChoiceComponentListener(new ChoiceComponentListener()
    	{
			public void choiceComponentStateChanged(ChoiceComponentEvent e)
			{
				_chosenTab = e.getItem();
			}
    	});
		// The first entry is preselected. With no tabs that entry is the done choice and the
		// console loop ends at once.
		networkProductChoice.setSelectedIndex(0);
    	return networkProductChoice;
    }

    public void consoleInteraction()
    {
    	ChoiceComponent networkProductChoice = generateConsoleChoiceComponent();
		// Repeats until the done choice is selected.
		while (
				  !networkProductChoice.getSelectedItem().equals(
						  CONSOLE_DONE_CHOICE ))
		{
				// Display the possible console choices
				networkProductChoice.consoleInteraction();
				
				// Based on the user's choice, consoleInteract with the
				//   the tabbed component (the done choice, last, has none)
				if ( networkProductChoice.getSelectedIndex() < _tabs.size() )
					consoleInteraction( networkProductChoice.getSelectedIndex() );
		}
    }
    
	public void consoleInteraction( int chosenTabIndex )
	{
		Vector consoleComponents = null;
		// Take swing tab index as the chosen tab index
		if ( _isGUISupported ) {
			Component currComp = _physicalPane.getComponentAt( chosenTabIndex );
			consoleComponents = getConsoleComponents(currComp);		
		} else {
			// values() iterates in key order, which matches the console choice indices.
			Component currComp = (Component) _tabs.values().toArray()[ chosenTabIndex ];
			consoleComponents = getConsoleComponents( currComp );					
		}
	
		Enumeration cce = consoleComponents.elements();
		while (cce.hasMoreElements())
		{
			((ConsoleUIComponent )cce.nextElement() ).consoleInteraction();
		}
	}
	
    public JTabbedPane getSwingTabbedPane()
    {
    	return this._physicalPane;
    }
     
    /**
     * Overrides AbstractUIComponent.setVisible(). In GUI mode it shows or
     * hides this component and draws or undraws the selected tab; in
     * console mode it does nothing.
     *
     * @param setVisible Flag to set component's visibility.
     */
    public void setVisible(boolean setVisible)
    {
		// Visibility changes are ignored in console mode.
		if ( !_isGUISupported )
		{
			// Take Console as default
		} else {
	    	super.setVisible (setVisible);
	    	if( setVisible ) {
	    		draw();
	    	} else {
	    		undraw();
	    	}
		}
    }
    
	public Component getShownComponent()
	{
		if ( _isGUISupported ) {
			return _physicalPane.getSelectedComponent();
		} else {
			// In console mode this is the tab last chosen in the choice list.
			return (Component)_tabs.get( _chosenTab );
		}
	}
 
	public void setShownComponent( Component comp )
	{
		try{
			// Selecting a different tab fires the change listener, which redraws it.
			_physicalPane.setSelectedComponent(comp);
		}
		catch (IllegalArgumentException e){
			// comp is not one of the tabs; keep the current selection
		}
	}

}
