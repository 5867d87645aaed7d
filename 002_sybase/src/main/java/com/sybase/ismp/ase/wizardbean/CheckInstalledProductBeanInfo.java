/*
 * Describes CheckInstalledProduct to JavaBeans tools with four properties, including custom
 * editors for the key and the operator, and a bean descriptor with a details text and a category.
 * All descriptors are cached in static fields.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.beans.editors.EnumerationPropertyEditor;
import com.installshield.isje.product.editors.SoftwareObjectKeyEditor;

public class CheckInstalledProductBeanInfo extends java.beans.SimpleBeanInfo
{
     /**
      * getPropertyDescriptors
      */
     public java.beans.PropertyDescriptor[] getPropertyDescriptors()
     {
          try
          {
			// The descriptors are built once per class load and shared by all callers.
			if (_properties == null)
			{
				_properties = new java.beans.PropertyDescriptor[4];

				_properties[0] = new java.beans.PropertyDescriptor("productName", CheckInstalledProduct.class);
				_properties[1] = new java.beans.PropertyDescriptor("key", CheckInstalledProduct.class);
				// The key is edited with SoftwareObjectKeyEditor instead of a default editor.
				_properties[1].setPropertyEditorClass( SoftwareObjectKeyEditor.class );
				_properties[2] = new java.beans.PropertyDescriptor("operator", CheckInstalledProduct.class);
				// The operator is an int, shown as a choice through EnumerationPropertyEditor
				// using the enumerationValues set below.
				_properties[2].setPropertyEditorClass( EnumerationPropertyEditor.class );

				_properties[3] = new java.beans.PropertyDescriptor("continueWithoutProduct", CheckInstalledProduct.class);
				// continueWithoutProduct is hidden from the editor but stays a settable property,
				// as the silent-mode message relies on.
				_properties[3].setHidden(true);


				// The values come in triples of label, Integer value and empty string. For
				// example, the second triple maps Newer to NEWER, which is 1.
				_properties[2].setValue("enumerationValues", new Object[] { "Equal", new Integer(com.sybase.ismp.ase.wizardbean.CheckInstalledProduct.EQUAL), "", "Newer", new Integer(com.sybase.ismp.ase.wizardbean.CheckInstalledProduct.NEWER), "", "Equal or newer", new Integer(com.sybase.ismp.ase.wizardbean.CheckInstalledProduct.NEWER_EQUAL), "" });
			}
          }

          catch (java.beans.IntrospectionException e)
          {
               e.printStackTrace();
               _properties = null;
               // Clearing the cache and throwing an Error prevents a half-filled array from being
               // returned.
               throw new Error();
          }

          return _properties;
     }

     public java.beans.BeanDescriptor getBeanDescriptor()
     {
          if (_bd == null)
          {
               // SimpleBeanInfo returns null here, so a new descriptor is made; details and
               // categories are set only on that first creation.
               _bd = super.getBeanDescriptor();
               if (_bd == null)
                    _bd = new java.beans.BeanDescriptor( CheckInstalledProduct.class );

               _bd.setValue("details","Check if product exists in installed directory.");
               _bd.setValue("categories","'/ASE'");
          }
          return _bd;
     }

     /**
      * getEventSetDescriptors
      */
     public java.beans.EventSetDescriptor[] getEventSetDescriptors()
     {
          // This field is never assigned, so null is returned, which tells introspection to find
          // event sets by reflection.
          return _eventSets;
     }

     /**
      * getMethodDescriptors
      */
     public java.beans.MethodDescriptor[] getMethodDescriptors()
     {
          // The result is likewise null, so the methods are found by reflection.
          return _methods;
     }

     /**
      * getDefaultPropertyIndex
      */
     public int getDefaultPropertyIndex()
     {
          // -1 means there is no default property.
          return defaultPropertyIndex;
     }

     /**
      * getDefaultEventIndex
      */
     public int getDefaultEventIndex()
     {
          // The value returned is -1, which means no default event.
          return defaultPropertyIndex;
     }

     private static java.beans.PropertyDescriptor _properties[] = null;
     private static java.beans.EventSetDescriptor _eventSets[] = null;
     private static java.beans.MethodDescriptor _methods[] = null;
     private static java.beans.BeanDescriptor _bd = null;
     private static int defaultPropertyIndex = -1;
     private static int defaultEventIndex = -1;

}
