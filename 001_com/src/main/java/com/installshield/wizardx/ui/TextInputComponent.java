package com.installshield.wizardx.ui;

import javax.swing.JTextField;

/**
 * A one-line text input: a text field in the graphical view, a prompt on the console. The text
 * given at construction is its starting value and the console prompt's default. A part that is
 * not editable only shows its text.
 */
public class TextInputComponent extends AbstractUIComponent implements ConsoleUIComponent
{
    private String text;
    private boolean editable;
    private JTextField textField = null;

    public TextInputComponent( String text, boolean editable )
    {
        this.text = text == null ? "" : text;
        this.editable = editable;
    }

    public void createComponentUI()
    {
        removeAll();
        textField = new JTextField( text );
        textField.setEditable( editable );
        add( textField );
    }

    /**
     * Asks for the text on the console, with the current text as the default; a part that is not
     * editable prints its text instead.
     */
    public void consoleInteraction()
    {
        if ( editable )
        {
            setText( getTTYDisplay().prompt( "", getText() ) );
        }
        else
        {
            getTTYDisplay().printLine( getText() );
        }
    }

    public String getText()
    {
        return textField != null ? textField.getText() : text;
    }

    public void setText( String text )
    {
        this.text = text == null ? "" : text;
        if ( textField != null )
        {
            textField.setText( this.text );
        }
    }
}
