package com.sybase.ismp.ase.wizardbean;

import com.installshield.beans.editors.StringArrayEditor;
import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * The ExclusiveWizardSequenceBeanInfo Class provides the definitions of the class's
 * Properties, Events, and Methods that are available at design time.
 */
public class ExclusiveWizardSequenceBeanInfo extends SimpleBeanInfo
{
	/**
	 * Descriptors are cached in static fields, so they are built once per loaded class and shared
	 * by every instance of this BeanInfo.
	 */
	private static PropertyDescriptor[] _properties = null;
	private static EventSetDescriptor[] _eventSets = null;
	private static MethodDescriptor[] _methods = null;
	private static BeanDescriptor _bd = null;
	private static Image iconColor16 = null;
	private static Image iconColor32 = null;
	private static Image iconMono16 = null;
	private static Image iconMono32 = null;
	private static String iconNameC16 = null;
	private static String iconNameC32 = null;
	private static String iconNameM16 = null;
	private static String iconNameM32 = null;
	private static int defaultPropertyIndex = -1;
	private static int defaultEventIndex = -1;

/**
 * <p>
 * Returns the Property Descriptors available for this Bean.
 * </p>
 *
 * @return Property Descriptors
 */
public PropertyDescriptor[] getPropertyDescriptors()
{
  try
  {
    // Built on the first call only; later calls return the same array.
    if (_properties == null)
    {
      _properties = new PropertyDescriptor[1];
      _properties[0] = new PropertyDescriptor("allowedBeans", ExclusiveWizardSequence.class);
	  // At design time the allowedBeans property is edited with the string array editor.
	  _properties[0].setPropertyEditorClass(StringArrayEditor.class);
	}
  }
  catch(IntrospectionException ex)
  { 
	ex.printStackTrace();
	// An introspection failure is printed and then rethrown as an unchecked Error.
	_properties = null;
	throw new Error(); 
  }
  return _properties;
}

/**
 * <p>
 * Returns a description of this Bean.
 * </p>
 *
 * @return the description of this Bean
 */
public BeanDescriptor getBeanDescriptor()
{
  if ( _bd == null )
  {
	// SimpleBeanInfo returns null here, so a new descriptor for the bean class is normally
	// created.
	_bd = super.getBeanDescriptor();
	if (_bd == null)
	{
      _bd = new BeanDescriptor(ExclusiveWizardSequence.class);
	}
    _bd.setValue("details", "This is a WizardSequence that allows only specific types of beans to be inserted into it.");
    _bd.setValue("categories", "'/ASE'");
  }
  return _bd;
}

/**
 * <p>
 * Returns the types of Events available for this Bean.
 * </p>
 *
 * @return Event Set Descriptors
 */
public EventSetDescriptor[] getEventSetDescriptors()
{
  // Returning null for events and methods lets the introspector fall back to reflection on the
  // bean class.
  return _eventSets;
}

/**
 * <p>
 * Returns the Methods available for this Bean.
 * </p>
 *
 * @return Method Descriptors
 */
public MethodDescriptor[] getMethodDescriptors()
{
  return  _methods;
}

/**
 * <p>
 * Returns the index of the default Property for this Bean.
 * </p>
 *
 * @return default property index
 */
public int getDefaultPropertyIndex()
{
  return defaultPropertyIndex;
}

/**
 * <p>
 * Returns the index of the default Event for this Bean.
 * </p>
 *
 * @return default event index
 */
public int getDefaultEventIndex()
{
  return defaultPropertyIndex;
}

}
