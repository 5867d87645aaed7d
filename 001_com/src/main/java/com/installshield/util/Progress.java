package com.installshield.util;

/**
 * The state of a running operation as progress renderers show it.
 */
public interface Progress
{
    /**
     * The operation's title.
     */
    String getTitle();

    /**
     * What the operation is doing, e.g. "Installing MyProduct".
     */
    String getStatusDescription();

    /**
     * The current step in detail, e.g. a file name.
     */
    String getStatusDetail();

    /**
     * The last message the operation reported.
     */
    String getLastMessage();

    /**
     * From 0 to 100.
     */
    int getPercentComplete();

    /**
     * Whether a renderer should draw its progress display again from the start; renderers clear
     * it once they have.
     */
    boolean getRedisplayProgress();

    void setRedisplayProgress(boolean redisplay);
}
