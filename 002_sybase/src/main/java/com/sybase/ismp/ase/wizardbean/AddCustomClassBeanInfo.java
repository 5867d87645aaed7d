/*
 * Describes AddCustomClass to JavaBeans tools: three array properties and a bean descriptor with a
 * details text, both built lazily and cached in static fields.
 */
package com.sybase.ismp.ase.wizardbean;

public class AddCustomClassBeanInfo extends java.beans.SimpleBeanInfo
{
     /**
      * getPropertyDescriptors
      */
     public java.beans.PropertyDescriptor[] getPropertyDescriptors()
     {
          try
          {
			// The descriptors are built once and shared by all instances; each name maps to
			// AddCustomClass's get and set pair by JavaBeans naming, for example requiredClasses
			// to getRequiredClasses and setRequiredClasses.
			if (_properties == null)
			{
				_properties = new java.beans.PropertyDescriptor[3];

				_properties[0] = new java.beans.PropertyDescriptor("requiredClasses", AddCustomClass.class);
				_properties[1] = new java.beans.PropertyDescriptor("requiredPackages", AddCustomClass.class);
				_properties[2] = new java.beans.PropertyDescriptor("requiredServices", AddCustomClass.class);

			}
          }

          catch (java.beans.IntrospectionException e)
          {
               // The cache is cleared and an Error is thrown, so a caller never gets a half-filled
               // array.
               e.printStackTrace();
               _properties = null;
               throw new Error();
          }

          return _properties;
     }

     public java.beans.BeanDescriptor getBeanDescriptor()
     {
          if (_bd == null)
          {
               // SimpleBeanInfo returns null here, so the fallback below builds the descriptor.
               _bd = super.getBeanDescriptor();
               if (_bd == null)
               {
                    _bd = new java.beans.BeanDescriptor( AddCustomClass.class );

                    _bd.setValue("details","Include classes, packages, and/or services in installer image.");
               }
          }
          return _bd;
     }

     private static java.beans.PropertyDescriptor _properties[] = null;
     private static java.beans.BeanDescriptor _bd = null;

}
