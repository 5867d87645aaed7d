/*
 * Holds an ordered list of input fields and turns them into options-template entries, one per
 * field. Each entry names its field by the panel's bean id and the field's name. The console and
 * Swing views read the same list through getInputFields and write answers back into the fields, so
 * the fields hold the values the template reports.
 */
package com.installshield.wizardx.panels;

import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.WizardPanel;

import java.util.Vector;

/**
 * A panel that asks for the values of its input fields (text fields and choices). In an options
 * file each field is a line -W panelId.fieldName="value".
 */
public class GenericUserInputPanel extends WizardPanel
{
    /**
     * Fields are kept in the order they were added, which is also the order of the template
     * entries and of the views.
     */
    private Vector inputFields = new Vector();

    public void addInputField( GenericInputField field )
    {
        inputFields.addElement( field );
    }

    public GenericInputField[] getInputFields()
    {
        GenericInputField[] f = new GenericInputField[inputFields.size()];
        inputFields.copyInto( f );
        return f;
    }

    /** The field with this name; null if there is none. */
    public GenericInputField getInputField( String name )
    {
        // Linear search by exact name; if two fields share a name, the first one added is
        // returned.
        for ( int i = 0; i < inputFields.size(); i++ )
        {
            GenericInputField field = (GenericInputField)inputFields.elementAt( i );
            if ( field.getName().equals( name ) )
            {
                return field;
            }
        }
        return null;
    }

    /** One entry per field with its current value; a choice field lists its values. */
    public OptionsTemplateEntry[] getOptionsTemplateEntries( int templateType )
    {
        OptionsTemplateEntry[] entries = new OptionsTemplateEntry[inputFields.size()];
        for ( int i = 0; i < entries.length; i++ )
        {
            GenericInputField field = (GenericInputField)inputFields.elementAt( i );
            String caption = resolveString( field.getCaption() );
            StringBuffer doc = new StringBuffer();
            // Only choice fields get an enum doc of value:caption pairs; a text field's doc stays
            // empty.
            if ( field instanceof ChoiceInputField )
            {
                doc.append( "<enum>" );
                ChoiceItem[] choices = ( (ChoiceInputField)field ).getChoices();
                for ( int c = 0; c < choices.length; c++ )
                {
                    doc.append( "<value>" ).append( escape( choices[c].getValue() + ":" + resolveString( choices[c].getCaption() ) ) )
                       .append( "</value>" );
                }
                doc.append( "</enum>" );
            }
            StringBuffer value = new StringBuffer();
            String[] v = field.getValue();
            // Values are joined with commas: values a and b give the line -W id.field="a,b", and a
            // field with no values gives ="".
            for ( int j = 0; j < v.length; j++ )
            {
                value.append( j > 0 ? "," : "" ).append( v[j] );
            }
            entries[i] = new OptionsTemplateEntry( caption, doc.toString(),
                                                   "-W " + getBeanId() + "." + field.getName() + "=\"" + value + "\"" );
        }
        return entries;
    }

    private static String escape( String s )
    {
        // The & is replaced before the <, because replacing < first would turn the & of each &lt;
        // into &amp;; for example, a<b&c becomes a&lt;b&amp;c.
        return s.replaceAll( "&", "&amp;" ).replaceAll( "<", "&lt;" );
    }
}
