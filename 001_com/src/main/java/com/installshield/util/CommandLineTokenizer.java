package com.installshield.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Splits a line into words separated by blanks. A double quote starts and ends a quoted part,
 * in which blanks belong to the word and "" stands for one quote; so "" alone is an empty word.
 * Backslashes are ordinary characters, which keeps Windows paths intact. createSpaceDelimitedString
 * writes words in this form.
 */
public class CommandLineTokenizer implements Enumeration
{
    private Vector tokens = new Vector();
    private int next = 0;

    public CommandLineTokenizer(String line)
    {
        StringBuffer word = new StringBuffer();
        boolean inWord = false;
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted) {
                if (c == '"') {
                    if (i + 1 < line.length() && line.charAt(i + 1) == '"') {
                        word.append('"');
                        i++;
                    }
                    else {
                        quoted = false;
                    }
                }
                else {
                    word.append(c);
                }
            }
            else if (c == '"') {
                quoted = true;
                inWord = true;
            }
            else if (Character.isWhitespace(c)) {
                if (inWord) {
                    tokens.addElement(word.toString());
                    word.setLength(0);
                    inWord = false;
                }
            }
            else {
                word.append(c);
                inWord = true;
            }
        }
        if (inWord)
            tokens.addElement(word.toString());
    }

    public boolean hasMoreElements()
    {
        return next < tokens.size();
    }

    /**
     * Returns the next word as a String.
     */
    public Object nextElement()
    {
        if (next >= tokens.size())
            throw new NoSuchElementException();
        return tokens.elementAt(next++);
    }

    /**
     * Joins words with single blanks, quoting each word that is empty or holds a blank or a quote.
     */
    public static String createSpaceDelimitedString(String[] words)
    {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < words.length; i++) {
            if (i > 0)
                buf.append(' ');
            String word = words[i] == null ? "" : words[i];
            boolean quote = word.length() == 0 || word.indexOf('"') >= 0;
            for (int j = 0; !quote && j < word.length(); j++)
                quote = Character.isWhitespace(word.charAt(j));
            if (!quote) {
                buf.append(word);
                continue;
            }
            buf.append('"');
            for (int j = 0; j < word.length(); j++) {
                char c = word.charAt(j);
                if (c == '"')
                    buf.append('"');
                buf.append(c);
            }
            buf.append('"');
        }
        return buf.toString();
    }
}
