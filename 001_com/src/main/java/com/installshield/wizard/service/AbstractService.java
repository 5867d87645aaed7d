/*
 * Holds the implementor that ServiceFactory attaches and lets subclasses forward a call to it by
 * method name through reflection. The front and its implementor therefore need matching method
 * signatures but no common interface.
 */
package com.installshield.wizard.service;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The front of a service: it names the service and hands each call on to the implementor
 * chosen for this system.
 */
public abstract class AbstractService
{
    private AbstractServiceImplementor implementor;

    public abstract String getName();

    public abstract Class getServiceImplementorType();

    public void setImplementor( AbstractServiceImplementor implementor )
    {
        this.implementor = implementor;
    }

    public AbstractServiceImplementor getImplementor()
    {
        return implementor;
    }

    protected Object invokeImpl( String method, Class[] types, Object[] args, Class returnType ) throws ServiceException
    {
        // Fails with a ServiceException when no implementor has been set.
        if ( implementor == null )
        {
            throw new ServiceException( "no implementor for " + getName() );
        }
        try
        {
            // getMethod finds only public methods and matches the parameter types exactly, on the
            // implementor's runtime class.
            Method m = implementor.getClass().getMethod( method, types );
            return m.invoke( implementor, args );
        }
        catch ( InvocationTargetException e )
        {
            // A ServiceException thrown by the implementor reaches the caller unchanged. Any other
            // exception is wrapped, so callers handle one checked type.
            Throwable cause = e.getTargetException();
            if ( cause instanceof ServiceException )
            {
                throw (ServiceException)cause;
            }
            throw new ServiceException( cause );
        }
        catch ( ReflectiveOperationException e )
        {
            throw new ServiceException( e );
        }
    }
}
