/*
 * Holds the progress of a bean that a worker thread updates while the interface reads it. Every
 * accessor is synchronized on the instance, so each read sees the value last written. clear puts
 * all five fields back to their starting values for a new run.
 */
package com.installshield.wizard;

/**
 * The progress of a bean that runs in its own thread: percent, title, detail, last message, and
 * whether the user canceled it.
 */
public class RunnableWizardBeanState
{
    private int percentComplete;
    private String title = "";
    private String statusDetail = "";
    private String lastMessage = "";
    private boolean canceled;

    public synchronized int getPercentComplete()
    {
        return percentComplete;
    }

    public synchronized void setPercentComplete( int percentComplete )
    {
        // Clamps into 0..100, so 130 becomes 100 and -5 becomes 0; callers can pass unchecked
        // amounts.
        this.percentComplete = Math.max( 0, Math.min( 100, percentComplete ) );
    }

    public synchronized void incrementProgress( int amount )
    {
        // Goes through the clamping setter, whose lock this thread already holds: adding 30 to 85
        // gives 100.
        setPercentComplete( percentComplete + amount );
    }

    public synchronized void clear()
    {
        percentComplete = 0;
        title = "";
        statusDetail = "";
        lastMessage = "";
        // Resets canceled as well, so a state that is reused does not start out canceled.
        canceled = false;
    }

    public synchronized String getTitle()
    {
        return title;
    }

    public synchronized void setTitle( String title )
    {
        this.title = title;
    }

    public synchronized String getStatusDetail()
    {
        return statusDetail;
    }

    public synchronized void setStatusDetail( String statusDetail )
    {
        this.statusDetail = statusDetail;
    }

    public synchronized String getLastMessage()
    {
        return lastMessage;
    }

    public synchronized void setLastMessage( String lastMessage )
    {
        this.lastMessage = lastMessage;
    }

    public synchronized boolean isCanceled()
    {
        return canceled;
    }

    public synchronized void setCanceled( boolean canceled )
    {
        this.canceled = canceled;
    }
}
