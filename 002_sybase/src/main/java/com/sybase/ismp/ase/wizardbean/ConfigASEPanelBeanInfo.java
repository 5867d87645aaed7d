/*
 * Supplies JavaBeans introspection metadata for ConfigASEPanel: typed property descriptors, a bean
 * descriptor carrying details and a category, and no event, method or default entries. Descriptors
 * are built lazily on the first call and cached in static fields, so every instance of this class
 * returns the same arrays and descriptor.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.beans.editors.StringArrayEditor;
import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class ConfigASEPanelBeanInfo extends SimpleBeanInfo
{
   /**
    * Static caches: null means not yet built, or a failed build that the next call will retry.
    */
   private static PropertyDescriptor[] _properties = null;
   private static EventSetDescriptor[] _eventSets = null;
   private static MethodDescriptor[] _methods = null;
   private static BeanDescriptor _bd = null;
   /**
    * -1 tells introspection there is no default property or event.
    */
   private static int defaultPropertyIndex = -1;
   private static int defaultEventIndex = -1;
   /**
    * Builds the 28 descriptors once and returns the cached array on later calls; the string-array
    * sizing properties get StringArrayEditor, and most scalar settings are hidden.
    */
   public PropertyDescriptor[] getPropertyDescriptors() {
		
		try{
		 if ( _properties == null ) { 
          int i = 0 ;
			 // The size must equal the number of descriptors added below; adding a property
			 // without raising it throws ArrayIndexOutOfBoundsException, which the catch below
			 // does not handle.
			 _properties = new PropertyDescriptor[ 28 ];
// Each name needs matching getter and setter methods on ConfigASEPanel, or the constructor throws
// IntrospectionException.
_properties[ i++ ] = new PropertyDescriptor( "defaultMasterDeviceSizes", ConfigASEPanel.class );
 // The i++ above has already advanced the index, so i-1 is the descriptor just created.
 _properties[ i-1 ].setPropertyEditorClass( StringArrayEditor.class );
 _properties[ i++ ] = new PropertyDescriptor( "minimumMasterDeviceSizes", ConfigASEPanel.class );
 _properties[ i-1 ].setPropertyEditorClass( StringArrayEditor.class );
 _properties[ i++ ] = new PropertyDescriptor( "defaultMasterDbSizes", ConfigASEPanel.class );
 _properties[ i-1 ].setPropertyEditorClass( StringArrayEditor.class );
 _properties[ i++ ] = new PropertyDescriptor( "minimumMasterDbSizes", ConfigASEPanel.class );
 _properties[ i-1 ].setPropertyEditorClass( StringArrayEditor.class );
 _properties[ i++ ] = new PropertyDescriptor( "defaultSysprocDeviceSizes", ConfigASEPanel.class );
 _properties[ i-1 ].setPropertyEditorClass( StringArrayEditor.class );
 _properties[ i++ ] = new PropertyDescriptor( "minimumSysprocDeviceSizes", ConfigASEPanel.class );
 _properties[ i-1 ].setPropertyEditorClass( StringArrayEditor.class );
 _properties[ i++ ] = new PropertyDescriptor( "defaultSysprocDbSizes", ConfigASEPanel.class );
 _properties[ i-1 ].setPropertyEditorClass( StringArrayEditor.class );
 _properties[ i++ ] = new PropertyDescriptor( "minimumSysprocDbSizes", ConfigASEPanel.class );
 _properties[ i-1 ].setPropertyEditorClass( StringArrayEditor.class );
 // These two have neither a custom editor nor the hidden flag, so they keep the editor chosen by
 // default for their property type.
 _properties[ i++ ] = new PropertyDescriptor( "sybaseAse", ConfigASEPanel.class );
 _properties[ i++ ] = new PropertyDescriptor( "sybaseOcs", ConfigASEPanel.class );
 _properties[ i++ ] = new PropertyDescriptor( "serverName", ConfigASEPanel.class );
 // Hidden descriptors are still returned; the flag only marks them as not meant for ordinary
 // property editing.
 _properties[ i-1 ].setHidden( true );
 _properties[ i++ ] = new PropertyDescriptor( "portNumber", ConfigASEPanel.class );
 _properties[ i-1 ].setHidden( true );
 _properties[ i++ ] = new PropertyDescriptor( "errorLog", ConfigASEPanel.class );
 _properties[ i-1 ].setHidden( true );
 _properties[ i++ ] = new PropertyDescriptor( "pageSize", ConfigASEPanel.class );
 _properties[ i-1 ].setHidden( true );
 _properties[ i++ ] = new PropertyDescriptor( "masterDevice", ConfigASEPanel.class );
 _properties[ i-1 ].setHidden( true );
 _properties[ i++ ] = new PropertyDescriptor( "masterDeviceSize", ConfigASEPanel.class );
 _properties[ i-1 ].setHidden( true );
 _properties[ i++ ] = new PropertyDescriptor( "masterDatabaseSize", ConfigASEPanel.class );
 _properties[ i-1 ].setHidden( true );
 _properties[ i++ ] = new PropertyDescriptor( "systemProcedureDevice", ConfigASEPanel.class );
 _properties[ i-1 ].setHidden( true );
 _properties[ i++ ] = new PropertyDescriptor( "systemProcedureDeviceSize", ConfigASEPanel.class );
 _properties[ i-1 ].setHidden( true );
 _properties[ i++ ] = new PropertyDescriptor( "systemProcedureDatabaseSize", ConfigASEPanel.class );
 _properties[ i-1 ].setHidden( true );
 _properties[ i++ ] = new PropertyDescriptor( "hostName", ConfigASEPanel.class );
 _properties[ i-1 ].setHidden( true );
 _properties[ i++ ] = new PropertyDescriptor( "user", ConfigASEPanel.class );
 _properties[ i-1 ].setHidden( true );
 _properties[ i++ ] = new PropertyDescriptor( "password", ConfigASEPanel.class );
 _properties[ i-1 ].setHidden( true );
_properties[ i++ ] = new PropertyDescriptor( "minimumSystemDeviceSizes", ConfigASEPanel.class );
 _properties[ i-1 ].setPropertyEditorClass( StringArrayEditor.class );

_properties[ i++ ] = new PropertyDescriptor( "minimumSystemDbSizes", ConfigASEPanel.class );
 _properties[ i-1 ].setPropertyEditorClass( StringArrayEditor.class );
 _properties[ i++ ] = new PropertyDescriptor( "systemDevice", ConfigASEPanel.class );
 _properties[ i-1 ].setHidden( true );
 _properties[ i++ ] = new PropertyDescriptor( "systemDeviceSize", ConfigASEPanel.class );
 _properties[ i-1 ].setHidden( true );
 _properties[ i++ ] = new PropertyDescriptor( "systemDatabaseSize", ConfigASEPanel.class );
 _properties[ i-1 ].setHidden( true );
}
}
catch( IntrospectionException e ) {
e.printStackTrace();
// Clearing the cache keeps a partly filled array from being returned by later calls, which instead
// rebuild it from scratch.
_properties = null;
// Throwing instead of returning null stops the Introspector from falling back to reflection and
// showing every getter/setter pair.
throw new Error();
}
return _properties;
}

public BeanDescriptor getBeanDescriptor() {
if ( _bd == null ) {
// SimpleBeanInfo returns null here, so the fallback below is what normally builds the descriptor.
_bd = super.getBeanDescriptor();
if ( _bd == null ) {
_bd = new BeanDescriptor( ConfigASEPanel.class );
}
// Named attributes are set only once, when the cached descriptor is first built.
_bd.setValue( "details", "Prompt user for the ASE configuration options" );
_bd.setValue( "categories", "'/ASE'" );
}
return _bd;
}

public EventSetDescriptor[] getEventSetDescriptors() {
// Null makes the Introspector discover event sets by reflection on ConfigASEPanel.
return _eventSets;
}

public MethodDescriptor[] getMethodDescriptors() {
// Null likewise leaves method discovery to reflection.
return _methods;
}

public int getDefaultPropertyIndex() {
return defaultPropertyIndex;
}

/**
 * Yields -1, so no default event is reported.
 */
public int getDefaultEventIndex() { return defaultPropertyIndex; }
}
