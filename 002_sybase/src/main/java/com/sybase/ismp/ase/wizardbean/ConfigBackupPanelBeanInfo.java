/*
 * JavaBeans introspection data for ConfigBackupPanel. It declares six properties (sybaseAse,
 * sybaseOcs, serverName, portNumber, errorLog, hostName), and every one except the first two is
 * hidden. It also gives a bean descriptor with a details text and the category '/ASE'. The
 * property array and descriptor are built on first request and cached in static fields; event sets
 * and methods stay null, which per the Introspector contract means they are found by plain
 * reflection.
 */
package com.sybase.ismp.ase.wizardbean;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class ConfigBackupPanelBeanInfo extends SimpleBeanInfo 
{
    public java.beans.PropertyDescriptor[] getPropertyDescriptors() 
    {
        try 
        {
            // Built on the first call only, then the cached static array is returned.
            if (_properties == null) 
            {
            	_properties = new java.beans.PropertyDescriptor[6];
            	_properties[0] = new PropertyDescriptor("sybaseAse", ConfigBackupPanel.class);
        		_properties[1] = new PropertyDescriptor("sybaseOcs", ConfigBackupPanel.class);
            	_properties[2] = new PropertyDescriptor("serverName", ConfigBackupPanel.class);
        		_properties[2].setHidden(true);
        		_properties[3] = new PropertyDescriptor("portNumber", ConfigBackupPanel.class);
        		_properties[3].setHidden(true);
        		_properties[4] = new PropertyDescriptor("errorLog", ConfigBackupPanel.class);
        		_properties[4].setHidden(true);
            	_properties[5] = new PropertyDescriptor("hostName", ConfigBackupPanel.class);
        		_properties[5].setHidden(true);
            }
        } catch(IntrospectionException e) {
            e.printStackTrace();
            _properties = null;
            throw new Error();
        }
        return _properties;
    }

    public java.beans.EventSetDescriptor[] getEventSetDescriptors() 
    {
        return _eventSets;
    }

    public java.beans.MethodDescriptor[] getMethodDescriptors() 
    {
        return _methods;
    }

    public java.beans.BeanDescriptor getBeanDescriptor() 
    {
        // SimpleBeanInfo's own getBeanDescriptor returns null, so in practice a new descriptor is
        // created here once and then cached.
        if ( _bd == null ) 
        {
            _bd = super.getBeanDescriptor();
            if ( _bd == null ) 
            	_bd = new BeanDescriptor(ConfigBackupPanel.class);
            _bd.setValue("details", "Prompt user for the Backup server configuration options");
            _bd.setValue("categories", "'/ASE'");
        }
        return _bd;
    }

    /** Returns the index of the default property.
     * @return Index of default property, -1 for none.
     */
    public int getDefaultPropertyIndex() 
    {
        // Both default indexes are -1, meaning there is no default.
        return defaultPropertyIndex;
    }

    /** Returns the default property index as the default event index.
     * @return Index of default property.
     */
    public int getDefaultEventIndex() 
    {
       return defaultPropertyIndex;
    }

    /**
     * Static caches shared by every instance of this BeanInfo and filled lazily by the getters
     * above.
     */
    private static PropertyDescriptor _properties[] = null;
    private static EventSetDescriptor _eventSets[] = null;

    private static MethodDescriptor _methods[] = null;
    private static BeanDescriptor _bd = null;
    
    // index of the default property, -1 for none
    private static int defaultPropertyIndex = -1;
    // index of the default event, -1 for none
    private static int defaultEventIndex = -1;

}
