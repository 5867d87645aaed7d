/*
 * Describes ConfigEJBPanel to JavaBeans introspection: six properties, four of them hidden, and a
 * bean descriptor carrying details and categories values. Both are built on first request and
 * cached in static fields, so later calls return the same array and descriptor. Event sets and
 * methods are returned as null, which leaves them to the Introspector's default analysis.
 */
package com.sybase.ismp.ase.wizardbean;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class ConfigEJBPanelBeanInfo extends SimpleBeanInfo {
	
	/**
	 * PropertyDescriptor looks up the getter and setter on the given class and throws
	 * IntrospectionException when they are missing. This code prints the trace and throws an
	 * Error, so a bad property name fails on first use. The cached array itself is returned, so
	 * every caller shares it.
	 */
	public PropertyDescriptor[] getPropertyDescriptors()  {

			
		PropertyDescriptor[] properties;
		
		try	{				
			properties = _properties;
			
			if ( properties == null ) {
				properties = new PropertyDescriptor[6];

				properties[0] = new PropertyDescriptor("sybaseEjb", 
														ConfigEJBPanel.class);
				
				properties[1] = new PropertyDescriptor("sybaseOcs", 
														ConfigEJBPanel.class);
				
				properties[2] = new PropertyDescriptor("serverName", 
														ConfigASEPanel.class);
														
				properties[2].setHidden(true);
				
				properties[3] = new PropertyDescriptor("portNumber", 
														ConfigEJBPanel.class);
														
				properties[3].setHidden(true);
				
				properties[4] = new PropertyDescriptor("errorLog", 
														ConfigASEPanel.class);
														
				properties[4].setHidden(true);				
				
				properties[5] = new PropertyDescriptor("hostName", 
														ConfigEJBPanel.class);
														
				properties[5].setHidden(true);																																												
								
				_properties = properties;
			}
				
		}
		catch(IntrospectionException e){
			e.printStackTrace();
			throw new Error();
		}
		
		return properties;
	}
	
	public BeanDescriptor getBeanDescriptor()	{
				
		BeanDescriptor bd = _bd;
		
		if ( bd == null ) {
			// SimpleBeanInfo's own getBeanDescriptor returns null, so a new descriptor for
			// ConfigEJBPanel is normally created here.
			bd= super.getBeanDescriptor();
		
			if ( bd == null ) {
				bd = new BeanDescriptor(ConfigEJBPanel.class);
			}
			
			// details and categories are stored as named attributes on the descriptor for tools
			// that read them.
			bd.setValue("details", "Prompt user for the EJB server configuration options");
			
			bd.setValue("categories","'/ASE'");
			
			_bd = bd;
		}
		
		return bd;	
	}
	
	public EventSetDescriptor[] getEventSetDescriptors()	{
		return _eventSets;
	}
	
	public MethodDescriptor[] getMethodDescriptors()	{
		return _methods;
	}

	/**
	 * A value of -1 means no default, per the BeanInfo contract.
	 */
	public int getDefaultPropertyIndex()	{
		return defaultPropertyIndex;
	}
	
	public int getDefaultEventIndex()	{
		return defaultPropertyIndex;
	}
	
	private static PropertyDescriptor[] _properties = null;
	
	private static EventSetDescriptor[] _eventSets = null;
	
	private static MethodDescriptor[]   _methods = null;
	
	private static BeanDescriptor		_bd = null;
	
	private static int defaultPropertyIndex = -1;
	
	private static int defaultEventIndex = -1;

}
