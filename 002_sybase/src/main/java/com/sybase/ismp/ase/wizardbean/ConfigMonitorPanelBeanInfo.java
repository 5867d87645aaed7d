/*
 * Supplies JavaBeans introspection metadata for ConfigMonitorPanel: six property descriptors, a
 * bean descriptor carrying details and category values, and the null event-set and method arrays.
 * Each descriptor is built on first request and cached in static fields shared by every instance,
 * so later calls return the same objects.
 */
package com.sybase.ismp.ase.wizardbean;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class ConfigMonitorPanelBeanInfo extends SimpleBeanInfo
	{
	//------------------------------------------------------------------------
	//  Public methods
	//------------------------------------------------------------------------

	public java.beans.PropertyDescriptor[]	getPropertyDescriptors()
		{
		try {
		// Built only once; if a property name has no matching accessor, an IntrospectionException
		// clears the cache and raises an Error.
		if (_properties == null) {
			_properties = new PropertyDescriptor[6];

			_properties[0] = new PropertyDescriptor("sybaseAse", ConfigMonitorPanel.class);
			_properties[1] = new PropertyDescriptor("sybaseOcs", ConfigMonitorPanel.class);

			// The two install-root properties above stay visible in the builder, while server
			// name, port, error log and host name are hidden from property editing.
			_properties[2] = new PropertyDescriptor("serverName", ConfigMonitorPanel.class);
			_properties[2].setHidden(true);
			_properties[3] = new PropertyDescriptor("portNumber", ConfigMonitorPanel.class);
			_properties[3].setHidden(true);
			_properties[4] = new PropertyDescriptor("errorLog", ConfigMonitorPanel.class);
			_properties[4].setHidden(true);
			_properties[5] = new PropertyDescriptor("hostName", ConfigMonitorPanel.class);
			_properties[5].setHidden(true);
		}
		} catch(IntrospectionException e) {e.printStackTrace(); _properties = null; throw new Error();}
		return _properties;
		} //*** end getPropertyDesriptors

	public BeanDescriptor getBeanDescriptor()
		{
		if(_bd == null) {
			// SimpleBeanInfo returns null here, so the fallback below normally supplies the
			// descriptor before the details and categories values are attached.
			_bd = super.getBeanDescriptor();
			if(_bd == null ) {
			_bd = new BeanDescriptor(ConfigMonitorPanel.class);
			}
			_bd.setValue("details", "Prompt user for the Monitor sever configuration options");
			_bd.setValue("categories", "'/ASE'");
			}
		return _bd;
		}//END getBeanDescriptor

	public EventSetDescriptor [] getEventSetDescriptors()
		{
		return _eventSets;
		} //END getEventSetDescriptors

	public MethodDescriptor [] getMethodDescriptors() {
		return _methods;
		} //END getMethodDescriptors

	public int getDefaultPropertyIndex()
		{
		return defaultPropertyIndex;
		} //END getDefaultProperyIndex

	  public int getDefaultEventIndex()
			{
				return defaultPropertyIndex;
			}//END getDefaultEventIndex

	//------------------------------------------------------------------------
	//  Private class data members
	//------------------------------------------------------------------------

	private static PropertyDescriptor[] _properties = null;
	private static EventSetDescriptor [] _eventSets = null;
	private static MethodDescriptor [] _methods = null;
	private static BeanDescriptor _bd = null;
	/**
	 * A value of -1 tells introspection that there is no default property.
	 */
	private static int defaultPropertyIndex = -1;
	private static int defaultEventIndex = -1;

	} // end ConfigMonitorPanelBeanInfo.class
