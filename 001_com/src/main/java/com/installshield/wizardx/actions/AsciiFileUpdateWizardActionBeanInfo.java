/*
 * Tells JavaBeans introspection which class the bean is and which six of its properties a design
 * tool shows, in the listed order.
 */
package com.installshield.wizardx.actions;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Describes AsciiFileUpdateWizardAction to the design tool: the file, its comment characters,
 * the updates and the backup, overwrite and reboot flags.
 */
public class AsciiFileUpdateWizardActionBeanInfo extends SimpleBeanInfo
{
    public BeanDescriptor getBeanDescriptor()
    {
        return new BeanDescriptor( AsciiFileUpdateWizardAction.class );
    }

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            Class c = AsciiFileUpdateWizardAction.class;
            // Each name needs a matching getter and setter on the bean class; a missing or
            // misnamed one throws IntrospectionException here.
            return new PropertyDescriptor[] {
                new PropertyDescriptor( "asciiFile", c ),
                new PropertyDescriptor( "commentChars", c ),
                new PropertyDescriptor( "actions", c ),
                new PropertyDescriptor( "backupAsciiFile", c ),
                new PropertyDescriptor( "overwriteExistingFile", c ),
                new PropertyDescriptor( "rebootRequired", c ) };
        }
        catch ( IntrospectionException e )
        {
            // The overridden method cannot declare the checked exception, so a mismatch surfaces
            // as an Error carrying only its message.
            throw new Error( e.getMessage() );
        }
    }
}
