/*
 * Describes WriteResourceFileASE to the installer builder. It exposes the resourceFile and
 * serverType properties, with serverType edited as a choice among the SERVER_TYPES entries, and a
 * bean descriptor carrying details and a category. The descriptors are built on the first call and
 * cached in static fields shared by all instances.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.beans.editors.StringEnumerationPropertyEditor;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class WriteResourceFileASEBeanInfo extends SimpleBeanInfo{

    private static PropertyDescriptor[] _properties = null;
    private static EventSetDescriptor[] _eventSets = null;
    private static MethodDescriptor[] _methods = null;
    private static BeanDescriptor _bd = null;
    
    private static int defaultPropertyIndex = -1;
    private static int defaultEventIndex = -1;

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            if( _properties == null )
            {
                _properties = new PropertyDescriptor[2];
                _properties[0] = new PropertyDescriptor( "resourceFile", WriteResourceFileASE.class );
                _properties[1] = new PropertyDescriptor( "serverType", WriteResourceFileASE.class );
                _properties[1].setPropertyEditorClass(StringEnumerationPropertyEditor.class);
                // Each server type contributes a (value, label, empty) triple
                Object[] ref = new Object[WriteResourceFileASE.SERVER_TYPES.length * 3];
                int counter = 0;
                for (int i = 0; i < WriteResourceFileASE.SERVER_TYPES.length; i++) {
                    // For example, "ase" adds "ase", "ase", "", so the stored value and its label
                    // are the same string. Eight types give twenty-four entries.
                    ref[counter++] = WriteResourceFileASE.SERVER_TYPES[i];
                    ref[counter++] = WriteResourceFileASE.SERVER_TYPES[i];
                    ref[counter++] = "";
                }
                _properties[1].setValue("enumerationValues", ref );
            }
        } catch( IntrospectionException e ) {
            e.printStackTrace();
            // Clears the cache so a later call retries. It then throws an Error, because this
            // override cannot throw the checked IntrospectionException.
            _properties = null;
            throw new Error();
        }

        return( _properties );
    }

    public BeanDescriptor getBeanDescriptor() {
        if( _bd == null )
        {
            // SimpleBeanInfo returns null here, so the fallback below builds a fresh descriptor.
            _bd = super.getBeanDescriptor();
            if( _bd == null )
            {
                _bd = new BeanDescriptor( WriteResourceFileASE.class );
            }
            _bd.setValue( "details", "Write resource or property file for ASE, Backup, Monitor, XP, Full Text, EJB, or Web Services.");
            _bd.setValue( "categories", "'/ASE'");
        }

        return( _bd );
    }

    /**
     * Returning null lets introspection derive the events and methods by reflection.
     */
    public EventSetDescriptor[] getEventSetDescriptors() {
        return( _eventSets );
    }

    public MethodDescriptor[] getMethodDescriptors() {
        return( _methods );
    }
    /**
     * A value of -1 means no default property is marked.
     */
    public int getDefaultPropertyIndex()
    {
        return defaultPropertyIndex;
    }
    public int getDefaultEventIndex()
    {
        return defaultPropertyIndex;
    }
 
}
