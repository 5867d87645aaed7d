package com.installshield.wizardx.panels;

import java.util.Arrays;
import java.util.Vector;

/**
 * A field whose value is chosen among its items: the value is the values of the selected items,
 * and setting a value selects exactly the items with those values.
 */
public class ChoiceInputField extends GenericInputField
{
    private Vector choices = new Vector();

    public void addChoice( ChoiceItem choice )
    {
        choices.addElement( choice );
    }

    public ChoiceItem[] getChoices()
    {
        ChoiceItem[] c = new ChoiceItem[choices.size()];
        choices.copyInto( c );
        return c;
    }

    public String[] getValue()
    {
        Vector selected = new Vector();
        for ( int i = 0; i < choices.size(); i++ )
        {
            ChoiceItem item = (ChoiceItem)choices.elementAt( i );
            if ( item.isSelected() )
            {
                selected.addElement( item.getValue() );
            }
        }
        String[] v = new String[selected.size()];
        selected.copyInto( v );
        return v;
    }

    public void setValue( String[] value )
    {
        for ( int i = 0; i < choices.size(); i++ )
        {
            ChoiceItem item = (ChoiceItem)choices.elementAt( i );
            item.setSelected( Arrays.asList( value ).contains( item.getValue() ) );
        }
    }
}
