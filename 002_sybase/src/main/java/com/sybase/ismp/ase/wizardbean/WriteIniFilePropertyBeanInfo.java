/*
 * Describes WriteIniFileProperty to JavaBeans introspection by exposing its five properties and a
 * details text for the bean. Descriptors are built on the first call and cached in static fields
 * that every instance shares. The event set and method descriptors stay null, and both default
 * indices stay -1.
 */
package com.sybase.ismp.ase.wizardbean;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class WriteIniFilePropertyBeanInfo extends SimpleBeanInfo
{
    private static PropertyDescriptor[] _properties = null;
    private static EventSetDescriptor[] _eventSets = null;
    private static MethodDescriptor[] _methods = null;
    private static BeanDescriptor _bd = null;
    private static int defaultPropertyIndex = -1;
    private static int defaultEventIndex = -1;

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            // Each PropertyDescriptor needs a getter and setter pair on WriteIniFileProperty. If
            // either is missing, the constructor throws IntrospectionException.
            if (_properties == null)
            {
                int i = 0;
                _properties = new PropertyDescriptor[5];
                _properties[i++] = new PropertyDescriptor("file", WriteIniFileProperty.class);
                _properties[i++] = new PropertyDescriptor("section", WriteIniFileProperty.class);
                _properties[i++] = new PropertyDescriptor("name", WriteIniFileProperty.class);
                _properties[i++] = new PropertyDescriptor("value", WriteIniFileProperty.class);
                _properties[i++] = new PropertyDescriptor("status", WriteIniFileProperty.class);
            }
        }
        catch (IntrospectionException ex)
        {
            ex.printStackTrace();
            _properties = null;
            // The cache is reset to null before the Error is thrown, so the next call builds the
            // descriptors again.
            throw new Error();
        }
        return _properties;
    }

    public BeanDescriptor getBeanDescriptor()
    {
        if (_bd == null)
        {
            // Start from the superclass descriptor and fall back to a new one.
            _bd = super.getBeanDescriptor();
            if (_bd == null) _bd = new BeanDescriptor(WriteIniFileProperty.class);

            _bd.setValue("details", "Write property value to *.ini properties file.");
        }
        return _bd;
    }

    public EventSetDescriptor[] getEventSetDescriptors()
    {
        return _eventSets;
    }

    public MethodDescriptor[] getMethodDescriptors()
    {
        return _methods;
    }

    public int getDefaultPropertyIndex()
    {
        return defaultPropertyIndex;
    }

    public int getDefaultEventIndex()
    {
        return defaultPropertyIndex;
    }
}
