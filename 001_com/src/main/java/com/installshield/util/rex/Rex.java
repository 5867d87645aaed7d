package com.installshield.util.rex;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Regular expressions in the installer's dialect. A pattern must match the whole text. Text in
 * double quotes is literal, so root + "\".\"[0-9]+" matches "autoexec.12"; outside quotes the
 * usual operators apply: '.' any character, '*', '+', '?' and {n,m} repetition, [..] classes,
 * '|' alternatives, (..) groups and '\' to take the next character literally.
 */
public class Rex
{
    private Rex()
    {
    }

    public static boolean matches(String text, String pattern) throws RegExprSyntaxException
    {
        try {
            return Pattern.compile(translate(pattern)).matcher(text).matches();
        }
        catch (PatternSyntaxException e) {
            throw new RegExprSyntaxException(e.getMessage());
        }
    }

    /**
     * Rewrites a pattern of this dialect as a java.util.regex pattern.
     */
    private static String translate(String pattern) throws RegExprSyntaxException
    {
        StringBuffer buf = new StringBuffer();
        boolean inClass = false;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c == '\\') {
                if (i + 1 >= pattern.length())
                    throw new RegExprSyntaxException("pattern ends with '\\': " + pattern);
                buf.append(c).append(pattern.charAt(++i));
            }
            else if (inClass) {
                if (c == ']')
                    inClass = false;
                buf.append(c);
            }
            else if (c == '[') {
                inClass = true;
                buf.append(c);
                // A ']' right after '[' or '[^' belongs to the class.
                if (i + 1 < pattern.length() && pattern.charAt(i + 1) == '^')
                    buf.append(pattern.charAt(++i));
                if (i + 1 < pattern.length() && pattern.charAt(i + 1) == ']') {
                    buf.append("\\]");
                    i++;
                }
            }
            else if (c == '"') {
                int end = pattern.indexOf('"', i + 1);
                if (end < 0)
                    throw new RegExprSyntaxException("unterminated quoted text: " + pattern);
                String literal = pattern.substring(i + 1, end);
                if (literal.length() > 0)
                    buf.append(Pattern.quote(literal));
                i = end;
            }
            else {
                buf.append(c);
            }
        }
        if (inClass)
            throw new RegExprSyntaxException("unterminated character class: " + pattern);
        return buf.toString();
    }
}
