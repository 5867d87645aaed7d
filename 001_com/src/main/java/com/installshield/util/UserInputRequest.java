package com.installshield.util;

/**
 * A question a bean puts to the user through WizardUI.userInputRequested: a title, a message, a
 * type, the answers to choose from and the default answer. The user interface that asks the
 * question stores the chosen answer with setResponse; until then the response is the default.
 */
public class UserInputRequest
{
    private String title;
    private String message;
    private int type;
    private String[] options;
    private String defaultOption;
    private Object response = null;

    public UserInputRequest(String title, String message, int type, String[] options, String defaultOption)
    {
        this.title = title;
        this.message = message;
        this.type = type;
        this.options = options;
        this.defaultOption = defaultOption;
    }

    public String getTitle()
    {
        return title;
    }

    public String getMessage()
    {
        return message;
    }

    /**
     * The kind of question as the asking bean gives it, e.g. 2 or 4 for the installer's yes/no
     * questions.
     */
    public int getType()
    {
        return type;
    }

    public String[] getOptions()
    {
        return options;
    }

    public String getDefaultOption()
    {
        return defaultOption;
    }

    /**
     * The chosen answer (one of the options), or the default answer when none was stored.
     */
    public Object getResponse()
    {
        return response != null ? response : defaultOption;
    }

    public void setResponse(Object response)
    {
        this.response = response;
    }
}
