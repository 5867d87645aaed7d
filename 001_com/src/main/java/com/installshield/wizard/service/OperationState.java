package com.installshield.wizard.service;

import com.installshield.util.Progress;

/**
 * The state of an asynchronous operation as it runs: what it is doing, how far it got, its
 * estimated time left, its last message, whether it was canceled and whether it has ended.
 * Threads that show or wait for it wait on this object; it is notified when the description,
 * detail, last message or percent changes, and when the operation ends.
 */
public class OperationState implements Progress
{
    private String title;
    private String statusDescription = "";
    private String statusDetail = "";
    private String lastMessage = "";
    private int percentComplete;
    private int estimatedTimeToComplete;
    private boolean redisplayProgress;
    private boolean canceled;
    private boolean ended;

    public OperationState( String title )
    {
        this.title = title;
    }

    public synchronized String getTitle()
    {
        return title;
    }

    public synchronized String getStatusDescription()
    {
        return statusDescription;
    }

    public synchronized void setStatusDescription( String statusDescription )
    {
        this.statusDescription = statusDescription;
        notifyAll();
    }

    public synchronized String getStatusDetail()
    {
        return statusDetail;
    }

    public synchronized void setStatusDetail( String statusDetail )
    {
        this.statusDetail = statusDetail;
        notifyAll();
    }

    public synchronized String getLastMessage()
    {
        return lastMessage;
    }

    public synchronized void setLastMessage( String lastMessage )
    {
        this.lastMessage = lastMessage;
        notifyAll();
    }

    public synchronized int getPercentComplete()
    {
        return percentComplete;
    }

    public synchronized void setPercentComplete( int percentComplete )
    {
        this.percentComplete = Math.max( 0, Math.min( 100, percentComplete ) );
        notifyAll();
    }

    /** In seconds. */
    public synchronized int getEstimatedTimeToComplete()
    {
        return estimatedTimeToComplete;
    }

    public synchronized void setEstimatedTimeToComplete( int estimatedTimeToComplete )
    {
        this.estimatedTimeToComplete = estimatedTimeToComplete;
    }

    public synchronized boolean getRedisplayProgress()
    {
        return redisplayProgress;
    }

    public synchronized void setRedisplayProgress( boolean redisplayProgress )
    {
        this.redisplayProgress = redisplayProgress;
    }

    public synchronized boolean isCanceled()
    {
        return canceled;
    }

    /** Asks the operation to stop; it stops at its next check. */
    public synchronized void setCanceled( boolean canceled )
    {
        this.canceled = canceled;
    }

    public synchronized boolean isEnded()
    {
        return ended;
    }

    synchronized void end()
    {
        ended = true;
        notifyAll();
    }
}
