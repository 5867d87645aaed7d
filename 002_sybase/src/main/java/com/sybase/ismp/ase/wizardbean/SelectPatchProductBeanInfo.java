/*
 * Describes SelectPatchProduct to the JavaBeans tooling. It exposes one property, activeBeanId,
 * edited as a string array, and adds a details text and the "/ASE" category to the bean
 * descriptor. Both descriptors are built on first request and cached in static fields shared by
 * every instance. Event sets and methods are left null, which under java.beans means automatic
 * introspection is used for them.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.beans.editors.StringArrayEditor;
import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class SelectPatchProductBeanInfo extends SimpleBeanInfo {

  private static PropertyDescriptor[]     _properties = null;
  private static EventSetDescriptor[]     _eventSets  = null;
  private static MethodDescriptor[]       _methods    = null;  
  private static BeanDescriptor           _bd         = null;
  private static int                      defaultPropertyIndex = -1;
  private static int                      defaultEventIndex    = -1;
  
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      if(_properties==null){
        // The descriptor resolves activeBeanId through the getActiveBeanId and setActiveBeanId
        // methods of SelectPatchProduct.
        _properties = new PropertyDescriptor[1];
        // the first parameter is the property name
        //   and the second parameter is the bean class.
        _properties[0] = new PropertyDescriptor(
            "activeBeanId",
            SelectPatchProduct.class);
        _properties[0].setPropertyEditorClass( StringArrayEditor.class );
      }
    } catch(IntrospectionException ie) {
      ie.printStackTrace();
      // Clearing the cache before throwing makes a later call try the build again.
      _properties = null;
      throw new Error();
    }
    return _properties;
  }  

  public BeanDescriptor getBeanDescriptor() {
    if(_bd==null){
      // If the superclass supplies no descriptor, one is built for SelectPatchProduct; the values
      // below are added in both cases.
      _bd = super.getBeanDescriptor();
      if ( _bd == null ) {
        _bd = new BeanDescriptor( SelectPatchProduct.class );
      }
      _bd.setValue( "details",  
          "Select all the previously installed products for installation.  This is use in IR or ESD installer.");
      _bd.setValue("categories", "'/ASE'");
    }
    return _bd;
  }

  public EventSetDescriptor[] getEventSetDescriptors() {
    return _eventSets;
  }
  
  public MethodDescriptor[]  getMethodDescriptors()   {
    return _methods;
  }

  public int getDefaultPropertyIndex() {
    return defaultPropertyIndex;
  }

  public int getDefaultEventIndex() {
    return defaultPropertyIndex;
  }

}
