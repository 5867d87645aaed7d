/*
 * Supplies JavaBeans metadata for the wizard panel: four properties bound by name to its accessor
 * pairs, and a bean descriptor with details and category text. Both are built on first request and
 * cached in static fields. Event and method descriptors are returned as null and the default
 * indexes as -1.
 */
package com.sybase.ismp.ase.wizardbean;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class ConfigSelfDiscoveryServicePanelBeanInfo extends SimpleBeanInfo
{
    /**
     * Static caches are shared by every instance of this class.
     */
    private static PropertyDescriptor[] _properties = null;
    private static BeanDescriptor _bd = null;
    
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            if (_properties == null)
            {
                _properties = new PropertyDescriptor[4];

                // Each name resolves to a matching getter/setter pair; "portNumber", for example,
                // maps to getPortNumber and setPortNumber. Renaming an accessor makes this throw
                // IntrospectionException.
                _properties[0] = new PropertyDescriptor("adaptor", ConfigSelfDiscoveryServicePanel.class);
                _properties[1] = new PropertyDescriptor("hostName", ConfigSelfDiscoveryServicePanel.class);
                _properties[2] = new PropertyDescriptor("portNumber", ConfigSelfDiscoveryServicePanel.class);
                _properties[3] = new PropertyDescriptor("heartBeatPeriod", ConfigSelfDiscoveryServicePanel.class);
            }
        }
        catch(IntrospectionException e)
        {
            // The cache is cleared before the Error, so a later call tries to build it again.
            e.printStackTrace();
            _properties = null;
            throw new Error();
        }

        return _properties;
    }

    public BeanDescriptor getBeanDescriptor()
    {
        if (_bd == null)
        {
            // When the superclass supplies no descriptor, a plain one for the panel class is
            // created instead.
            _bd = super.getBeanDescriptor();

            if (_bd == null)
                _bd = new BeanDescriptor(ConfigSelfDiscoveryServicePanel.class);
            
            // The details and categories values are attached as named attributes of the
            // descriptor.
            _bd.setValue("details", "Prompt user for the UAF Self Discovery Service (ua/conf/agent-config.xml).");
            _bd.setValue("categories", "'/ASE'");
        }

        return _bd;
    }

    public EventSetDescriptor[] getEventSetDescriptors()
    {
        // Null leaves events to the default introspection.
        return null;
    }

    public MethodDescriptor[] getMethodDescriptors()
    {
        return null;
    }

    public int getDefaultPropertyIndex()
    {
        // -1 means no default property.
        return -1;
    }

    public int getDefaultEventIndex()
    {
        return -1;
    }

}
