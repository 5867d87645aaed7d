/*
 * Describes the panel to the JavaBeans introspector: one hidden loginModuleList property, a cached
 * bean descriptor carrying details and category values, null event and method descriptors, and no
 * default property or event.
 */
package com.sybase.ismp.ase.wizardbean;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class ConfigSecureModulePanelBeanInfo extends SimpleBeanInfo
{
    /**
     * Built on the first call and cached for all later calls.
     */
    private static volatile PropertyDescriptor[] _properties = null;

    private static BeanDescriptor _bd = null;

    // **********

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            if(_properties == null)
            {
                PropertyDescriptor[] props = new PropertyDescriptor[1];

                // defined property
                props[0] = new PropertyDescriptor("loginModuleList",
                        ConfigSecureModulePanel.class);
                // Hidden keeps it out of property editors; the name maps by bean convention to
                // getLoginModuleList and setLoginModuleList.
                props[0].setHidden(true);
                _properties = props;
            }

        }
        catch(IntrospectionException e)
        {
            e.printStackTrace();
            // Introspection failure becomes an Error, so callers never receive a null array.
            throw new java.lang.Error();
        }

        return _properties;
    }

    // **********

    public BeanDescriptor getBeanDescriptor()
    {
        if(_bd == null)
        {
            // SimpleBeanInfo returns null here, so the fallback below builds the descriptor.
            _bd = super.getBeanDescriptor();

            if(_bd == null)
            {
                _bd = new BeanDescriptor(ConfigSecureModulePanel.class);
            }

            _bd.setValue("details", "Prompt user for the UAF login modules (ua/conf/csi.properties).");
            _bd.setValue("categories", "'/ASE'");
        }

        return _bd;
    }

    // **********

    public EventSetDescriptor[] getEventSetDescriptors()
    {
        // null tells the Introspector to find event sets by reflection.
        return null;
    }

    // **********

    public MethodDescriptor[] getMethodDescriptors()
    {
        return null;
    }

    // **********

    public int getDefaultPropertyIndex()
    {
        return -1;
    }

    // **********

    public int getDefaultEventIndex()
    {
        return -1;
    }

}
