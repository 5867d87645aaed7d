package com.sybase.ismp.ase.wizardbean;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * The BeanInfo class for CopyFileWizardAction. The bean info tells the InstallShield Wizard Builder which
 * properties and methods to expose in the design environment.
 * <p>
 * An application normally will not need to use this bean info directly. A more common usage for
 * this class is to add calculated properties to its base class and thereby extend the Bean's
 * design time capabilities. A bean info with a custom icon for the bean class can also be
 * defined. A custom icon is created by adding <tt>ICON_COLOR_32x32</tt> to this class (by
 * convention the color depth is specified in the field name).
 *
 */
public class CopyFileWizardActionBeanInfo extends SimpleBeanInfo {
    /**
     * Add code to this method to return array of PropertyDescriptors that you want to expose in the
     * design environment.
     *
     * @return Return array of <code>PropertyDescriptor</code> or null (see BeanInfo Java Docs for
     *         more info)
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // Descriptors are built once and cached in a static field shared by all instances.
            if (_properties == null) {
                _properties = new PropertyDescriptor[2];
                // The source and destination accessors on CopyFileWizardAction satisfy this
                // constructor.
                _properties[0] = new PropertyDescriptor("source",
                            CopyFileWizardAction.class);
                _properties[1] = new PropertyDescriptor("destination",
                            CopyFileWizardAction.class);
            }
        } catch (IntrospectionException ie) {
            ie.printStackTrace();
            // A missing accessor is treated as fatal: the trace is printed and an Error stops
            // introspection.
            _properties = null;
            throw new Error();
        }
        return _properties;
    }

    /**
     * Returns a BeanDescriptor for this bean.
     *
     * @return the <code>BeanDescriptor</code> for this bean
     * @see BeanDescriptor
     */
    public BeanDescriptor getBeanDescriptor() {
        if (_bd == null) {
            // SimpleBeanInfo returns null here, so in practice the fallback below builds the
            // descriptor.
            _bd = super.getBeanDescriptor();
            if (_bd == null) {
                _bd =
                        new BeanDescriptor(
                                CopyFileWizardAction.class);
            }
            // These attributes are set only once, when the descriptor is first created and cached.
            _bd.setValue("details", "Copy a file.");
            _bd.setValue("categories", "'/ASE'");
        }
        return _bd;
    }

    /**
     * Null tells the Introspector to discover event sets by reflection.
     */
    public EventSetDescriptor[] getEventSetDescriptors() {
        return _eventSets;
    }

    /**
     * Null tells the Introspector to discover methods by reflection.
     */
    public MethodDescriptor[] getMethodDescriptors() {
        return _methods;
    }

    /**
     * -1 means no default property is declared.
     */
    public int getDefaultPropertyIndex() {
        return defaultPropertyIndex;
    }

    public int getDefaultEventIndex() {
        return defaultPropertyIndex;
    }

    private static PropertyDescriptor[] _properties = null;

    private static EventSetDescriptor[] _eventSets = null;

    private static MethodDescriptor[] _methods = null;

    private static BeanDescriptor _bd = null;

    // Here you can set the default property for the
    // bean, as an int value. For example, if the default
    // property is the first in the array returned from
    // getPropertyDescriptors(), the defaultProperty should
    // be 0. If the defaultProperty is -1 the Wizard Builder
    // will select the first property by default.
    private static int defaultPropertyIndex = -1;

    // Here you can set the default event for the
    // bean, as an int value. For example, if the default
    // event is the first in the array returned from
    // getEventSetDescriptors(), the defaultEvent should
    // be 0. If the defaultEvent is -1 the Wizard Builder
    // will select the first event by default.
    private static int defaultEventIndex = -1;

}
