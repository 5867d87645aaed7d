/*
 * Describes SybaseDestinationPanel to the JavaBeans Introspector. Descriptors are built once on
 * first request and kept in static fields shared by all instances. Only the release property is
 * declared, and it is marked hidden.
 */
package com.sybase.ismp.ase.wizardbean;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class SybaseDestinationPanelBeanInfo extends SimpleBeanInfo
{
private static PropertyDescriptor[] _properties = null;
private static EventSetDescriptor[] _eventSets = null;
private static MethodDescriptor[] _methods = null;
private static BeanDescriptor _bd = null;

private static int defaultPropertyIndex = -1;
private static int defaultEventIndex = -1;

public PropertyDescriptor[] getPropertyDescriptors()
{
	try
	{
		// Building is lazy; if a previous attempt failed, the cache was reset to null, so the next
		// call tries again.
		if( _properties == null )
		{
			_properties = new PropertyDescriptor[1];

			_properties[0] = new PropertyDescriptor( "release", SybaseDestinationPanel.class );
			_properties[0].setHidden(true);
		}
	}
	catch( IntrospectionException e )
	{
		e.printStackTrace();
		_properties = null;
		// An IntrospectionException, thrown when no matching release getter or setter exists on
		// the bean class, is turned into an Error.
		throw new Error();
	}

	return _properties;
}


public BeanDescriptor getBeanDescriptor()
{
	if( _bd == null )
	{
		_bd = super.getBeanDescriptor();

		// SimpleBeanInfo returns null here, so the descriptor is built from the bean class.
		if( _bd == null )
			_bd = new BeanDescriptor( SybaseDestinationPanel.class );
		_bd.setValue( "details", "Prompt user for the install directory." );
		_bd.setValue( "categories", "'/ASE'" );
	}

	return _bd;
}


public EventSetDescriptor[] getEventSetDescriptors()
{
	// Null event sets and methods tell the Introspector to find them by reflection.
	return _eventSets;
}


public MethodDescriptor[] getMethodDescriptors()
{
	return _methods;
}

public int getDefaultPropertyIndex()
{
	return defaultPropertyIndex;
}

public int getDefaultEventIndex()
{
	// Both this and the property index are -1, meaning no default.
	return defaultPropertyIndex;
}

}
