package com.installshield.beans.editors;

import java.beans.PropertyEditorSupport;

/**
 * The property editor of a property that takes one of a fixed set of values. The set comes from
 * the property descriptor's "enumerationValues" attribute: triples of the label shown, the value
 * stored and an initialization string (unused here), e.g. { "Copy", new Integer(0), "", "Move",
 * new Integer(1), "" }. The labels are the editor's tags; a value outside the set shows as its
 * own text.
 */
public class EnumerationPropertyEditor extends PropertyEditorSupport
{
    private Object[] enumerationValues = new Object[0];

    /**
     * The triples from the descriptor's "enumerationValues" attribute; null means none.
     */
    public void setEnumerationValues(Object[] triples)
    {
        enumerationValues = triples == null ? new Object[0] : triples;
    }

    public String[] getTags()
    {
        String[] tags = new String[enumerationValues.length / 3];
        for (int i = 0; i < tags.length; i++)
            tags[i] = String.valueOf(enumerationValues[i * 3]);
        return tags;
    }

    public String getAsText()
    {
        Object value = getValue();
        for (int i = 0; i + 1 < enumerationValues.length; i += 3) {
            if (enumerationValues[i + 1].equals(value))
                return String.valueOf(enumerationValues[i]);
        }
        return value == null ? "" : value.toString();
    }

    /**
     * Sets the value whose label is text; any other text is refused.
     */
    public void setAsText(String text)
    {
        for (int i = 0; i + 1 < enumerationValues.length; i += 3) {
            if (String.valueOf(enumerationValues[i]).equals(text)) {
                setValue(enumerationValues[i + 1]);
                return;
            }
        }
        throw new IllegalArgumentException(text + " is not one of the choices");
    }
}
