package com.installshield.product;

/**
 * The unit of installation: its product actions are installed in order, and undone together when
 * one fails. Its failure options (0: as the tree says) and summary messages say what a failure
 * does and how it is reported. Its name is a short name of the component (e.g. for files that
 * name it).
 */
public class ProductComponent extends GenericSoftwareObject
{
    private int installFailureOption = 0;
    private int replaceFailureOption = 0;
    private String onFailSummaryMessage = "";
    private String onReplaceFailSummaryMessage = "";
    private String name = "";

    public ProductComponent()
    {
    }

    public String getName()
    {
        return name;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    public int getInstallFailureOption()
    {
        return installFailureOption;
    }

    public void setInstallFailureOption( int installFailureOption )
    {
        this.installFailureOption = installFailureOption;
    }

    public int getReplaceFailureOption()
    {
        return replaceFailureOption;
    }

    public void setReplaceFailureOption( int replaceFailureOption )
    {
        this.replaceFailureOption = replaceFailureOption;
    }

    public String getOnFailSummaryMessage()
    {
        return onFailSummaryMessage;
    }

    public void setOnFailSummaryMessage( String onFailSummaryMessage )
    {
        this.onFailSummaryMessage = onFailSummaryMessage;
    }

    public String getOnReplaceFailSummaryMessage()
    {
        return onReplaceFailSummaryMessage;
    }

    public void setOnReplaceFailSummaryMessage( String onReplaceFailSummaryMessage )
    {
        this.onReplaceFailSummaryMessage = onReplaceFailSummaryMessage;
    }
}
