package com.installshield.wizardx.actions;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Describes ExecWizardAction to the design tool: the title (description), the command, its
 * arguments, whether it is carried in the installer, where its output and error output go,
 * whether the wizard waits for it, and its progress renderer. A subclass's BeanInfo that
 * extends this one describes its own bean: the bean class is the one this BeanInfo is named
 * after.
 */
public class ExecWizardActionBeanInfo extends SimpleBeanInfo
{
    public BeanDescriptor getBeanDescriptor()
    {
        return new BeanDescriptor( beanClass() );
    }

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            Class c = beanClass();
            return new PropertyDescriptor[] {
                new PropertyDescriptor( "description", c ),
                new PropertyDescriptor( "command", c ),
                new PropertyDescriptor( "arguments", c ),
                new PropertyDescriptor( "bundleExecutable", c ),
                new PropertyDescriptor( "stdoutDestination", c ),
                new PropertyDescriptor( "stderrDestination", c ),
                new PropertyDescriptor( "waitForCompletion", c ),
                new PropertyDescriptor( "progressRenderer", c ) };
        }
        catch ( IntrospectionException e )
        {
            throw new Error( e.getMessage() );
        }
    }

    private Class beanClass()
    {
        String name = getClass().getName();
        try
        {
            return Class.forName( name.substring( 0, name.length() - "BeanInfo".length() ) );
        }
        catch ( ClassNotFoundException e )
        {
            return ExecWizardAction.class;
        }
    }
}
