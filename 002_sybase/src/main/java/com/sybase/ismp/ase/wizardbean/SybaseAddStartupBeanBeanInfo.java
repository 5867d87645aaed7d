/*
 * Gives the builder one editable property, requiredStartupBeans, edited with the string-array
 * editor, plus a bean descriptor with details text. Both are cached statically and built on first
 * request.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.beans.editors.StringArrayEditor;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class SybaseAddStartupBeanBeanInfo extends SimpleBeanInfo
{

	public PropertyDescriptor[] getPropertyDescriptors()
	{
		initProperties();

		return _properties;
	}

	private void initProperties()
	{
		try 
		{
			if (_properties == null)
			{
				_properties = new PropertyDescriptor[1];

				_properties[0] = new PropertyDescriptor("requiredStartupBeans", SybaseAddStartupBean.class);
				_properties[0].setPropertyEditorClass( StringArrayEditor.class );
			}
		} 
		catch ( IntrospectionException e) 
		{
			e.printStackTrace();
			// Resetting the cache lets a later call try again, and the Error aborts the current
			// caller.
			_properties = null;
			throw new Error();
		} 
	}
	
	public BeanDescriptor getBeanDescriptor()
	{
		if ( _bd == null)        
		{
			_bd = super.getBeanDescriptor();
			// The details text is set only when the descriptor is created here. SimpleBeanInfo
			// returns null, so that is the usual path.
			if(_bd == null)      
			{
				_bd = new BeanDescriptor( SybaseAddStartupBean.class );
				_bd.setValue("details", "Add StartupBean for installer.");
			}
		}
		return _bd;
	}

	   private static PropertyDescriptor[] _properties = null;
	   private static BeanDescriptor _bd = null;

}
