package com.sybase.ismp.ase.wizardbean;

/**
 * Describes the three list properties of AddCustomClass to the builder.
 */
public class AddCustomClassBeanInfo extends java.beans.SimpleBeanInfo
{
     /**
      * getPropertyDescriptors
      */
     public java.beans.PropertyDescriptor[] getPropertyDescriptors()
     {
          try
          {
			// Descriptors are built once and kept in a static field shared by every instance.
			if (_properties == null)
			{
				_properties = new java.beans.PropertyDescriptor[3];

				// The bean class is looked up on first use and cached in addCustomClassType.
				_properties[0] = new java.beans.PropertyDescriptor("requiredClasses", addCustomClassType == null ? ( addCustomClassType = classForName("com.sybase.ismp.ase.wizardbean.AddCustomClass") ) : addCustomClassType);
				_properties[1] = new java.beans.PropertyDescriptor("requiredPackages", addCustomClassType == null ? ( addCustomClassType = classForName("com.sybase.ismp.ase.wizardbean.AddCustomClass") ) : addCustomClassType);
				_properties[2] = new java.beans.PropertyDescriptor("requiredServices", addCustomClassType == null ? ( addCustomClassType = classForName("com.sybase.ismp.ase.wizardbean.AddCustomClass") ) : addCustomClassType);

			}
          }

          catch (java.beans.IntrospectionException e)
          {
               e.printStackTrace();
               // An introspection failure becomes an unchecked Error, so callers never receive a
               // partial array.
               _properties = null;
               throw new Error();
          }

          return _properties;
     }

     public java.beans.BeanDescriptor getBeanDescriptor()
     {
          if (_bd == null)
          {
               _bd = super.getBeanDescriptor();
               // "details" is set only when the superclass supplies no descriptor.
               if (_bd == null)
               {
                    _bd = new java.beans.BeanDescriptor(addCustomClassType == null ? ( addCustomClassType = classForName("com.sybase.ismp.ase.wizardbean.AddCustomClass") ) : addCustomClassType);

                    _bd.setValue("details","Include classes, packages, and/or services in installer image.");
               }
          }
          return _bd;
     }

     private static java.beans.PropertyDescriptor _properties[] = null;
     private static java.beans.BeanDescriptor _bd = null;

     static Class addCustomClassType;

     /**
      * Wraps ClassNotFoundException in NoClassDefFoundError so the lookup can sit inside
      * expressions without a checked exception.
      */
     static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
