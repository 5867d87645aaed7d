package com.sybase.ismp.ase.wizardbean;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Builder metadata that exposes requiredStartupBeans with a string-array editor.
 */
public class SybaseAddStartupBeanBeanInfo extends SimpleBeanInfo
{

	public PropertyDescriptor[] getPropertyDescriptors()
	{
		initProperties();

		return _properties;
	}

	/**
	 * The descriptor is created once in a static field.
	 */
	private void initProperties()
	{
		try 
		{
			if (_properties == null)
			{
				_properties = new PropertyDescriptor[1];

				// This needs getRequiredStartupBeans and setRequiredStartupBeans on the action; if
				// either is renamed, an IntrospectionException is thrown and becomes an Error.
				_properties[0] = new PropertyDescriptor("requiredStartupBeans", startupBeanClass != null ? startupBeanClass : (startupBeanClass = classForName("com.sybase.ismp.ase.wizardbean.SybaseAddStartupBean")));
				_properties[0].setPropertyEditorClass(stringArrayEditorClass != null ? stringArrayEditorClass : (stringArrayEditorClass = classForName("com.installshield.beans.editors.StringArrayEditor")));
			}
		} 
		catch ( IntrospectionException e) 
		{
			e.printStackTrace();
			_properties = null;
			throw new Error();
		} 
	}
	
	public BeanDescriptor getBeanDescriptor()
	{
		if ( _bd == null)        
		{
			_bd = super.getBeanDescriptor();
			// Unlike the other BeanInfo classes, details is set only when the superclass returns
			// no descriptor.
			if(_bd == null)      
			{
				_bd = new BeanDescriptor(startupBeanClass != null ? startupBeanClass : (startupBeanClass = classForName("com.sybase.ismp.ase.wizardbean.SybaseAddStartupBean")));
				_bd.setValue("details", "Add StartupBean for installer.");
			}
		}
		return _bd;
	}

	   private static PropertyDescriptor[] _properties = null;
	   private static BeanDescriptor _bd = null;
	   static Class startupBeanClass;
	   static Class stringArrayEditorClass;

	static Class classForName(String clsName)
	   {
		try 
		{
			return Class.forName(clsName);
		} 
		catch ( ClassNotFoundException e) {
			// A missing class becomes an unchecked error, so this can be called inside a field
			// expression.
			throw new NoClassDefFoundError(e.getMessage());
		}
		}
}
