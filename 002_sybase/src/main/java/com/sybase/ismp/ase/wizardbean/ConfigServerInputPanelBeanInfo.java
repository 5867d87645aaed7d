/*
 * Supplies JavaBeans introspection metadata for ConfigServerInputPanel: eleven named properties
 * and a bean descriptor carrying a details text and a category. Both are built on the first call
 * and then cached in static fields, so every instance of this class shares one set of descriptors.
 * Event sets and methods are reported as null, and no default property or event is named.
 */
package com.sybase.ismp.ase.wizardbean;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class ConfigServerInputPanelBeanInfo
    extends SimpleBeanInfo
{
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try
		{
			// Built once; later calls return the cached array without creating new descriptors.
			if (_properties == null)
			{
				// The size must match the highest index used below plus one: indices 0 to 10 give
				// 11 entries.
				_properties = new PropertyDescriptor[11];
				// Each PropertyDescriptor(name, class) looks up matching getter and setter methods
				// on the panel and throws IntrospectionException if it cannot find them.
				_properties[0] = new PropertyDescriptor("aseProductBeanId", ConfigServerInputPanel.class);
				_properties[1] = new PropertyDescriptor("textServerProductBeanId", ConfigServerInputPanel.class);
				_properties[2] = new PropertyDescriptor("ejbServerProductBeanId", ConfigServerInputPanel.class);
				_properties[3] = new PropertyDescriptor("webServicesProductBeanId", ConfigServerInputPanel.class);
				_properties[4] = new PropertyDescriptor("configureAse", ConfigServerInputPanel.class);
				// The four product bean id properties stay visible, but the seven configure flags
				// from here on are hidden from property sheets.
				_properties[4].setHidden(true);
				_properties[5] = new PropertyDescriptor("configureBackup", ConfigServerInputPanel.class);
				_properties[5].setHidden(true);
				_properties[6] = new PropertyDescriptor("configureMonitor", ConfigServerInputPanel.class);
				_properties[6].setHidden(true);
				_properties[7] = new PropertyDescriptor("configureXp", ConfigServerInputPanel.class);
				_properties[7].setHidden(true);
				_properties[8] = new PropertyDescriptor("configureTextServer", ConfigServerInputPanel.class);
				_properties[8].setHidden(true);
				_properties[9] = new PropertyDescriptor("configureEjbServer", ConfigServerInputPanel.class);
				_properties[9].setHidden(true);
				_properties[10] = new PropertyDescriptor("configureWebServices", ConfigServerInputPanel.class);
				_properties[10].setHidden(true);
			}
		}
		catch (IntrospectionException e)
		{
			// Clearing the cache lets a later call try the build again, and the Error makes a bad
			// property name fail loudly instead of returning a partial array.
			e.printStackTrace();
			_properties = null;
			throw new Error();
		}
		return _properties;
	}

	public EventSetDescriptor[] getEventSetDescriptors()
	{
		return _eventSets;
	}

	public MethodDescriptor[] getMethodDescriptors()
	{
		return _methods;
	}

	public BeanDescriptor getBeanDescriptor()
	{
		// Created lazily, like the property array.
		if (_bd == null)
		{
			// SimpleBeanInfo's own implementation returns null, so the fallback below creates the
			// descriptor for the panel class.
			_bd = super.getBeanDescriptor();
			if (_bd == null)
				_bd = new BeanDescriptor( ConfigServerInputPanel.class );
			// These are named attributes stored on the descriptor, next to its standard fields.
			_bd.setValue("details", "Ask if user wants to configure ASE, Backup, Monitor, XP, Text, EJB, and/or Web Services.");
			_bd.setValue("categories", "'/ASE'");
		}
		return _bd;
	}

	public int getDefaultPropertyIndex()
	{
		return defaultPropertyIndex;
	}

	public int getDefaultEventIndex()
	{
		return defaultPropertyIndex;
	}

	private static Image iconColor16 = null;
	private static Image iconColor32 = null;
	private static Image iconMono16 = null;
	private static Image iconMono32 = null;
	private static String iconNameC16 = null;
	private static String iconNameC32 = null;
	private static String iconNameM16 = null;
	private static String iconNameM32 = null;
	/**
	 * A value of -1 follows the BeanInfo convention for "no default".
	 */
	private static int defaultPropertyIndex = -1;
	private static int defaultEventIndex = -1;
	/**
	 * The static caches are filled lazily by the getters above; the event set and method arrays
	 * are never assigned, so they stay null.
	 */
	private static BeanDescriptor _bd = null;
	private static PropertyDescriptor _properties[] = null;
	private static EventSetDescriptor _eventSets[] = null;
	private static MethodDescriptor _methods[] = null;

}
