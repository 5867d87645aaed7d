package com.sybase.ismp.ase.wizardbean;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Exposes the seven build-information properties of InstallerCommandLineOption to the builder.
 */
public class InstallerCommandLineOptionBeanInfo extends SimpleBeanInfo
{
  private static PropertyDescriptor[] _properties = null;
  private static EventSetDescriptor[] _eventSets = null;
  private static MethodDescriptor[] _methods = null;
  private static BeanDescriptor _bd = null;
  private static int defaultPropertyIndex = -1;
  private static int defaultEventIndex = -1;
  /**
   * Filled in lazily by the first descriptor that needs the class.
   */
  static Class installerCommandLineOptionClass;
  
  public PropertyDescriptor[] getPropertyDescriptors()
  {
    if (_properties == null) {
      try
      {
        // Property names follow the accessors, not the fields. "releaseType" and "buildNumber" map
        // to setReleaseType and setBuildNumber, which store reltype and number.
        _properties = new PropertyDescriptor[7];
        
        _properties[0] = new PropertyDescriptor("os", installerCommandLineOptionClass == null ? (installerCommandLineOptionClass = classForName("com.sybase.ismp.ase.wizardbean.InstallerCommandLineOption")) : installerCommandLineOptionClass);
        _properties[1] = new PropertyDescriptor("ebf", installerCommandLineOptionClass == null ? (installerCommandLineOptionClass = classForName("com.sybase.ismp.ase.wizardbean.InstallerCommandLineOption")) : installerCommandLineOptionClass);
        _properties[2] = new PropertyDescriptor("bit", installerCommandLineOptionClass == null ? (installerCommandLineOptionClass = classForName("com.sybase.ismp.ase.wizardbean.InstallerCommandLineOption")) : installerCommandLineOptionClass);
        _properties[3] = new PropertyDescriptor("date", installerCommandLineOptionClass == null ? (installerCommandLineOptionClass = classForName("com.sybase.ismp.ase.wizardbean.InstallerCommandLineOption")) : installerCommandLineOptionClass);
        _properties[4] = new PropertyDescriptor("releaseType", installerCommandLineOptionClass == null ? (installerCommandLineOptionClass = classForName("com.sybase.ismp.ase.wizardbean.InstallerCommandLineOption")) : installerCommandLineOptionClass);
        _properties[5] = new PropertyDescriptor("branch", installerCommandLineOptionClass == null ? (installerCommandLineOptionClass = classForName("com.sybase.ismp.ase.wizardbean.InstallerCommandLineOption")) : installerCommandLineOptionClass);
        _properties[6] = new PropertyDescriptor("buildNumber", installerCommandLineOptionClass == null ? (installerCommandLineOptionClass = classForName("com.sybase.ismp.ase.wizardbean.InstallerCommandLineOption")) : installerCommandLineOptionClass);
        
      }
      catch (IntrospectionException e)
      {
        // A name with no matching getter and setter becomes an Error.
        e.printStackTrace();
        
        _properties = null;
        throw new Error();
      }
    }
    return _properties;
  }
  
  public BeanDescriptor getBeanDescriptor()
  {
    if (_bd == null) {
      _bd = super.getBeanDescriptor();
      // Falls back to a descriptor built directly from the bean class.
      if (_bd == null) {
        _bd = new BeanDescriptor(installerCommandLineOptionClass == null ? (installerCommandLineOptionClass = classForName("com.sybase.ismp.ase.wizardbean.InstallerCommandLineOption")) : installerCommandLineOptionClass);
      }
      _bd.setValue("details", "Allow to installer to print the version information with '-v' argument.");
    }
    return _bd;
  }
  
  public EventSetDescriptor[] getEventSetDescriptors()
  {
    // Under java.beans, a null result lets the Introspector derive events and methods by
    // reflection.
    return _eventSets;
  }
  
  public MethodDescriptor[] getMethodDescriptors()
  {
    return _methods;
  }
  
  public int getDefaultPropertyIndex()
  {
    // -1 means no default property.
    return defaultPropertyIndex;
  }
  
  public int getDefaultEventIndex()
  {
    return defaultPropertyIndex;
  }
  
  // Loads a class by name, turning a missing class into an error
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
