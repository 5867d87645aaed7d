/*
 * Describes SetVPDPropertiesFileAction to the builder: no properties, a bean descriptor carrying
 * details text and the '/ASE' category, and null event and method descriptors. Descriptors live in
 * static fields and are filled on first request.
 */
package com.sybase.ismp.ase.wizardbean;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class SetVPDPropertiesFileActionBeanInfo extends SimpleBeanInfo
{

	public PropertyDescriptor[] getPropertyDescriptors()
	{

		if (_properties == null)
			_properties = new PropertyDescriptor[0];

		return _properties;
	}

	
	public BeanDescriptor getBeanDescriptor()
	{
		// Built once. SimpleBeanInfo returns null here, so normally the new descriptor is created,
		// and both values are set on it.
		if ( _bd == null)        
		{
			_bd = super.getBeanDescriptor();
			if(_bd == null)      
			{
				_bd = new BeanDescriptor( SetVPDPropertiesFileAction.class );
			}
			_bd.setValue("details", "Change the vpd.properties file to $SYBASE.");
			_bd.setValue("categories", "'/ASE'");
		}
		return _bd;
	}

	public EventSetDescriptor[] getEventSetDescriptors()
	{
		// Under the java.beans contract, null tells the Introspector to find events by reflection.
		return _eventSets;
	}

	public MethodDescriptor[] getMethodDescriptors()
	{        
		return _methods;
	}

	public int	getDefaultPropertyIndex()
	{
		return defaultPropertyIndex;
	}

	public int	getDefaultEventIndex()
	{
		// Returns the property index field; both index fields hold -1, which means no default.
		return defaultPropertyIndex;
	}

	private static PropertyDescriptor[] _properties = null;
	   private static EventSetDescriptor[] _eventSets = null;
	   private static MethodDescriptor[] _methods = null;
	   private static BeanDescriptor _bd = null;
	   private static int defaultPropertyIndex = -1;
	   private static int defaultEventIndex = -1;

}
