package com.sybase.ismp.ase.wizardbean;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class ConfigASEPanelBeanInfo extends SimpleBeanInfo
{
   private static PropertyDescriptor[] _properties = null;
   private static EventSetDescriptor[] _eventSets = null;
   private static MethodDescriptor[] _methods = null;
   private static BeanDescriptor _bd = null;
   private static int defaultPropertyIndex = -1;
   private static int defaultEventIndex = -1;
   public PropertyDescriptor[] getPropertyDescriptors() {
		
		try{
		 // The descriptors are built on the first call only. Later calls return the same static
		 // array.
		 if ( _properties == null ) { 
          int i = 0 ;
			 // The array length must equal the number of descriptors built below, which is 28 now.
			 // A new entry without a larger array throws ArrayIndexOutOfBoundsException, which the
			 // catch below does not handle. A leftover slot stays null.
			 _properties = new PropertyDescriptor[ 28 ];
// Each name needs matching getter and setter methods on ConfigASEPanel, or the constructor throws
// IntrospectionException. The panel Class is looked up once and kept in configPanelClass for every
// later entry.
_properties[ i++ ] = new PropertyDescriptor( "defaultMasterDeviceSizes", configPanelClass == null ? configPanelClass = loadClass( "com.sybase.ismp.ase.wizardbean.ConfigASEPanel" ) : configPanelClass );
 // Each i++ leaves i one past the descriptor just stored, so i-1 refers to that descriptor when
 // its editor or hidden flag is set.
 _properties[ i-1 ].setPropertyEditorClass( stringArrayEditorClass == null ? stringArrayEditorClass = loadClass( "com.installshield.beans.editors.StringArrayEditor" ) : stringArrayEditorClass );
 _properties[ i++ ] = new PropertyDescriptor( "minimumMasterDeviceSizes", configPanelClass == null ? configPanelClass = loadClass( "com.sybase.ismp.ase.wizardbean.ConfigASEPanel" ) : configPanelClass );
 _properties[ i-1 ].setPropertyEditorClass( stringArrayEditorClass == null ? stringArrayEditorClass = loadClass( "com.installshield.beans.editors.StringArrayEditor" ) : stringArrayEditorClass );
 _properties[ i++ ] = new PropertyDescriptor( "defaultMasterDbSizes", configPanelClass == null ? configPanelClass = loadClass( "com.sybase.ismp.ase.wizardbean.ConfigASEPanel" ) : configPanelClass );
 _properties[ i-1 ].setPropertyEditorClass( stringArrayEditorClass == null ? stringArrayEditorClass = loadClass( "com.installshield.beans.editors.StringArrayEditor" ) : stringArrayEditorClass );
 _properties[ i++ ] = new PropertyDescriptor( "minimumMasterDbSizes", configPanelClass == null ? configPanelClass = loadClass( "com.sybase.ismp.ase.wizardbean.ConfigASEPanel" ) : configPanelClass );
 _properties[ i-1 ].setPropertyEditorClass( stringArrayEditorClass == null ? stringArrayEditorClass = loadClass( "com.installshield.beans.editors.StringArrayEditor" ) : stringArrayEditorClass );
 _properties[ i++ ] = new PropertyDescriptor( "defaultSysprocDeviceSizes", configPanelClass == null ? configPanelClass = loadClass( "com.sybase.ismp.ase.wizardbean.ConfigASEPanel" ) : configPanelClass );
 _properties[ i-1 ].setPropertyEditorClass( stringArrayEditorClass == null ? stringArrayEditorClass = loadClass( "com.installshield.beans.editors.StringArrayEditor" ) : stringArrayEditorClass );
 _properties[ i++ ] = new PropertyDescriptor( "minimumSysprocDeviceSizes", configPanelClass == null ? configPanelClass = loadClass( "com.sybase.ismp.ase.wizardbean.ConfigASEPanel" ) : configPanelClass );
 _properties[ i-1 ].setPropertyEditorClass( stringArrayEditorClass == null ? stringArrayEditorClass = loadClass( "com.installshield.beans.editors.StringArrayEditor" ) : stringArrayEditorClass );
 _properties[ i++ ] = new PropertyDescriptor( "defaultSysprocDbSizes", configPanelClass == null ? configPanelClass = loadClass( "com.sybase.ismp.ase.wizardbean.ConfigASEPanel" ) : configPanelClass );
 _properties[ i-1 ].setPropertyEditorClass( stringArrayEditorClass == null ? stringArrayEditorClass = loadClass( "com.installshield.beans.editors.StringArrayEditor" ) : stringArrayEditorClass );
 _properties[ i++ ] = new PropertyDescriptor( "minimumSysprocDbSizes", configPanelClass == null ? configPanelClass = loadClass( "com.sybase.ismp.ase.wizardbean.ConfigASEPanel" ) : configPanelClass );
 _properties[ i-1 ].setPropertyEditorClass( stringArrayEditorClass == null ? stringArrayEditorClass = loadClass( "com.installshield.beans.editors.StringArrayEditor" ) : stringArrayEditorClass );
 _properties[ i++ ] = new PropertyDescriptor( "sybaseAse", configPanelClass == null ? configPanelClass = loadClass( "com.sybase.ismp.ase.wizardbean.ConfigASEPanel" ) : configPanelClass );
 _properties[ i++ ] = new PropertyDescriptor( "sybaseOcs", configPanelClass == null ? configPanelClass = loadClass( "com.sybase.ismp.ase.wizardbean.ConfigASEPanel" ) : configPanelClass );
 // Hidden properties are left out of the builder's property sheet, but they stay readable and
 // writable through their accessors.
 _properties[ i++ ] = new PropertyDescriptor( "serverName", configPanelClass == null ? configPanelClass = loadClass( "com.sybase.ismp.ase.wizardbean.ConfigASEPanel" ) : configPanelClass );
 _properties[ i-1 ].setHidden( true );
 _properties[ i++ ] = new PropertyDescriptor( "portNumber", configPanelClass == null ? configPanelClass = loadClass( "com.sybase.ismp.ase.wizardbean.ConfigASEPanel" ) : configPanelClass );
 _properties[ i-1 ].setHidden( true );
 _properties[ i++ ] = new PropertyDescriptor( "errorLog", configPanelClass == null ? configPanelClass = loadClass( "com.sybase.ismp.ase.wizardbean.ConfigASEPanel" ) : configPanelClass );
 _properties[ i-1 ].setHidden( true );
 _properties[ i++ ] = new PropertyDescriptor( "pageSize", configPanelClass == null ? configPanelClass = loadClass( "com.sybase.ismp.ase.wizardbean.ConfigASEPanel" ) : configPanelClass );
 _properties[ i-1 ].setHidden( true );
 _properties[ i++ ] = new PropertyDescriptor( "masterDevice", configPanelClass == null ? configPanelClass = loadClass( "com.sybase.ismp.ase.wizardbean.ConfigASEPanel" ) : configPanelClass );
 _properties[ i-1 ].setHidden( true );
 _properties[ i++ ] = new PropertyDescriptor( "masterDeviceSize", configPanelClass == null ? configPanelClass = loadClass( "com.sybase.ismp.ase.wizardbean.ConfigASEPanel" ) : configPanelClass );
 _properties[ i-1 ].setHidden( true );
 _properties[ i++ ] = new PropertyDescriptor( "masterDatabaseSize", configPanelClass == null ? configPanelClass = loadClass( "com.sybase.ismp.ase.wizardbean.ConfigASEPanel" ) : configPanelClass );
 _properties[ i-1 ].setHidden( true );
 _properties[ i++ ] = new PropertyDescriptor( "systemProcedureDevice", configPanelClass == null ? configPanelClass = loadClass( "com.sybase.ismp.ase.wizardbean.ConfigASEPanel" ) : configPanelClass );
 _properties[ i-1 ].setHidden( true );
 _properties[ i++ ] = new PropertyDescriptor( "systemProcedureDeviceSize", configPanelClass == null ? configPanelClass = loadClass( "com.sybase.ismp.ase.wizardbean.ConfigASEPanel" ) : configPanelClass );
 _properties[ i-1 ].setHidden( true );
 _properties[ i++ ] = new PropertyDescriptor( "systemProcedureDatabaseSize", configPanelClass == null ? configPanelClass = loadClass( "com.sybase.ismp.ase.wizardbean.ConfigASEPanel" ) : configPanelClass );
 _properties[ i-1 ].setHidden( true );
 _properties[ i++ ] = new PropertyDescriptor( "hostName", configPanelClass == null ? configPanelClass = loadClass( "com.sybase.ismp.ase.wizardbean.ConfigASEPanel" ) : configPanelClass );
 _properties[ i-1 ].setHidden( true );
 _properties[ i++ ] = new PropertyDescriptor( "user", configPanelClass == null ? configPanelClass = loadClass( "com.sybase.ismp.ase.wizardbean.ConfigASEPanel" ) : configPanelClass );
 _properties[ i-1 ].setHidden( true );
 _properties[ i++ ] = new PropertyDescriptor( "password", configPanelClass == null ? configPanelClass = loadClass( "com.sybase.ismp.ase.wizardbean.ConfigASEPanel" ) : configPanelClass );
 _properties[ i-1 ].setHidden( true );
// These string-array properties use the same StringArrayEditor as the size lists at the top, and
// are not hidden.
_properties[ i++ ] = new PropertyDescriptor( "minimumSystemDeviceSizes", configPanelClass == null ? configPanelClass = loadClass( "com.sybase.ismp.ase.wizardbean.ConfigASEPanel" ) : configPanelClass );
 _properties[ i-1 ].setPropertyEditorClass( stringArrayEditorClass == null ? stringArrayEditorClass = loadClass( "com.installshield.beans.editors.StringArrayEditor" ) : stringArrayEditorClass );

_properties[ i++ ] = new PropertyDescriptor( "minimumSystemDbSizes", configPanelClass == null ? configPanelClass = loadClass( "com.sybase.ismp.ase.wizardbean.ConfigASEPanel" ) : configPanelClass );
 _properties[ i-1 ].setPropertyEditorClass( stringArrayEditorClass == null ? stringArrayEditorClass = loadClass( "com.installshield.beans.editors.StringArrayEditor" ) : stringArrayEditorClass );
 _properties[ i++ ] = new PropertyDescriptor( "systemDevice", configPanelClass == null ? configPanelClass = loadClass( "com.sybase.ismp.ase.wizardbean.ConfigASEPanel" ) : configPanelClass );
 _properties[ i-1 ].setHidden( true );
 _properties[ i++ ] = new PropertyDescriptor( "systemDeviceSize", configPanelClass == null ? configPanelClass = loadClass( "com.sybase.ismp.ase.wizardbean.ConfigASEPanel" ) : configPanelClass );
 _properties[ i-1 ].setHidden( true );
 _properties[ i++ ] = new PropertyDescriptor( "systemDatabaseSize", configPanelClass == null ? configPanelClass = loadClass( "com.sybase.ismp.ase.wizardbean.ConfigASEPanel" ) : configPanelClass );
 _properties[ i-1 ].setHidden( true );
}
}
catch( IntrospectionException e ) {
e.printStackTrace();
_properties = null;
throw new Error();
}
return _properties;
}

public BeanDescriptor getBeanDescriptor() {
if ( _bd == null ) {
// SimpleBeanInfo returns null here, so the descriptor is normally built from the ConfigASEPanel
// class below.
_bd = super.getBeanDescriptor();
if ( _bd == null ) {
_bd = new BeanDescriptor( configPanelClass == null ? configPanelClass = loadClass( "com.sybase.ismp.ase.wizardbean.ConfigASEPanel" ) : configPanelClass );
}
// These named attributes are stored once, when the descriptor is first created.
_bd.setValue( "details", "Prompt user for the ASE configuration options" );
_bd.setValue( "categories", "'/ASE'" );
}
return _bd;
}

public EventSetDescriptor[] getEventSetDescriptors() {
// A null result lets the Introspector find event sets by reflection on the bean class.
return _eventSets;
}

public MethodDescriptor[] getMethodDescriptors() {
// A null result lets the Introspector find methods by reflection on the bean class.
return _methods;
}

public int getDefaultPropertyIndex() {
// A value of -1 means no default property is set.
return defaultPropertyIndex;
}

public int getDefaultEventIndex() { return defaultPropertyIndex; } static Class configPanelClass; static Class stringArrayEditorClass;
/**
 * ClassNotFoundException is rethrown as the unchecked NoClassDefFoundError, so the lookup can sit
 * inside the conditional expressions above without its own try block.
 */
static Class loadClass( String name )
{
try {
return Class.forName( name );
}
catch( ClassNotFoundException e ) {
throw new NoClassDefFoundError( e.getMessage() );
}
}
}
