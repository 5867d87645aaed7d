package com.installshield.wizard.service;

/**
 * Work a service does in its own thread: execute does it and reports its progress through the
 * setters, which others read from the operation's state by its key. Once execute returns (or
 * throws), the state is ended and its waiters are notified.
 */
public abstract class AsynchronousOperation implements Runnable
{
    private final String name;
    private final AbstractServiceImplementor implementor;
    private final OperationKey key;
    private final OperationState state;

    public AsynchronousOperation( String name, AbstractServiceImplementor implementor )
    {
        this.name = name;
        this.implementor = implementor;
        key = new OperationKey( name );
        state = new OperationState( name );
    }

    public abstract void execute();

    /** Runs execute here and ends the operation. */
    public void run()
    {
        try
        {
            execute();
        }
        catch ( RuntimeException e )
        {
            if ( implementor != null )
            {
                implementor.logEvent( this, "err", e );
            }
        }
        finally
        {
            state.end();
        }
    }

    /** Runs the operation in a new thread and returns its key. */
    public OperationKey start()
    {
        new Thread( this, name ).start();
        return key;
    }

    public String getName()
    {
        return name;
    }

    public AbstractServiceImplementor getImplementor()
    {
        return implementor;
    }

    public OperationKey getKey()
    {
        return key;
    }

    public OperationState getState()
    {
        return state;
    }

    public boolean isCanceled()
    {
        return state.isCanceled();
    }

    public void setStatusDescription( String description )
    {
        state.setStatusDescription( description );
    }

    public void setStatusDetail( String detail )
    {
        state.setStatusDetail( detail );
    }

    public void setPercentComplete( int percent )
    {
        state.setPercentComplete( percent );
    }

    public void setEstimatedTimeToComplete( int seconds )
    {
        state.setEstimatedTimeToComplete( seconds );
    }

    public void setLastMessage( String message )
    {
        state.setLastMessage( message );
    }
}
