package com.installshield.beans.editors;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyEditorSupport;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The property editor of String[] properties. As text the values are written separated by
 * commas, the form that -W options and the wizard definition use; its custom editor shows one
 * value a line, and every change there sets the editor's value (empty lines are left out).
 */
public class StringArrayEditor extends PropertyEditorSupport
{
    public String getAsText()
    {
        String[] values = (String[])getValue();
        if (values == null)
            return "";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < values.length; i++) {
            if (i > 0)
                sb.append(',');
            sb.append(values[i]);
        }
        return sb.toString();
    }

    /**
     * "a, b,c" gives {"a", "b", "c"}.
     */
    public void setAsText(String text)
    {
        setValue(split(text, ","));
    }

    public boolean supportsCustomEditor()
    {
        return true;
    }

    public Component getCustomEditor()
    {
        final JTextArea area = new JTextArea(8, 30);
        String[] values = (String[])getValue();
        if (values != null) {
            for (int i = 0; i < values.length; i++)
                area.append(values[i] + "\n");
        }
        area.getDocument().addDocumentListener(new DocumentListener()
        {
            public void insertUpdate(DocumentEvent e)
            {
                setValue(split(area.getText(), "\n"));
            }

            public void removeUpdate(DocumentEvent e)
            {
                setValue(split(area.getText(), "\n"));
            }

            public void changedUpdate(DocumentEvent e)
            {
            }
        });
        JPanel panel = new JPanel(new BorderLayout(0, 5));
        panel.add(new JLabel("One value a line:"), BorderLayout.NORTH);
        panel.add(new JScrollPane(area), BorderLayout.CENTER);
        return panel;
    }

    private static String[] split(String text, String separator)
    {
        Vector items = new Vector();
        for (StringTokenizer t = new StringTokenizer(text == null ? "" : text, separator); t.hasMoreTokens();) {
            String s = t.nextToken().trim();
            if (s.length() > 0)
                items.addElement(s);
        }
        String[] a = new String[items.size()];
        items.copyInto(a);
        return a;
    }
}
