package com.installshield.util;

import java.io.BufferedReader;
import java.io.Console;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Console input and output for the console wizard. Text goes to System.out, wrapped at 79
 * columns and indented by the base indent; answers are read line by line from System.in through
 * one reader shared by every display, so no display loses input that another has buffered. At
 * end of input a prompt throws EndOfInputException, as no answer can come any more.
 */
public class TTYDisplay
{
    private static final int LINE_WIDTH = 79;

    private static BufferedReader reader = null;

    /**
     * Whether the cursor is at the start of a line; all displays write to the same System.out.
     */
    private static boolean atLineStart = true;

    private int baseIndent = 0;

    public TTYDisplay()
    {
    }

    /**
     * Prints a long text on the console with a fresh display.
     */
    public static void pageText(String text)
    {
        new TTYDisplay().printPage(text);
    }

    public int getBaseIndent()
    {
        return baseIndent;
    }

    /**
     * Sets the number of spaces in front of every line printed from now on.
     */
    public void setBaseIndent(int baseIndent)
    {
        this.baseIndent = baseIndent;
    }

    /**
     * Prints text without ending the line; at the start of a line the base indent comes first.
     */
    public void print(String text)
    {
        if (text == null || text.length() == 0)
            return;
        StringBuffer buf = new StringBuffer();
        if (atLineStart)
            appendSpaces(buf, baseIndent);
        buf.append(text);
        System.out.print(buf.toString());
        System.out.flush();
        atLineStart = text.endsWith("\n");
    }

    /**
     * Ends the current line, or prints an empty line when the cursor is already at a line start.
     */
    public void printLine()
    {
        System.out.println();
        System.out.flush();
        atLineStart = true;
    }

    /**
     * Prints text on lines of its own, wrapped at the console width and indented by the base
     * indent. Text left on the current line by print is ended first.
     */
    public void printLine(String text)
    {
        endPartialLine();
        String[] lines = wrap(text == null ? "" : text, LINE_WIDTH - baseIndent);
        if (lines.length == 0)
            lines = new String[] { "" };
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].length() > 0)
                appendSpaces(buf, baseIndent);
            buf.append(lines[i]);
            buf.append(System.getProperty("line.separator"));
        }
        System.out.print(buf.toString());
        System.out.flush();
        atLineStart = true;
    }

    /**
     * Prints a line of dashes across the console from the base indent.
     */
    public void printHRule()
    {
        endPartialLine();
        StringBuffer buf = new StringBuffer();
        appendSpaces(buf, baseIndent);
        for (int i = baseIndent; i < LINE_WIDTH; i++)
            buf.append('-');
        printRaw(buf.toString());
    }

    /**
     * Prints a long text, such as a license, wrapped at the console width.
     */
    public void printPage(String text)
    {
        printLine(text);
    }

    /**
     * Prints the rows of a table in aligned columns, indented by the base indent and the table's
     * own indent.
     */
    public void printTable(TTYTable table)
    {
        endPartialLine();
        String[] lines = table.format(LINE_WIDTH - baseIndent);
        for (int i = 0; i < lines.length; i++) {
            StringBuffer buf = new StringBuffer();
            if (lines[i].length() > 0)
                appendSpaces(buf, baseIndent);
            buf.append(lines[i]);
            printRaw(buf.toString());
        }
    }

    /**
     * Asks for a line of text. The default is shown in brackets and returned for an empty answer;
     * other answers are returned without surrounding blanks.
     */
    public String prompt(String text, String defaultValue)
    {
        showPrompt(text, defaultValue);
        String line = readLine();
        if (line.trim().length() == 0)
            return defaultValue == null ? "" : defaultValue;
        return line.trim();
    }

    /**
     * Asks the question of a TTYPrompt and returns the answer. With options, the question is
     * repeated until one of them is entered, with a message naming them after a wrong answer,
     * and the option itself is returned. An empty answer gives the default value.
     */
    public String prompt(TTYPrompt prompt)
    {
        printDescription(prompt);
        String[] options = prompt.getOptions();
        if (options != null && prompt.isPromptForOptionIndex())
            return options[readInt(prompt) - 1];

        String defaultValue = prompt.getDefaultValue();
        while (true) {
            showPrompt(prompt.getText(), defaultValue);
            String answer = readLine().trim();
            if (answer.length() == 0 && defaultValue != null)
                return defaultValue;
            if (options == null)
                return answer;
            for (int i = 0; i < options.length; i++) {
                if (prompt.isIgnoreCase() ? options[i].equalsIgnoreCase(answer) : options[i].equals(answer))
                    return options[i];
            }
            StringBuffer msg = new StringBuffer("Please enter one of: ");
            for (int i = 0; i < options.length; i++) {
                if (i > 0)
                    msg.append(", ");
                msg.append(options[i]);
            }
            printLine(msg.toString());
        }
    }

    /**
     * Asks for a whole number within the prompt's legal values. With option-index prompting the
     * options are listed numbered from 1 and the chosen number is returned. An empty answer gives
     * the default value.
     */
    public int promptInt(TTYPrompt prompt)
    {
        printDescription(prompt);
        return readInt(prompt);
    }

    /**
     * Asks for a whole number from min to max, with the given default.
     */
    public int promptInt(String text, int defaultValue, int min, int max)
    {
        TTYPrompt prompt = new TTYPrompt();
        prompt.setText(text);
        prompt.setDefaultValue(defaultValue);
        prompt.setMinLegalValue(min);
        prompt.setMaxLegalValue(max);
        return promptInt(prompt);
    }

    /**
     * Asks for a password. The text is printed as given, without the base indent; on a terminal
     * the answer is not echoed.
     */
    public String promptPassword(String text)
    {
        endPartialLine();
        Console console = System.console();
        if (console != null) {
            char[] password = console.readPassword("%s ", new Object[] { text });
            atLineStart = true;
            if (password == null)
                throw new EndOfInputException();
            return new String(password);
        }
        System.out.print(text + " ");
        System.out.flush();
        atLineStart = false;
        return readLine();
    }

    private int readInt(TTYPrompt prompt)
    {
        String[] options = prompt.getOptions();
        boolean byIndex = options != null && prompt.isPromptForOptionIndex();
        boolean minSet = prompt.isMinLegalValueSet();
        int min = prompt.getMinLegalValue();
        boolean maxSet = prompt.isMaxLegalValueSet();
        int max = prompt.getMaxLegalValue();
        if (byIndex) {
            minSet = maxSet = true;
            min = 1;
            max = options.length;
            for (int i = 0; i < options.length; i++)
                printIndented((i + 1) + ". " + options[i]);
        }

        String defaultValue = prompt.getDefaultValue();
        while (true) {
            showPrompt(prompt.getText(), defaultValue);
            String answer = readLine().trim();
            if (answer.length() == 0 && defaultValue != null) {
                try {
                    return Integer.parseInt(defaultValue.trim());
                }
                catch (NumberFormatException e) {
                }
            }
            else {
                try {
                    int value = Integer.parseInt(answer);
                    if ((!minSet || value >= min) && (!maxSet || value <= max))
                        return value;
                }
                catch (NumberFormatException e) {
                }
            }

            if (minSet && maxSet)
                printLine("Please enter a number from " + min + " to " + max + ".");
            else if (minSet)
                printLine("Please enter a number of at least " + min + ".");
            else if (maxSet)
                printLine("Please enter a number of at most " + max + ".");
            else
                printLine("Please enter a whole number.");
        }
    }

    private void printDescription(TTYPrompt prompt)
    {
        if (!isEmpty(prompt.getDescription()))
            printLine(prompt.getDescription());
    }

    /**
     * Prints text two columns further in than the base indent.
     */
    private void printIndented(String text)
    {
        int saved = baseIndent;
        baseIndent = saved + 2;
        try {
            printLine(text);
        }
        finally {
            baseIndent = saved;
        }
    }

    /**
     * Prints the question, wrapped, with the default in brackets, and leaves the cursor after
     * it on the last line.
     */
    private void showPrompt(String text, String defaultValue)
    {
        endPartialLine();
        String full = text == null ? "" : text.trim();
        if (!isEmpty(defaultValue))
            full = (full.length() > 0 ? full + " " : "") + "[" + defaultValue + "]";
        String[] lines = wrap(full, LINE_WIDTH - baseIndent - 1);
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            appendSpaces(buf, baseIndent);
            buf.append(lines[i]);
            if (i < lines.length - 1)
                buf.append(System.getProperty("line.separator"));
        }
        if (lines.length > 0)
            buf.append(' ');
        System.out.print(buf.toString());
        System.out.flush();
        atLineStart = buf.length() == 0;
    }

    /**
     * Reads one answer. The user's Enter ends the prompt line; at end of input the line is ended
     * here and EndOfInputException is thrown.
     */
    private static String readLine()
    {
        String line = null;
        synchronized (TTYDisplay.class) {
            if (reader == null)
                reader = new BufferedReader(new InputStreamReader(System.in));
            try {
                line = reader.readLine();
            }
            catch (IOException e) {
                line = null;
            }
        }
        if (line == null && !atLineStart)
            System.out.println();
        atLineStart = true;
        if (line == null)
            throw new EndOfInputException();
        return line;
    }

    private static void endPartialLine()
    {
        if (!atLineStart) {
            System.out.println();
            atLineStart = true;
        }
    }

    private static void printRaw(String line)
    {
        System.out.println(line);
        System.out.flush();
        atLineStart = true;
    }

    private static boolean isEmpty(String s)
    {
        return s == null || s.length() == 0;
    }

    static void appendSpaces(StringBuffer buf, int count)
    {
        for (int i = 0; i < count; i++)
            buf.append(' ');
    }

    static String trimRight(String s)
    {
        int end = s.length();
        while (end > 0 && Character.isWhitespace(s.charAt(end - 1)))
            end--;
        return s.substring(0, end);
    }

    /**
     * Splits text at its line breaks (\n, \r\n or \r).
     */
    static String[] splitLines(String text)
    {
        Vector lines = new Vector();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n' || c == '\r') {
                lines.addElement(text.substring(start, i));
                if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n')
                    i++;
                start = i + 1;
            }
        }
        lines.addElement(text.substring(start));
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * Breaks text into lines of at most width characters, at blanks where possible. Line breaks
     * in the text are kept, and so are blanks at the start of a line.
     */
    static String[] wrap(String text, int width)
    {
        if (width < 1)
            width = 1;
        Vector out = new Vector();
        String[] lines = splitLines(text);
        for (int l = 0; l < lines.length; l++) {
            String rest = trimRight(lines[l]);
            if (rest.length() == 0) {
                out.addElement("");
                continue;
            }
            while (rest.length() > width) {
                int start = 0;
                while (start < rest.length() && rest.charAt(start) == ' ')
                    start++;
                int pos = rest.lastIndexOf(' ', width);
                String piece;
                if (pos > start) {
                    piece = rest.substring(0, pos);
                    rest = rest.substring(pos + 1);
                }
                else {
                    piece = rest.substring(0, width);
                    rest = rest.substring(width);
                }
                out.addElement(trimRight(piece));
                int skip = 0;
                while (skip < rest.length() && rest.charAt(skip) == ' ')
                    skip++;
                rest = rest.substring(skip);
            }
            if (rest.length() > 0)
                out.addElement(rest);
        }
        String[] result = new String[out.size()];
        out.copyInto(result);
        return result;
    }

    /**
     * Thrown by a prompt when the input has ended (the user's end-of-file, or an answer file that
     * is used up), as no answer can come any more.
     */
    public static class EndOfInputException extends RuntimeException
    {
        public EndOfInputException()
        {
            super("end of input");
        }
    }
}
