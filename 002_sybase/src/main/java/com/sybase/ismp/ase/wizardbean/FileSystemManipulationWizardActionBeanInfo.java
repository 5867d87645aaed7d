/*
 * Describes FileSystemManipulationWizardAction to JavaBeans introspection: three properties, with
 * action edited as a named choice, plus a bean descriptor carrying details and a category.
 * Descriptors are built lazily into static fields shared by all instances. Event sets and methods
 * stay null, which under the BeanInfo contract leaves them to reflection.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.beans.editors.EnumerationPropertyEditor;
import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class FileSystemManipulationWizardActionBeanInfo
        extends SimpleBeanInfo {

    private static PropertyDescriptor[] _properties = null;
    private static EventSetDescriptor[] _eventSets = null;
    private static MethodDescriptor[] _methods = null;
    private static BeanDescriptor _bd = null;
    /**
     * -1 means no default property, as the BeanInfo contract defines.
     */
    private static int defaultPropertyIndex = -1;
    private static int defaultEventIndex = -1;

    /**
     * Gets the property descriptors
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            if (_properties == null) {
                _properties = new PropertyDescriptor[3];
                _properties[0] = new PropertyDescriptor("source", FileSystemManipulationWizardAction.class);
                _properties[1] = new PropertyDescriptor("destination", FileSystemManipulationWizardAction.class);
                _properties[2] = new PropertyDescriptor("action", FileSystemManipulationWizardAction.class);
                _properties[2].setPropertyEditorClass(EnumerationPropertyEditor.class);
                // Entries come in triples: label, stored Integer and an empty third item; for
                // example "Move" stores 1, matching the action's MOVE constant.
                _properties[2].setValue("enumerationValues", new Object[]{"Copy", new Integer(0), "", "Move", new Integer(1), "", "Delete", new Integer(2), ""});
            }
        }
        catch (IntrospectionException e) {
            e.printStackTrace();
            // Cleared so a partly filled array is never returned and the next call rebuilds it.
            _properties = null;
            throw new Error();
        }
        return _properties;
    }

    /**
     * Gets the bean descriptor
     */
    public BeanDescriptor getBeanDescriptor() {
        if (_bd == null) {
            // SimpleBeanInfo's own implementation returns null, so the fallback below builds the
            // descriptor from the action class.
            _bd = super.getBeanDescriptor();
            if (_bd == null) {
                _bd = new BeanDescriptor(FileSystemManipulationWizardAction.class);
            }
            _bd.setValue("details", "Copy, move, or delete a file or directory.");
            _bd.setValue("categories", "'/ASE'");
        }
        return _bd;
    }

    /**
     * Gets the event set descriptors
     */
    public EventSetDescriptor[] getEventSetDescriptors() {
        // Null tells the Introspector to find event sets by reflection.
        return _eventSets;
    }

    /**
     * Gets the method descriptors
     */
    public MethodDescriptor[] getMethodDescriptors() {
        return _methods;
    }

    /**
     * Gets the default property index
     */
    public int getDefaultPropertyIndex() {
        return defaultPropertyIndex;
    }

    /**
     * Gets the default event index
     */
    public int getDefaultEventIndex() {
        return defaultPropertyIndex;
    }

}
