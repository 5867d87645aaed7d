/*
 * Describes ConfigWSPanel to JavaBeans introspection. Sixteen property descriptors are built on
 * the first call and cached in static fields, so every instance shares them. All but sybaseWs and
 * sybaseOcs are marked hidden. The bean descriptor is cached the same way and carries two named
 * attributes. Event sets and methods stay null, so the introspector falls back to reflection for
 * those.
 */
package com.sybase.ismp.ase.wizardbean;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class ConfigWSPanelBeanInfo extends SimpleBeanInfo
{
	private static PropertyDescriptor[] _properties = null;
	private static EventSetDescriptor[] _eventSets  = null;
	private static MethodDescriptor[]   _methods    = null;
	private static BeanDescriptor       _bd         = null;

	private static int defaultPropertyIndex = -1;
	private static int defaultEventIndex    = -1;

	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try
		{
			if (_properties == null)
			{
				// The array length must equal the number of entries filled below (indices 0 to
				// 15); adding a property means raising this size as well.
				_properties = new PropertyDescriptor[16];
				_properties[0] = new PropertyDescriptor("sybaseWs", ConfigWSPanel.class);
				_properties[1] = new PropertyDescriptor("sybaseOcs", ConfigWSPanel.class);
				_properties[2] = new PropertyDescriptor("serverName", ConfigWSPanel.class);
				// Hidden descriptors are flagged as meant for tools rather than for people, so
				// only the first two properties are exposed for editing.
				_properties[2].setHidden(true);
				_properties[3] = new PropertyDescriptor("portNumber", ConfigWSPanel.class);
				_properties[3].setHidden(true);
				_properties[4] = new PropertyDescriptor("errorLog", ConfigWSPanel.class);
				_properties[4].setHidden(true);
				_properties[5] = new PropertyDescriptor("hostName", ConfigWSPanel.class);
				_properties[5].setHidden(true);
				_properties[6] = new PropertyDescriptor("producerHttpPortNumber", ConfigWSPanel.class);
				_properties[6].setHidden(true);
				_properties[7] = new PropertyDescriptor("producerHttpsPortNumber", ConfigWSPanel.class);
				_properties[7].setHidden(true);
				_properties[8] = new PropertyDescriptor("producerHostName", ConfigWSPanel.class);
				_properties[8].setHidden(true);
				_properties[9] = new PropertyDescriptor("producerLogFile", ConfigWSPanel.class);
				_properties[9].setHidden(true);
				_properties[10] = new PropertyDescriptor("certificatePassword", ConfigWSPanel.class);
				_properties[10].setHidden(true);
				_properties[11] = new PropertyDescriptor("certificateRetryPassword", ConfigWSPanel.class);
				_properties[11].setHidden(true);
				_properties[12] = new PropertyDescriptor("keystorePassword", ConfigWSPanel.class);
				_properties[12].setHidden(true);
				_properties[13] = new PropertyDescriptor("keystoreRetryPassword", ConfigWSPanel.class);
				_properties[13].setHidden(true);
				_properties[14] = new PropertyDescriptor("consumerPortNumber", ConfigWSPanel.class);
				_properties[14].setHidden(true);
				_properties[15] = new PropertyDescriptor("consumerLogFile", ConfigWSPanel.class);
				_properties[15].setHidden(true);
			}
		}
		catch (IntrospectionException e)
		{
			e.printStackTrace();
			// The cache is reset so a partly filled array is never returned later, and the Error
			// then stops the caller outright.
			_properties = null;
			throw new Error();
		}
		return _properties;
	}

	@Override
	public BeanDescriptor getBeanDescriptor()
	{
		// Once built, the descriptor and its attributes are reused, so the attributes below are
		// set only on the first call.
		if (_bd != null)
		{
			return _bd;
		}
		// SimpleBeanInfo returns null here, so in practice a fresh descriptor for ConfigWSPanel is
		// created on the first call.
		if ((_bd = super.getBeanDescriptor()) == null)
		{
			_bd = new BeanDescriptor(ConfigWSPanel.class);
		}
		// Named attributes stored on the descriptor for any tool that reads them by key.
		_bd.setValue("details", "Prompt user for the Web Services configuration options");
		_bd.setValue("categories", "'/ASE'");
		return _bd;
	}

	@Override
	public EventSetDescriptor[] getEventSetDescriptors()
	{
		// Null asks the introspector to work out event sets by reflection.
		return _eventSets;
	}

	@Override
	public MethodDescriptor[] getMethodDescriptors()
	{
		return _methods;
	}

	@Override
	public int getDefaultPropertyIndex()
	{
		// -1 means no default property; the same holds for the default event below.
		return defaultPropertyIndex;
	}

	@Override
	public int getDefaultEventIndex()
	{
		return defaultEventIndex;
	}

}
