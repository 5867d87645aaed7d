/*
 * Describes UninstallDeletePanel to JavaBeans introspection. It exposes only one property, the
 * hidden deleteUserFiles, and adds "details" and "categories" values to the bean descriptor. Both
 * descriptors are built on first request and cached in static fields, and the panel class is
 * loaded lazily by name.
 */
package com.sybase.ismp.ase.wizardbean;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class UninstallDeletePanelBeanInfo extends SimpleBeanInfo
{

    /**
     * Static caches shared by every instance of this BeanInfo.
     */
    private static PropertyDescriptor[] _properties = null;
    private static BeanDescriptor _bd = null;
    static Class uninstallDeletePanelClass;

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try{

            if(_properties == null){

                if( uninstallDeletePanelClass == null )
                    uninstallDeletePanelClass = classForName("com.sybase.ismp.ase.wizardbean.UninstallDeletePanel");

                _properties = new PropertyDescriptor[1];

              // PropertyDescriptor looks up the getDeleteUserFiles and setDeleteUserFiles
              // accessors on the panel class and throws IntrospectionException if they are
              // missing.
              _properties[0] = new PropertyDescriptor("deleteUserFiles", uninstallDeletePanelClass );

              _properties[0].setHidden(true);
            }
        }catch (IntrospectionException e){
            e.printStackTrace();
            _properties = null;
            // An introspection failure is turned into an Error after the cache is reset.
            throw new Error();
        }
        return _properties;
    }

    public BeanDescriptor getBeanDescriptor()
    {

        if(_bd == null){

            // SimpleBeanInfo returns null here by default, so the fallback below builds the
            // descriptor from the panel class.
            _bd = super.getBeanDescriptor();

            if(_bd == null){

                if( uninstallDeletePanelClass == null )
                    uninstallDeletePanelClass = classForName("com.sybase.ismp.ase.wizardbean.UninstallDeletePanel");
                _bd = new BeanDescriptor( uninstallDeletePanelClass );
            }
            _bd.setValue( "details", "Prompt user to remove the remaining user files in uninstall."  );
            _bd.setValue( "categories", "'/ASE'");
        }
        return _bd;
    }

    public EventSetDescriptor[] getEventSetDescriptors()
    {
        // Returning null lets the Introspector analyse events and methods by reflection.
        return null;
    }

    public MethodDescriptor[] getMethodDescriptors()
    {
        return null;
    }

        /**
         * A value of -1 means no default property or event.
         */
        public int getDefaultPropertyIndex() { return -1; }
        public int getDefaultEventIndex() { return -1; }


        /**
         * Turns the checked ClassNotFoundException into a NoClassDefFoundError so that callers
         * need no try block.
         */
        static Class classForName(String name) {
                try {
                        return Class.forName(name);
                } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                }
        }
}
