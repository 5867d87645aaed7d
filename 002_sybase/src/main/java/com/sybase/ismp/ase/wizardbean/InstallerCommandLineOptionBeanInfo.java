/*
 * Bean metadata for InstallerCommandLineOption: seven string properties and a bean descriptor with
 * a details text. The property names follow its accessors, so releaseType and buildNumber reach
 * the reltype and number fields. Descriptors are cached in static fields on first use. Event sets
 * and methods are null, which leaves them to reflection.
 */
package com.sybase.ismp.ase.wizardbean;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class InstallerCommandLineOptionBeanInfo extends SimpleBeanInfo
{
  private static PropertyDescriptor[] _properties = null;
  private static EventSetDescriptor[] _eventSets = null;
  private static MethodDescriptor[] _methods = null;
  private static BeanDescriptor _bd = null;
  private static int defaultPropertyIndex = -1;
  private static int defaultEventIndex = -1;
  
  public PropertyDescriptor[] getPropertyDescriptors()
  {
    if (_properties == null) {
      try
      {
        // Array order follows the field order of InstallerCommandLineOption.
        _properties = new PropertyDescriptor[7];
        
        _properties[0] = new PropertyDescriptor("os", InstallerCommandLineOption.class);
        _properties[1] = new PropertyDescriptor("ebf", InstallerCommandLineOption.class);
        _properties[2] = new PropertyDescriptor("bit", InstallerCommandLineOption.class);
        _properties[3] = new PropertyDescriptor("date", InstallerCommandLineOption.class);
        _properties[4] = new PropertyDescriptor("releaseType", InstallerCommandLineOption.class);
        _properties[5] = new PropertyDescriptor("branch", InstallerCommandLineOption.class);
        _properties[6] = new PropertyDescriptor("buildNumber", InstallerCommandLineOption.class);
        
      }
      catch (IntrospectionException e)
      {
        e.printStackTrace();
        
        // Cleared so that a partly filled array is never cached and the next call tries again.
        _properties = null;
        throw new Error();
      }
    }
    return _properties;
  }
  
  public BeanDescriptor getBeanDescriptor()
  {
    if (_bd == null) {
      // SimpleBeanInfo returns null here, so the descriptor is normally created from
      // InstallerCommandLineOption below.
      _bd = super.getBeanDescriptor();
      if (_bd == null) {
        _bd = new BeanDescriptor( InstallerCommandLineOption.class );
      }
      _bd.setValue("details", "Allow to installer to print the version information with '-v' argument.");
    }
    return _bd;
  }
  
  public EventSetDescriptor[] getEventSetDescriptors()
  {
    return _eventSets;
  }
  
  public MethodDescriptor[] getMethodDescriptors()
  {
    return _methods;
  }
  
  public int getDefaultPropertyIndex()
  {
    return defaultPropertyIndex;
  }
  
  public int getDefaultEventIndex()
  {
    return defaultPropertyIndex;
  }
  
}
