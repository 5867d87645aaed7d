/*
 * Tells bean introspection that TextDisplayPanel exposes exactly two properties, description and
 * text.
 */
package com.installshield.wizardx.panels;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Describes TextDisplayPanel to the design tool: its description and text properties.
 */
public class TextDisplayPanelBeanInfo extends SimpleBeanInfo
{
    public BeanDescriptor getBeanDescriptor()
    {
        return new BeanDescriptor( TextDisplayPanel.class );
    }

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            // Each descriptor needs get and set accessors for its name on TextDisplayPanel or a
            // superclass. A missing accessor raises IntrospectionException, which is rethrown as
            // an Error.
            return new PropertyDescriptor[] {
                new PropertyDescriptor( "description", TextDisplayPanel.class ),
                new PropertyDescriptor( "text", TextDisplayPanel.class ) };
        }
        catch ( IntrospectionException e )
        {
            throw new Error( e.getMessage() );
        }
    }
}
