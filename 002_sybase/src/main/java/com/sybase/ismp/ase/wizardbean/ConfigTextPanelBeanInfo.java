/*
 * Describes ConfigTextPanel to the JavaBeans Introspector and the wizard builder. Property and
 * bean descriptors are built lazily on first request and cached in static fields, so every
 * instance shares one copy. Null event-set and method arrays leave those to ordinary reflection,
 * and -1 marks no default property or event.
 */
package com.sybase.ismp.ase.wizardbean;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class ConfigTextPanelBeanInfo extends SimpleBeanInfo {

  public ConfigTextPanelBeanInfo() {
  } // ctor()

  public PropertyDescriptor[] getPropertyDescriptors() {
      if (_properties == null) {
        try {
          // Ten descriptors; only sybaseFts and sybaseOcs stay visible, all the others are hidden.
          // Each name needs matching get and set methods on ConfigTextPanel or its superclasses,
          // or the constructor throws IntrospectionException.
          _properties = new PropertyDescriptor[10];
          _properties[0] = new PropertyDescriptor("sybaseFts", ConfigTextPanel.class);
          _properties[1] = new PropertyDescriptor("sybaseOcs", ConfigTextPanel.class);

          _properties[2] = new PropertyDescriptor("serverName", ConfigTextPanel.class);
          _properties[2].setHidden(true);
          _properties[3] = new PropertyDescriptor("portNumber", ConfigTextPanel.class);
          _properties[3].setHidden(true);
          _properties[4] = new PropertyDescriptor("errorLog", ConfigTextPanel.class);
          _properties[4].setHidden(true);
          _properties[5] = new PropertyDescriptor("textCollectionDirectory", ConfigTextPanel.class);
          _properties[5].setHidden(true);
          _properties[6] = new PropertyDescriptor("textDefaultDatabase", ConfigTextPanel.class);
          _properties[6].setHidden(true);
          _properties[7] = new PropertyDescriptor("textMinimumSession", ConfigTextPanel.class);
          _properties[7].setHidden(true);
          _properties[8] = new PropertyDescriptor("textMaximumSession", ConfigTextPanel.class);
          _properties[8].setHidden(true);
          _properties[9] = new PropertyDescriptor("hostName", ConfigTextPanel.class);
          _properties[9].setHidden(true);
        } // try
        catch (IntrospectionException e) {
          e.printStackTrace();
          _properties = null;
          throw new Error();
        } // catch
      } // if

    return _properties;
  } // getPropertyDescriptors()

  public BeanDescriptor getBeanDescriptor() {
    if (_bd == null) {
      // SimpleBeanInfo supplies no descriptor, so the fallback below creates one for
      // ConfigTextPanel.
      _bd = super.getBeanDescriptor();

      if (_bd == null) {
        _bd = new BeanDescriptor(ConfigTextPanel.class);
      } // if

      // Keys read by the wizard builder: a details text and the category path under which the bean
      // is listed.
      _bd.setValue("details", "Prompt user for the Full-Text server configuration options");
      _bd.setValue("categories", "'/ASE'");
    } // if

    return _bd;
  } // getBeanDescriptor()

  public EventSetDescriptor[] getEventSetDescriptors() {
    return _eventSets;
  } // getEventSetDescriptors()

  public MethodDescriptor[] getMethodDescriptors() {
    return _methods;
  } // getMethodDescriptors()

  public int getDefaultPropertyIndex() {
    return defaultPropertyIndex;
  } // getDefaultPropertyIndex()

  public int getDefaultEventIndex() {
    return defaultPropertyIndex;
  } // getDefaultEventIndex()


  private static PropertyDescriptor[] _properties = null;
  private static EventSetDescriptor[] _eventSets = null;
  private static MethodDescriptor[] _methods = null;
  private static BeanDescriptor _bd = null;

  private static int defaultPropertyIndex = -1;
  private static int defaultEventIndex = -1;

} // class ConfigTextPanelBeanInfo
