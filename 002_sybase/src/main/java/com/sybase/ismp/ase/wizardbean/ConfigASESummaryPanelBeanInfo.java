/*
 * Supplies bean metadata for the summary panel: an empty property list, a descriptor carrying
 * details text and an "/ASE" category, and no event-set or method descriptors. The property array
 * and descriptor are built lazily on first request and cached in static fields shared by every
 * instance.
 */
package com.sybase.ismp.ase.wizardbean;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class ConfigASESummaryPanelBeanInfo extends SimpleBeanInfo {

	public PropertyDescriptor[] getPropertyDescriptors() {
		// The empty array is cached, so later calls return the same instance.
		if ( _properties == null )
			_properties = new PropertyDescriptor[] {
			};

		return _properties;
	}

	public BeanDescriptor getBeanDescriptor() {
		if ( _bd == null )
		{
			// When the superclass supplies no descriptor, one is built from the panel class.
			_bd = super.getBeanDescriptor();
			if ( _bd == null ) {
				_bd = new BeanDescriptor( ConfigASESummaryPanel.class );
			}
			_bd.setValue( "details", "Display the summary of ConfigASEPanel, ConfigBackupPanel, ConfigMonitorPanel, and ConfigXPPanel, ConfigTextPanel, ConfigEJBPanel, and ConfigWSPanel beans." );
			_bd.setValue( "categories", "'/ASE'" );
		}

		return _bd;
	}

	public EventSetDescriptor[] getEventSetDescriptors() {
		// A null array here lets the Introspector fall back to reflection.
		return _eventSets;
	}

	public MethodDescriptor[] getMethodDescriptors() {
		return _methods;
	}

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
	/**
	 * -1 means no default property.
	 */
	private static int defaultPropertyIndex = -1;
	private static int defaultEventIndex = -1;

}
