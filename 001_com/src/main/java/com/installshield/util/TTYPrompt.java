package com.installshield.util;

/**
 * A question for the console, asked through TTYDisplay.prompt or TTYDisplay.promptInt: its text,
 * an optional description printed above it, an optional list of options, the default answer
 * (taken on empty input and at end of input) and, for numbers, the legal range.
 */
public class TTYPrompt
{
    private String text = "";
    private String description = "";
    private String[] options = null;
    private String defaultValue = null;
    private boolean ignoreCase = false;
    private boolean promptForOptionIndex = false;
    private boolean minSet = false;
    private int minLegalValue = 0;
    private boolean maxSet = false;
    private int maxLegalValue = 0;

    public TTYPrompt()
    {
    }

    /**
     * The question itself; the default answer is shown after it in brackets.
     */
    public void setText(String text)
    {
        this.text = text;
    }

    /**
     * Text printed on its own line(s) before the options and the question.
     */
    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * The legal answers. TTYDisplay.prompt repeats until one of them is entered; with
     * setPromptForOptionIndex(true), TTYDisplay.promptInt lists them numbered from 1.
     */
    public void setOptions(String[] options)
    {
        this.options = options;
    }

    public void setDefaultValue(String defaultValue)
    {
        this.defaultValue = defaultValue;
    }

    /**
     * A numeric default; with option-index prompting it is the one-based option number.
     */
    public void setDefaultValue(int defaultValue)
    {
        this.defaultValue = String.valueOf(defaultValue);
    }

    /**
     * Whether answers are compared with the options ignoring case.
     */
    public void setIgnoreCase(boolean ignoreCase)
    {
        this.ignoreCase = ignoreCase;
    }

    /**
     * With true, the options are listed with numbers and promptInt returns the one-based number
     * of the chosen option.
     */
    public void setPromptForOptionIndex(boolean promptForOptionIndex)
    {
        this.promptForOptionIndex = promptForOptionIndex;
    }

    public void setMinLegalValue(int minLegalValue)
    {
        this.minLegalValue = minLegalValue;
        minSet = true;
    }

    public void setMaxLegalValue(int maxLegalValue)
    {
        this.maxLegalValue = maxLegalValue;
        maxSet = true;
    }

    String getText()
    {
        return text;
    }

    String getDescription()
    {
        return description;
    }

    String[] getOptions()
    {
        return options;
    }

    String getDefaultValue()
    {
        return defaultValue;
    }

    boolean isIgnoreCase()
    {
        return ignoreCase;
    }

    boolean isPromptForOptionIndex()
    {
        return promptForOptionIndex;
    }

    boolean isMinLegalValueSet()
    {
        return minSet;
    }

    int getMinLegalValue()
    {
        return minLegalValue;
    }

    boolean isMaxLegalValueSet()
    {
        return maxSet;
    }

    int getMaxLegalValue()
    {
        return maxLegalValue;
    }
}
