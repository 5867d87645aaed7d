/*
 * Converts in one pass over the input, appending to the out buffer. space() and newLine() look at
 * the buffer's last character, so blanks and line breaks never pile up. A second pass trims each
 * line's right end and joins the lines again. The out field exists only while convertText runs and
 * is cleared at the end, so one instance should not run two conversions at the same time.
 */
package com.installshield.util;

import java.util.Hashtable;

/**
 * Turns an HTML text into plain text for the console: tags are dropped, line breaks, paragraphs,
 * headings, list items and table rows start new lines, runs of blanks become one blank, and
 * character entities are replaced by their characters. The contents of head, title, script and
 * style elements and comments are left out. A text without any tag is returned unchanged.
 */
public class HtmlToTextConverter
{
    /**
     * These tags only end the current line. An opening "li" also starts its new line with "* ".
     */
    private static final String[] BLOCK_TAGS = {
        "div", "ul", "ol", "table", "tr", "blockquote", "pre", "hr", "dl", "dt", "dd", "center",
        "form", "body", "html", "li"
    };

    /**
     * These tags end the line and then add one more break, so paragraphs come out separated by an
     * empty line.
     */
    private static final String[] PARAGRAPH_TAGS = {
        "p", "h1", "h2", "h3", "h4", "h5", "h6"
    };

    /**
     * For an opening tag of these, everything up to its closing tag is skipped, text included.
     */
    private static final String[] SKIPPED_TAGS = {
        "head", "title", "script", "style"
    };

    /**
     * Maps entity names to their text. The lookup is case-sensitive, so "AMP" is not found.
     */
    private static final Hashtable ENTITIES = new Hashtable();

    static {
        String[][] entities = {
            { "amp", "&" }, { "lt", "<" }, { "gt", ">" }, { "quot", "\"" }, { "apos", "'" },
            { "nbsp", " " }, { "copy", "\u00a9" }, { "reg", "\u00ae" }, { "trade", "\u2122" },
            { "mdash", "\u2014" }, { "ndash", "\u2013" }, { "hellip", "\u2026" },
            { "laquo", "\u00ab" }, { "raquo", "\u00bb" }, { "lsquo", "\u2018" },
            { "rsquo", "\u2019" }, { "ldquo", "\u201c" }, { "rdquo", "\u201d" },
            { "bull", "\u2022" }, { "middot", "\u00b7" }
        };
        for (int i = 0; i < entities.length; i++)
            ENTITIES.put(entities[i][0], entities[i][1]);
    }

    private StringBuffer out;

    public HtmlToTextConverter()
    {
    }

    public String convertText(String html)
    {
        // Entities and runs of blanks are left as they are here too: "a &amp;  b" comes back
        // unchanged.
        if (html.indexOf('<') < 0)
            return html;

        out = new StringBuffer();
        int i = 0;
        int length = html.length();
        while (i < length) {
            char c = html.charAt(i);
            // A comment with no "-->" swallows the rest of the input.
            if (c == '<' && html.startsWith("<!--", i)) {
                int end = html.indexOf("-->", i + 4);
                i = end < 0 ? length : end + 3;
            }
            else if (c == '<' && html.indexOf('>', i) > i) {
                int end = html.indexOf('>', i);
                // "<Li class=x>" gives "Li class=x"; tagName then gives "li".
                String tag = html.substring(i + 1, end).trim();
                i = end + 1;
                boolean closing = tag.startsWith("/");
                String name = tagName(closing ? tag.substring(1) : tag);
                if (!closing && contains(SKIPPED_TAGS, name)) {
                    // The search runs on a lower-cased copy, so "</SCRIPT>" ends "script" too.
                    int close = html.toLowerCase().indexOf("</" + name, i);
                    if (close < 0) {
                        i = length;
                    }
                    else {
                        int closeEnd = html.indexOf('>', close);
                        i = closeEnd < 0 ? length : closeEnd + 1;
                    }
                }
                else if (name.equals("br")) {
                    newLine();
                }
                else if (contains(PARAGRAPH_TAGS, name)) {
                    // Example: "<p>a</p><p>b</p>" builds "a\n\n\nb\n\n" in the buffer. The final
                    // pass turns each run of empty lines into one, which gives "a\n\nb".
                    newLine();
                    if (out.length() > 0)
                        out.append('\n');
                }
                else if (contains(BLOCK_TAGS, name)) {
                    newLine();
                    if (name.equals("li") && !closing)
                        out.append("* ");
                }
                else if ((name.equals("td") || name.equals("th")) && !closing) {
                    // Tags not handled above, such as "b" or "a", vanish without a blank:
                    // "x<b>y</b>" gives "xy".
                    space();
                }
            }
            else if (c == '&') {
                // The name runs to the next ';' anywhere later. In "&x y;" the name "x y" is
                // unknown, so the '&' is kept and scanning goes on right after it.
                int semi = html.indexOf(';', i);
                String text = semi > i ? entity(html.substring(i + 1, semi)) : null;
                if (text != null) {
                    // A no-break space goes through space(), so it merges with the blanks around
                    // it.
                    if (text.equals(" "))
                        space();
                    else
                        out.append(text);
                    i = semi + 1;
                }
                else {
                    out.append(c);
                    i++;
                }
            }
            else if (Character.isWhitespace(c)) {
                // Each whitespace character, line breaks included, becomes at most one blank. Only
                // tags produce line breaks.
                space();
                i++;
            }
            else {
                out.append(c);
                i++;
            }
        }

        // Drop blanks at line ends, keep at most one empty line in a row, and trim the ends.
        String[] lines = TTYDisplay.splitLines(out.toString());
        StringBuffer result = new StringBuffer();
        // Counts the empty lines seen since the last line written. Separators go only between
        // written lines, so empty lines at the start and end are dropped.
        int emptyLines = 0;
        for (int l = 0; l < lines.length; l++) {
            String line = TTYDisplay.trimRight(lines[l]);
            if (line.length() == 0) {
                emptyLines++;
                continue;
            }
            if (result.length() > 0)
                result.append(emptyLines > 0 ? "\n\n" : "\n");
            emptyLines = 0;
            result.append(line);
        }
        out = null;
        return result.toString();
    }

    private void space()
    {
        // Adds no blank at the very start, after a blank or after a line break.
        if (out.length() > 0) {
            char last = out.charAt(out.length() - 1);
            if (last != ' ' && last != '\n')
                out.append(' ');
        }
    }

    private void newLine()
    {
        // Trailing blanks are removed first, so lines do not end in a blank.
        while (out.length() > 0 && out.charAt(out.length() - 1) == ' ')
            out.setLength(out.length() - 1);
        // Nothing is added at the start or after an existing break, so adjacent block tags give a
        // single break.
        if (out.length() > 0 && out.charAt(out.length() - 1) != '\n')
            out.append('\n');
    }

    private static String tagName(String tag)
    {
        int end = 0;
        // The name ends at the first character that is not a letter or digit: "br/" gives "br",
        // "h1 class=x" gives "h1", and "!DOCTYPE html" gives "".
        while (end < tag.length() && Character.isLetterOrDigit(tag.charAt(end)))
            end++;
        return tag.substring(0, end).toLowerCase();
    }

    private static boolean contains(String[] names, String name)
    {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name))
                return true;
        }
        return false;
    }

    /**
     * The text of an entity name such as "amp", "#169" or "#xA9"; null if it is unknown.
     */
    private static String entity(String name)
    {
        // "#169" is parsed as decimal and "#xA9" as hexadecimal, both giving 169. A bad number
        // such as "#" or "#xZ", or an invalid code point, throws and gives null, so the '&' stays
        // literal.
        if (name.startsWith("#")) {
            try {
                int code;
                if (name.startsWith("#x") || name.startsWith("#X"))
                    code = Integer.parseInt(name.substring(2), 16);
                else
                    code = Integer.parseInt(name.substring(1));
                return new String(Character.toChars(code));
            }
            catch (RuntimeException e) {
                return null;
            }
        }
        return (String)ENTITIES.get(name);
    }
}
