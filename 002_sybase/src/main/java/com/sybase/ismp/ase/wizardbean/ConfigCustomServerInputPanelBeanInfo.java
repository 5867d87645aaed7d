/*
 * Describes ConfigCustomServerInputPanel to JavaBeans introspection. It declares seven hidden
 * properties for the custom-configure flags and a bean descriptor carrying details and a category,
 * and it gives no events or methods. The descriptors are built on first request and cached in
 * static fields, so every instance shares one copy.
 */
package com.sybase.ismp.ase.wizardbean;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo template for
 * com.sybase.ismp.ase.wizardbean.ConfigCustomServerInputPanel
 */
public class ConfigCustomServerInputPanelBeanInfo extends SimpleBeanInfo
{
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // Built on the first call and reused after that. Being static, the array is shared by
            // all instances of this BeanInfo.
            if ( _properties == null ) {
            	_properties = new PropertyDescriptor[ 7 ];

	            // Each descriptor finds the getter and setter of the named property by the
	            // JavaBeans naming rule, here getCustomConfigureAse and setCustomConfigureAse. A
	            // missing accessor raises IntrospectionException.
	            PropertyDescriptor pd0 = new PropertyDescriptor("customConfigureAse",
    	        	ConfigCustomServerInputPanel.class);
                 // Hidden marks the property for tool use only, keeping it out of ordinary
                 // property sheets.
                 pd0.setHidden(true);
                 _properties[ 0 ] = pd0;

	            PropertyDescriptor pd1 = new PropertyDescriptor("customConfigureBackup",
    	        	ConfigCustomServerInputPanel.class);
                 pd1.setHidden(true);
                 _properties[ 1 ] = pd1;

	            PropertyDescriptor pd2 = new PropertyDescriptor("customConfigureMonitor",
    	        	ConfigCustomServerInputPanel.class);
                 pd2.setHidden(true);
                 _properties[ 2 ] = pd2;

	            PropertyDescriptor pd3 = new PropertyDescriptor("customConfigureXp",
    	        	ConfigCustomServerInputPanel.class);
                 pd3.setHidden(true);
                 _properties[ 3 ] = pd3;
                 
	            PropertyDescriptor pd4 = new PropertyDescriptor("customConfigureTextServer",
    	        	ConfigCustomServerInputPanel.class);
                 pd4.setHidden(true);
                 _properties[ 4 ] = pd4;
                 
	            PropertyDescriptor pd5 = new PropertyDescriptor("customConfigureEjbServer",
    	        	ConfigCustomServerInputPanel.class);
                 pd5.setHidden(true);
                 _properties[ 5 ] = pd5;
                 
	            PropertyDescriptor pd6 = new PropertyDescriptor("customConfigureWebServices",
    	        	ConfigCustomServerInputPanel.class);
                 pd6.setHidden(true);
                 _properties[ 6 ] = pd6;

            }
        }
        catch (IntrospectionException e) {
            // On failure the cache is reset to null and an Error is thrown, so the caller never
            // receives a partly filled array.
            e.printStackTrace();
            _properties = null;
            throw new Error();
        }

        return _properties;
    }


    public BeanDescriptor getBeanDescriptor() {
        if ( _bd == null ) {
            // SimpleBeanInfo returns null here, so in practice a new descriptor for the panel
            // class is created.
            _bd = super.getBeanDescriptor();
            if ( _bd == null )
                _bd = new BeanDescriptor( ConfigCustomServerInputPanel.class );

            _bd.setValue( "details", "Ask if user wants to custom configure ASE, Backup, Monitor, XP, Text, EJB, and/or Web Services." ) ;
            // The "details" and "categories" values are named attributes stored on the descriptor
            // for tools to read.
            _bd.setValue( "categories", "'/ASE'" );
        }

        return _bd;
    }

    /**
     * Returning null tells the Introspector to fall back to its automatic analysis, and the same
     * holds for getMethodDescriptors.
     */
    public EventSetDescriptor[] getEventSetDescriptors() {
        return _eventSets;
    }

    public MethodDescriptor[] getMethodDescriptors() {
        return _methods;
    }

    /**
     * -1 means no default property.
     */
    public int getDefaultPropertyIndex() {
        return defaultPropertyIndex ;
    }

    /**
     * This reads defaultPropertyIndex rather than defaultEventIndex. Both fields are -1, so no
     * default event is reported.
     */
    public int getDefaultEventIndex() {
        return defaultPropertyIndex ;
    }


    //////////////////////////////// privates
    private static PropertyDescriptor[] _properties = null ;
    private static EventSetDescriptor[] _eventSets = null ;
    private static MethodDescriptor[] _methods = null ;
    private static BeanDescriptor _bd = null ;

    private static java.awt.Image iconColor16 = null;
    private static java.awt.Image iconColor32 = null;
    private static java.awt.Image iconMono16 = null;
    private static java.awt.Image iconMono32 = null;
    private static String iconNameC16 = null;
    private static String iconNameC32 = null;
    private static String iconNameM16 = null;
    private static String iconNameM32 = null;
    private static int defaultPropertyIndex = -1;
    private static int defaultEventIndex = -1;
}
