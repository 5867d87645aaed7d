package com.installshield.wizardx.ui;

import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.TTYDisplay;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A choice among a list of options, one or several at a time. createComponentUI shows it as a
 * combo box (COMBO_BOX), a column of check boxes or radio buttons (BUTTONS) or a list (LIST);
 * consoleInteraction shows it as a numbered list on the console. Listeners hear of every change
 * the user makes, not of changes made through the setters.
 * <p>
 * The buttons are placed once, one under the other, when createComponentUI runs; a caller may
 * move one of them afterwards (getComponent) and it stays where it was put.
 */
public class ChoiceComponent extends AbstractUIComponent
{
    public static final int COMBO_BOX = 1;
    public static final int BUTTONS = 2;
    public static final int LIST = 3;

    private static final String BUNDLE = "com.installshield.wizardx.i18n.WizardXResources";

    private String[] options = new String[0];
    private boolean[] selected = new boolean[0];
    private boolean multipleSelection = false;
    private int componentType = BUTTONS;
    private Vector listeners = new Vector();

    // the graphical view, once created
    private AbstractButton[] buttons = null;
    private ButtonGroup buttonGroup = null;
    private JComboBox comboBox = null;
    private JList list = null;
    // true while the view is being set from the selection, so that it reports nothing back
    private boolean updatingView = false;

    public ChoiceComponent()
    {
    }

    public ChoiceComponent( String[] options )
    {
        setOptions( options );
    }

    public ChoiceComponent( String[] options, boolean multipleSelection, int componentType, int[] selectedIndexes )
    {
        setOptions( options );
        setMultipleSelection( multipleSelection );
        setComponentType( componentType );
        setSelectedIndexes( selectedIndexes );
    }

    /** Sets the options; none of them is selected. */
    public void setOptions( String[] options )
    {
        this.options = options == null ? new String[0] : options;
        selected = new boolean[this.options.length];
        updateView();
    }

    public String[] getOptions()
    {
        return options;
    }

    /** Whether several options may be selected at once; when turned off, only the first stays. */
    public void setMultipleSelection( boolean multipleSelection )
    {
        this.multipleSelection = multipleSelection;
        if ( !multipleSelection )
        {
            setSelectedIndex( getSelectedIndex() );
        }
    }

    /** COMBO_BOX, BUTTONS or LIST; takes effect when createComponentUI runs. */
    public void setComponentType( int componentType )
    {
        this.componentType = componentType;
    }

    /** Selects the option at index alone; an index outside the options selects nothing. */
    public void setSelectedIndex( int index )
    {
        selected = new boolean[options.length];
        if ( index >= 0 && index < options.length )
        {
            selected[index] = true;
        }
        updateView();
    }

    /** Selects these options alone; with single selection only the first of them. */
    public void setSelectedIndexes( int[] indexes )
    {
        selected = new boolean[options.length];
        for ( int i = 0; indexes != null && i < indexes.length; i++ )
        {
            if ( indexes[i] >= 0 && indexes[i] < options.length )
            {
                selected[indexes[i]] = true;
                if ( !multipleSelection )
                {
                    break;
                }
            }
        }
        updateView();
    }

    /** The first selected option's index, or -1. */
    public int getSelectedIndex()
    {
        for ( int i = 0; i < selected.length; i++ )
        {
            if ( selected[i] )
            {
                return i;
            }
        }
        return -1;
    }

    private int[] selectedIndexes()
    {
        int count = 0;
        for ( int i = 0; i < selected.length; i++ )
        {
            if ( selected[i] )
            {
                count++;
            }
        }
        int[] indexes = new int[count];
        count = 0;
        for ( int i = 0; i < selected.length; i++ )
        {
            if ( selected[i] )
            {
                indexes[count++] = i;
            }
        }
        return indexes;
    }

    /** The first selected option, or null. */
    public Object getSelectedItem()
    {
        int index = getSelectedIndex();
        return index < 0 ? null : options[index];
    }

    /** The selected options, in option order. */
    public String[] getSelectedItems()
    {
        int[] indexes = selectedIndexes();
        String[] items = new String[indexes.length];
        for ( int i = 0; i < indexes.length; i++ )
        {
            items[i] = options[indexes[i]];
        }
        return items;
    }

    public void addChoiceComponentListener( ChoiceComponentListener listener )
    {
        listeners.addElement( listener );
    }

    /**
     * The button that shows item, once createComponentUI has made the buttons; null for an item
     * that is not an option, and when the choice is not shown as buttons.
     */
    public Component getComponent( String item )
    {
        if ( buttons == null )
        {
            return null;
        }
        for ( int i = 0; i < options.length; i++ )
        {
            if ( options[i].equals( item ) )
            {
                return buttons[i];
            }
        }
        return null;
    }

    /** Builds the graphical view from the options and the current selection. */
    public void createComponentUI()
    {
        removeAll();
        buttons = null;
        buttonGroup = null;
        comboBox = null;
        list = null;
        if ( componentType == COMBO_BOX )
        {
            setLayout( new BorderLayout() );
            comboBox = new JComboBox( options );
            comboBox.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                    if ( !updatingView && comboBox.getSelectedIndex() >= 0 )
                    {
                        userSelected( comboBox.getSelectedIndex(), true );
                    }
                }
            } );
            add( comboBox );
        }
        else if ( componentType == LIST )
        {
            setLayout( new BorderLayout() );
            list = new JList( options );
            list.setSelectionMode( multipleSelection ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
                                                     : ListSelectionModel.SINGLE_SELECTION );
            list.setVisibleRowCount( Math.min( Math.max( options.length, 1 ), 8 ) );
            list.addListSelectionListener( new ListSelectionListener()
            {
                public void valueChanged( ListSelectionEvent e )
                {
                    if ( updatingView || e.getValueIsAdjusting() )
                    {
                        return;
                    }
                    boolean[] now = new boolean[options.length];
                    for ( int i = 0; i < options.length; i++ )
                    {
                        now[i] = list.isSelectedIndex( i );
                    }
                    for ( int i = 0; i < options.length; i++ )
                    {
                        if ( now[i] != selected[i] )
                        {
                            userSelected( i, now[i] );
                        }
                    }
                }
            } );
            add( new JScrollPane( list ) );
        }
        else
        {
            // the buttons keep the places given here, so that a caller can indent one of them
            setLayout( null );
            buttons = new AbstractButton[options.length];
            buttonGroup = multipleSelection ? null : new ButtonGroup();
            int y = 0;
            for ( int i = 0; i < options.length; i++ )
            {
                final int index = i;
                buttons[i] = multipleSelection ? (AbstractButton)new JCheckBox( options[i] )
                                               : (AbstractButton)new JRadioButton( options[i] );
                buttons[i].setOpaque( false );
                if ( buttonGroup != null )
                {
                    buttonGroup.add( buttons[i] );
                }
                buttons[i].addActionListener( new ActionListener()
                {
                    public void actionPerformed( ActionEvent e )
                    {
                        if ( !updatingView && buttons[index].isSelected() != selected[index] )
                        {
                            userSelected( index, buttons[index].isSelected() );
                        }
                    }
                } );
                Dimension size = buttons[i].getPreferredSize();
                buttons[i].setBounds( 0, y, size.width, size.height );
                y += size.height;
                add( buttons[i] );
            }
        }
        updateView();
    }

    /** With the buttons placed by hand, the preferred size is the room they take. */
    public Dimension getPreferredSize()
    {
        if ( getLayout() != null )
        {
            return super.getPreferredSize();
        }
        int width = 0;
        int height = 0;
        Component[] children = getComponents();
        for ( int i = 0; i < children.length; i++ )
        {
            width = Math.max( width, children[i].getX() + children[i].getWidth() );
            height = Math.max( height, children[i].getY() + children[i].getHeight() );
        }
        return new Dimension( width, height );
    }

    public Dimension getMinimumSize()
    {
        return getLayout() != null ? super.getMinimumSize() : getPreferredSize();
    }

    /**
     * Shows the options numbered on the console and reads the user's choice: with multiple
     * selection the user turns options on and off one number at a time until entering 0; otherwise
     * the user enters the number of the one option wanted.
     */
    public void consoleInteraction()
    {
        TTYDisplay tty = getTTYDisplay();
        if ( options.length == 0 )
        {
            return;
        }
        if ( !multipleSelection )
        {
            tty.printLine( LocalizedStringResolver.resolve( BUNDLE, "ChoiceComponent.caption" ) );
        }
        while ( true )
        {
            tty.printLine();
            for ( int i = 0; i < options.length; i++ )
            {
                tty.printLine( "  " + ( i + 1 ) + ". [" + ( selected[i] ? "x" : " " ) + "] " + options[i] );
            }
            tty.printLine();
            String answer;
            if ( multipleSelection )
            {
                answer = tty.prompt( LocalizedStringResolver.resolve( BUNDLE, "ChoiceComponent.multiplePrompt" ), "0" );
            }
            else
            {
                int current = getSelectedIndex();
                answer = tty.prompt( LocalizedStringResolver.resolve( BUNDLE, "ChoiceComponent.singlePrompt" ),
                                     String.valueOf( current < 0 ? 1 : current + 1 ) );
            }
            int number = -1;
            try
            {
                number = Integer.parseInt( answer.trim() );
            }
            catch ( NumberFormatException e )
            {
            }
            if ( multipleSelection && number == 0 )
            {
                return;
            }
            if ( number < 1 || number > options.length )
            {
                tty.printLine( LocalizedStringResolver.resolve( "com.installshield.wizard.i18n.WizardResources",
                                                                "ConsoleWizardUI.invalidMsg" ) );
                continue;
            }
            if ( multipleSelection )
            {
                userSelected( number - 1, !selected[number - 1] );
            }
            else
            {
                userSelected( number - 1, true );
                return;
            }
        }
    }

    /** The user selected or deselected the option at index: the selection follows and listeners hear. */
    private void userSelected( int index, boolean isSelected )
    {
        if ( multipleSelection )
        {
            selected[index] = isSelected;
        }
        else if ( isSelected )
        {
            selected = new boolean[options.length];
            selected[index] = true;
        }
        updateView();
        ChoiceComponentEvent event = new ChoiceComponentEvent( this, options[index], index, isSelected );
        Vector current = (Vector)listeners.clone();
        for ( int i = 0; i < current.size(); i++ )
        {
            ( (ChoiceComponentListener)current.elementAt( i ) ).choiceComponentStateChanged( event );
        }
    }

    /** Sets the graphical view, if there is one, from the selection. */
    private void updateView()
    {
        if ( buttons == null && comboBox == null && list == null )
        {
            return;
        }
        updatingView = true;
        try
        {
            if ( buttons != null )
            {
                if ( buttonGroup != null && getSelectedIndex() < 0 )
                {
                    // a radio button of a group cannot be turned off on its own
                    buttonGroup.clearSelection();
                }
                for ( int i = 0; i < buttons.length && i < selected.length; i++ )
                {
                    buttons[i].setSelected( selected[i] );
                }
            }
            else if ( comboBox != null )
            {
                comboBox.setSelectedIndex( getSelectedIndex() );
            }
            else
            {
                list.setSelectedIndices( selectedIndexes() );
            }
        }
        finally
        {
            updatingView = false;
        }
    }
}
