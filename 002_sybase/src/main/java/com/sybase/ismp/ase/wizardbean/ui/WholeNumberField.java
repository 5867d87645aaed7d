/*
 * Text field meant to hold a whole number. Its document keeps only the digits that are typed or
 * pasted and can cap the text length, while setText and getText check the value with an
 * integer-only NumberFormat and beep on failure. The document is created by createDefaultModel
 * during JTextField construction, and it reaches back into the field for the toolkit used to beep
 * and for the length limit.
 */
package com.sybase.ismp.ase.wizardbean.ui;

import java.awt.Toolkit;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class WholeNumberField extends JTextField
{
    private Toolkit      toolkit;
    private NumberFormat integerFormatter;

    public WholeNumberField(String value)
    {
        super();
        toolkit = Toolkit.getDefaultToolkit();
        integerFormatter = NumberFormat.getNumberInstance();
        // parse reads only a leading number, so "12abc" passes while "" or "abc" fail.
        integerFormatter.setParseIntegerOnly(true);
        this.setText(value);
    }

    public WholeNumberField(String value, int numColumns)
    {
        super(numColumns);
        toolkit = Toolkit.getDefaultToolkit();
        integerFormatter = NumberFormat.getNumberInstance();
        integerFormatter.setParseIntegerOnly(true);
        this.setText(value);
    }

    public WholeNumberField(String value, int numColumns, int len)
    {
        super(numColumns);
        toolkit = Toolkit.getDefaultToolkit();
        integerFormatter = NumberFormat.getNumberInstance();
        integerFormatter.setParseIntegerOnly(true);
        // setText runs while length still holds Integer.MAX_VALUE, so the initial value is not
        // held to len.
        this.setText(value);
        this.length = len;
    }

    /**
     * Beeps when the text does not start with a number, for example when it is empty, yet still
     * returns the text unchanged.
     */
    public String getText(){
        try{
            integerFormatter.parse(super.getText());
        }catch(ParseException e){
            toolkit.beep();
        }
        return super.getText();
    }

    public void setText(String value)
    {
        try{
            integerFormatter.parse(value);
            // A value that fails parse is dropped and the old text stays. One that passes still
            // goes through the document's filter, so "12a" is stored as "12" with a beep.
            super.setText(value);
        }catch(ParseException e){
            toolkit.beep();
        }
    }

    public Document createDefaultModel()
    {
        return new WholeNumberDocument(this);
    }

    /**
     * Used for whole numbers
     */
    protected static class WholeNumberDocument extends PlainDocument
    {
        private final WholeNumberField owner;
        
        protected WholeNumberDocument(WholeNumberField wholeNumberField)
        {
            super();
            owner = wholeNumberField;
        }

        public void insertString(int offset,
                                 String str,
                                 AttributeSet a) throws BadLocationException
        {
            // The whole insertion is refused once the existing text is longer than length, or when
            // the digits kept below would take the text past length.
            if(getLength() > owner.length)
            {
                owner.toolkit.beep();
                return;
            }
            char[] source = str.toCharArray();
            char[] result = new char[source.length];
            int j = 0;

            // Non-digits are dropped with one beep each, so "1a2" inserts "12".
            for(int i = 0; i < result.length; i++)
            {
                if(Character.isDigit(source[i]))
                    result[j++] = source[i];
                else
                    owner.toolkit.beep();
            }
            // Example: with length 4 and text "123", inserting "45" gives j = 2, which exceeds 4 -
            // 3 = 1, so nothing is inserted.
            if(j > owner.length - getLength())
            {
                owner.toolkit.beep();
                return;
            }
            super.insertString(offset, new String(result, 0, j), a);
        }
    }

    /**
     * Stays Integer.MAX_VALUE, meaning no limit, unless the three-argument constructor sets it.
     */
    private int length = Integer.MAX_VALUE;
}
