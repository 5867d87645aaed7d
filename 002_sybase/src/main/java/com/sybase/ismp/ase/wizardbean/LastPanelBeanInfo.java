/*
 * Describes LastPanel to bean tooling: four string properties that match LastPanel's get/set
 * pairs, and a bean descriptor with a details text and the /ASE category. Descriptors are built on
 * first request and cached in static fields shared by every instance, while event sets and methods
 * stay null and both default indices are -1.
 */
package com.sybase.ismp.ase.wizardbean;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo for LastPanel. This BeanInfo exposes the configuration success
 * expression and the success and failure messages as properties.
 */
public class LastPanelBeanInfo extends SimpleBeanInfo {
    /**
     * Null until getPropertyDescriptors first runs; reset to null if building fails.
     */
    private static PropertyDescriptor[] _properties = null;

    private static EventSetDescriptor[] _eventSets = null;

    private static MethodDescriptor[] _methods = null;

    private static BeanDescriptor _bd = null;

    private static int defaultPropertyIndex = -1;

    private static int defaultEventIndex = -1;

    /* (non-Javadoc)
     * @see java.beans.BeanInfo#getPropertyDescriptors()
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            if (_properties == null) {
                _properties = new PropertyDescriptor[4];

                // Each PropertyDescriptor(name, class) looks for getX and setX on LastPanel by the
                // capitalized name, e.g. successfulMessage needs getSuccessfulMessage and
                // setSuccessfulMessage; a missing pair throws IntrospectionException.
                _properties[0] = new PropertyDescriptor("configSuccessExpression", LastPanel.class);
                _properties[1] = new PropertyDescriptor("unsuccessfulInstallMessage", LastPanel.class);
                _properties[2] = new PropertyDescriptor("unsuccessfulConfigMessage", LastPanel.class);
                _properties[3] = new PropertyDescriptor("successfulMessage", LastPanel.class);
            }
        } catch (IntrospectionException ex) {
            // On failure the cache is cleared and an Error without message is thrown, so
            // introspection stops instead of using a partly filled array.
            ex.printStackTrace();
            _properties = null;
            throw new Error();
        }

        return _properties;
    }

    /* (non-Javadoc)
     * @see java.beans.BeanInfo#getBeanDescriptor()
     */
    public BeanDescriptor getBeanDescriptor() {
        if (_bd == null) {
            // SimpleBeanInfo returns null here, so the fallback below builds the descriptor.
            _bd = super.getBeanDescriptor();

            if (_bd == null)
                _bd = new BeanDescriptor(LastPanel.class);

            _bd.setValue("details", "Display the file installation and product configuration statuses.");
            _bd.setValue("categories", "'/ASE'");

        }

        return _bd;
    }

    /* (non-Javadoc)
     * @see java.beans.BeanInfo#getEventSetDescriptors()
     */
    public EventSetDescriptor[] getEventSetDescriptors() {
        // Null tells introspection to find event sets by reflection.
        return _eventSets;
    }

    /* (non-Javadoc)
     * @see java.beans.BeanInfo#getMethodDescriptors()
     */
    public MethodDescriptor[] getMethodDescriptors() {
        return _methods;
    }

    /* (non-Javadoc)
     * @see java.beans.BeanInfo#getDefaultPropertyIndex()
     */
    public int getDefaultPropertyIndex() {
        return defaultPropertyIndex;
    }

    /* (non-Javadoc)
     * @see java.beans.BeanInfo#getDefaultEventIndex()
     */
    public int getDefaultEventIndex() {
        // Returns -1, meaning no default event.
        return defaultPropertyIndex;
    }

}
