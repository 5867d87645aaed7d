package com.sybase.ismp.ase.wizardbean.ui;

import com.installshield.wizardx.ui.AbstractUIComponent;
import com.installshield.wizardx.ui.ConsoleUIComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * A two-column grid with labels in column 0 and fields in column 1, one row per GenericInputLine,
 * in insertion order.
 */
public class MultiLabelFieldForm extends AbstractUIComponent implements ConsoleUIComponent
{
    protected Vector _formLines = null;
    public static final String CONTENTS_LABEL_KEY = "Label";
    public static final String CONTENTS_FIELD_KEY = "Field";
        
    /**
     * A Form for viewing a list of Strings, and editing them (as user input).
     */
    public MultiLabelFieldForm()
    {
        _formLines = new Vector();
    }
    
    public MultiLabelFieldForm(String[] lines)
    {
        this();
        
        for(int i = 0 ; i < lines.length; i ++)
        {
            this.addFormLine(lines[i]);
        }
    }
    
    /**
     * The lines are copied into a new Vector. Their UI is built later, in createComponentUI.
     */
    public MultiLabelFieldForm(GenericInputLine[] lines)
    {
        this._formLines = new Vector(Arrays.asList(lines));
    }
    
    /**
     * Adds a line to the form.
     * @param line The line to add
     */
    public void addFormLine(GenericInputLine line)
    {
        _formLines.addElement(line);
    }
    
    /**
     * Adds a line with the given label and an empty text field to the form.
     * @param labelText The label of the new line.
     */
    public void addFormLine(String labelText)
    {
        // A fit-to-default width with an empty default gives a JTextField sized to empty text.
        this.addFormLine(new GenericInputLine(labelText, "", GenericInputLine.FIELD_SIZE_FIT_TO_DEFAULT));
    }
    
    /**
     * Creates the UI elements.
     */
    public void createComponentUI()
    {
        //Layout internals.
        super.setLayout(new GridBagLayout());
        // locX stays 0 and only locY advances, so each line takes its own row.
        int locX = 0;
        int locY = 0;

        //Cycle through each pair of user queries and add them to the faceplate to be rendered.
        for(int x = 0; x < this._formLines.size(); x++)
        {
            ((GenericInputLine)_formLines.elementAt(x)).createComponentUI();
            
            GridBagConstraints c = new GridBagConstraints();
            c.gridx = locX;
            c.gridy = locY;
            // Two pixels on each side leave a 4-pixel gap between the label and the field.
            c.insets = new Insets(0, 0, 0, 2);
            c.anchor = GridBagConstraints.WEST;
            // Adding the label here moves it out of the GenericInputLine panel, because an AWT
            // component has only one parent. The same happens to the field below.
            super.add(((GenericInputLine)_formLines.elementAt(x)).getLabel(), c);

            c = new GridBagConstraints();
            c.gridx = locX + 1;
            // The post-increment puts the next line on the following row.
            c.gridy = locY++;
            c.insets = new Insets(0, 2, 0, 0);
            c.anchor = GridBagConstraints.WEST;
            super.add(((GenericInputLine)_formLines.elementAt(x)).getField(), c);
        }
    }
    
    /**
     * Creates command-line interaction for each line of the form.
     */
    public void consoleInteraction()
    {
        for(int x = 0; x < this._formLines.size(); x++)
        {
            ((GenericInputLine)_formLines.elementAt(x)).consoleInteraction();
        }
    }
    
    public void clearForm()
    {
        for(int i = 0; i < _formLines.size(); i ++)
        {
            ((GenericInputLine)_formLines.elementAt(i)).clearLine();
        }
    }
    
    /**
     * Pulls the form's data into a Properties array, one entry per line,
     * holding the label under CONTENTS_LABEL_KEY and the input under CONTENTS_FIELD_KEY.
     * @return the form's contents.
     */
    public Properties[] getFormContents()
    {
        Properties[] rval = new Properties[this._formLines.size()];
        
        for(int i = 0 ; i < this._formLines.size() ; i ++)
        {
            rval[i] = new Properties();
            String label = ((GenericInputLine)_formLines.elementAt(i)).getLabelText();
            String field = ((GenericInputLine)_formLines.elementAt(i)).getInputText();
            
            // Null values become "" so every entry holds both keys as strings.
            if(field == null)
            {
                field = "";
            }

            if(label == null)
            {
                label = "";
            }
            
            rval[i].put(CONTENTS_LABEL_KEY, label);
            rval[i].put(CONTENTS_FIELD_KEY, field);
        }
        
        return rval;
    }
    
    /**
     * Fills the form with the information contained within the contents parameter, if 
     * the labels in the contents array match with the labels in the user form.
     * @param contents the user information to fill the form with
     */
    public void fillForm(Properties[] contents)
    {
        for(int i = 0 ; i < contents.length ; i ++)
        {
            for(int x = 0 ; x < this._formLines.size() ; x ++)
            {
                // Every line whose label matches is filled, not just the first. An entry without
                // CONTENTS_LABEL_KEY throws NullPointerException.
                if(contents[i].get(CONTENTS_LABEL_KEY).equals(((GenericInputLine)_formLines.elementAt(x)).getLabel().getText()))
                {
                    ((GenericInputLine)_formLines.elementAt(x)).setInputText((String)contents[i].get(CONTENTS_FIELD_KEY));
                }
            }
        }       
    }
    
    public void setFormContents(GenericInputLine[] formLines)
    {
        // This replaces the lines but does not rebuild an already-created UI.
        _formLines = new Vector(Arrays.asList(formLines));
    }
    
    public String getValue(String fieldLabel)
    {
        String rval = null;
        
        for(int i = 0; i < this._formLines.size(); i ++)
        {
            // The first line whose label text equals fieldLabel wins. The method returns null when
            // no label matches.
            if(((GenericInputLine)this._formLines.elementAt(i))._labelText.equals(fieldLabel) == true)
            {
                rval = ((GenericInputLine)this._formLines.elementAt(i)).getInputText();
                break;
            }
        }
        
        return rval;
    }
    
    /**
     * Tests whether all lines of the form are empty.
     * @return true if every field is empty, false otherwise.
     */
    public boolean isFormEmpty()
    {
        boolean isEmpty = true;
        Enumeration elem = _formLines.elements();

        while(elem.hasMoreElements())
        {
            // &= checks every line without stopping early. A line whose getInputText returns null
            // throws NullPointerException.
            isEmpty &= (((GenericInputLine)elem.nextElement()).getInputText().length() == 0);
        }
        
        return isEmpty;
    }

    /**
     * Tests if any lines are empty or all of them are filled
     * @return true if at least one field is empty, false otherwise.
     */
    public boolean isFormIncomplete()
    {
        boolean returnValue = false;
        Enumeration elem = _formLines.elements();
        
        while(elem.hasMoreElements())
        {
            // This stops at the first empty line. An empty form has no lines to check and counts
            // as complete.
            if(((GenericInputLine)elem.nextElement()).getInputText().length() == 0)
            {
                returnValue = true;
                
                break;
            }
        }
        
        return returnValue;
    }
}
