/*
 * Describes LookAndFeelMatcher to bean tooling with no properties and a bean descriptor that
 * carries a details text and the /ASE category. Descriptors live in static fields shared by every
 * instance and are built on first request; event sets and methods stay null so introspection falls
 * back to reflection, and both default indices are -1.
 */
package com.sybase.ismp.ase.wizardbean;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo for LookAndFeelMatcher.
 */
public class LookAndFeelMatcherBeanInfo extends SimpleBeanInfo {
    private static PropertyDescriptor[] _properties = null;

    private static EventSetDescriptor[] _eventSets = null;

    private static MethodDescriptor[] _methods = null;

    private static BeanDescriptor _bd = null;

    private static Image iconColor16 = null;

    private static Image iconColor32 = null;

    private static Image iconMono16 = null;

    private static Image iconMono32 = null;

    private static String iconNameC16 = null;

    private static String iconNameC32 = null;

    private static String iconNameM16 = null;

    private static String iconNameM32 = null;

    private static int defaultPropertyIndex = -1;

    private static int defaultEventIndex = -1;

    public PropertyDescriptor[] getPropertyDescriptors() {
        if (_properties == null) {
            // An empty array, unlike null, tells introspection that the bean has no properties
            // instead of having it look for them by reflection.
            _properties = new PropertyDescriptor[0];
        }

        return _properties;
    }

    public BeanDescriptor getBeanDescriptor() {
        if (_bd == null) {
            // SimpleBeanInfo returns null here, so the descriptor is always built by the fallback
            // below and then cached.
            _bd = super.getBeanDescriptor();

            if (_bd == null)
                _bd = new BeanDescriptor(LookAndFeelMatcher.class);

            _bd.setValue("details", "Sets Swing/AWT Components to the system colors, and sizes.");

            _bd.setValue("categories", "'/ASE'");
        }

        return _bd;
    }

    public EventSetDescriptor[] getEventSetDescriptors() {
        return _eventSets;
    }

    public MethodDescriptor[] getMethodDescriptors() {
        return _methods;
    }

    public int getDefaultPropertyIndex() {
        return defaultPropertyIndex;
    }

    public int getDefaultEventIndex() {
        // Returns -1, meaning no default event.
        return defaultPropertyIndex;
    }

}
