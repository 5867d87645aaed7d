/*
 * Describes PropertyInspector to the builder as a JavaBean: reportableProperties, edited as a
 * string array, and the suite flag, plus a bean descriptor with a localized description and an
 * '/ASE' category. Descriptors are built on first request and cached in static fields, so every
 * instance shares them. Event sets and methods stay null, which leaves them to default
 * introspection.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.beans.editors.StringArrayEditor;
import com.sybase.ismp.ase.lang.SISResourceGetter;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Property inspector bean info.
 */
public class PropertyInspectorBeanInfo extends SimpleBeanInfo
{
	private static PropertyDescriptor[] _properties = null;
	private static EventSetDescriptor[] _eventSets = null;
	private static MethodDescriptor[] _methods = null;
	private static BeanDescriptor 		_bd = null;

	private static Image iconColor16 = null;
	private static Image iconColor32 = null;
	private static Image iconMono16 = null;
	private static Image iconMono32 = null;
	private static String iconNameC16 = null;
	private static String iconNameC32 = null;
	private static String iconNameM16 = null;
	private static String iconNameM32 = null;

	/**
	 * -1 is the BeanInfo value for no default.
	 */
	private static int defaultPropertyIndex = -1;
	private static int defaultEventIndex = -1;


	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try
		{
			if (_properties == null)
			{
				_properties = new PropertyDescriptor[2];
				// The name resolves to getReportableProperties and setReportableProperties by bean
				// naming rules.
				_properties[0] = new PropertyDescriptor( PropertyInspector.PROPERTIES_REPORTABLE_PROPERTIES, PropertyInspector.class);
				_properties[0].setPropertyEditorClass(StringArrayEditor.class);
				_properties[1] = new PropertyDescriptor( PropertyInspector.PROPERTIES_SUITE_FLAG, PropertyInspector.class);
			}
		}
		catch(IntrospectionException e)
		{
			e.printStackTrace();
			// Clearing the cache lets a later call try again, while the Error stops the current
			// caller.
			_properties = null;
			throw new Error();
		}
		
		return _properties;	
	}
	
	public BeanDescriptor getBeanDescriptor()
	{ 
		if( _bd == null )
		{
			// SimpleBeanInfo returns null here, so the fallback below creates the descriptor.
			_bd = super.getBeanDescriptor();
			
			if( _bd == null )
				_bd = new BeanDescriptor( PropertyInspector.class );
				
			_bd.setValue( "details", SISResourceGetter.getString("property_inspector_bean_info_description") );
			_bd.setValue( "categories", "'/ASE'" );
		}
		
		return _bd; 
	}
	
	public EventSetDescriptor[] getEventSetDescriptors()
	{
		return _eventSets;
	}
	
	public MethodDescriptor[] getMethodDescriptors()
	{
		return this._methods;
	}
	
	public int getDefaultPropertyIndex()
	{
		return defaultPropertyIndex;
	}
	
	public int getDefaultEventIndex()
	{
		return defaultPropertyIndex;
	}
}
