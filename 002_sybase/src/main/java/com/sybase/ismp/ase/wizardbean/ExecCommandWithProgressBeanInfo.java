/*
 * Supplies bean metadata for ExecCommandWithProgress by reusing and extending the parent action's
 * descriptors. getPropertyDescriptors hides three inherited properties and appends five declared
 * on ExecCommandWithProgress. getBeanDescriptor takes the parent's descriptor and adds a category
 * and a details text. Both results are cached in static fields, so every instance gets the array
 * or descriptor built on the first call.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizardx.actions.ExecWizardActionBeanInfo;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.util.Arrays;
import java.util.Vector;

public class ExecCommandWithProgressBeanInfo
  extends ExecWizardActionBeanInfo
{
  /**
   * Class searched for the accessor pairs of the five added properties.
   */
  private static final Class _beanClass = ExecCommandWithProgress.class;
  private static BeanDescriptor _bd = null;
  private static PropertyDescriptor[] _properties = null;
  
  public PropertyDescriptor[] getPropertyDescriptors()
  {
    // Built only on the first call; later calls return the same array, hidden flags included.
    if (_properties == null)
    {
      _properties = super.getPropertyDescriptors();
      if (_properties != null)
      {
        for (int i = 0; i < _properties.length; i++)
        {
          String name = _properties[i].getName();
          // setHidden leaves these inherited properties in the array but marks them hidden for
          // tools that honour the flag.
          if ((name.equals("stderrDestination")) || (name.equals("stdoutDestination")) || (name.equals("waitForCompletion"))) {
            _properties[i].setHidden(true);
          }
        }
        try
        {
          // Each constructor needs matching get/set (or is/set) methods on
          // ExecCommandWithProgress, otherwise it throws IntrospectionException.
          PropertyDescriptor environmentDescriptor = new PropertyDescriptor("environment", _beanClass);
          PropertyDescriptor estimatedTimeDescriptor = new PropertyDescriptor("estimatedTimeToCompletion", _beanClass);
          PropertyDescriptor returnValueDescriptor = new PropertyDescriptor("returnValue", _beanClass);
          PropertyDescriptor errorMessagesDescriptor = new PropertyDescriptor("errorMessages", _beanClass);
          PropertyDescriptor workDirectoryDescriptor = new PropertyDescriptor("workDirectory", _beanClass);
          Vector vector = new Vector();
          // Resulting order is the inherited properties, then environment, workDirectory,
          // estimatedTimeToCompletion, returnValue and errorMessages, which is not the order they
          // were created above.
          vector.addAll(Arrays.asList(_properties));
          vector.add(environmentDescriptor);
          vector.add(workDirectoryDescriptor);
          vector.add(estimatedTimeDescriptor);
          vector.add(returnValueDescriptor);
          vector.add(errorMessagesDescriptor);
          _properties = (PropertyDescriptor[])vector.toArray(new PropertyDescriptor[0]);
        }
        catch (IntrospectionException e)
        {
          e.printStackTrace();
          // _properties already holds the inherited array here, so a later call returns it without
          // the five added properties.
          throw new Error();
        }
      }
    }
    return _properties;
  }
  
  public BeanDescriptor getBeanDescriptor()
  {
    if (_bd == null)
    {
      // If the parent yields null, _bd stays null and the next call tries again.
      _bd = super.getBeanDescriptor();
      if (_bd != null)
      {
        _bd.setValue("categories", "'/ASE'");
        _bd.setValue("details", "The Exec Command With Progress Wizard Action (optionally) packages and runs an executable program in the wizard directing stdout and stderr to a Progress object to allow a Progress Renderer to display the progress.");
      }
    }
    return _bd;
  }
  
}
