/*
 * Holds a Progress state in plain fields. The title, both status texts and the last message start
 * as "" and are only read in this class. The percentage and the redisplay flag are the only values
 * the setters change.
 */
package com.installshield.util;

/**
 * A plain Progress value; texts are empty until set.
 */
public class GenericProgress implements Progress
{
    private String title = "";
    private String statusDescription = "";
    private String statusDetail = "";
    private String lastMessage = "";
    /**
     * Starts at 0. The setter stores any int as given, with no clamping to the 0 to 100 range that
     * Progress describes.
     */
    private int percentComplete = 0;
    /**
     * A renderer sets this back to false through setRedisplayProgress once it has redrawn.
     */
    private boolean redisplayProgress = false;

    public GenericProgress()
    {
    }

    public String getTitle()
    {
        return title;
    }

    public String getStatusDescription()
    {
        return statusDescription;
    }

    public String getStatusDetail()
    {
        return statusDetail;
    }

    public String getLastMessage()
    {
        return lastMessage;
    }

    public int getPercentComplete()
    {
        return percentComplete;
    }

    public void setPercentComplete(int percentComplete)
    {
        this.percentComplete = percentComplete;
    }

    public boolean getRedisplayProgress()
    {
        return redisplayProgress;
    }

    public void setRedisplayProgress(boolean redisplayProgress)
    {
        this.redisplayProgress = redisplayProgress;
    }
}
