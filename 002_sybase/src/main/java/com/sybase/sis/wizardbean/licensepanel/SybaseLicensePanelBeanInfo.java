/*
 * Describes the license panel bean to the installer builder through standard java.beans
 * introspection. It supplies a bean descriptor with a category, and four property descriptors: the
 * two array properties use StringArrayEditor, and agreeToLicense is hidden. Class objects are
 * looked up by name the first time they are needed and cached in package-level static fields.
 * Event sets and methods are reported as null, which java.beans takes as a request to discover
 * them automatically, and -1 default indices mean there is no default property or event.
 */
package com.sybase.sis.wizardbean.licensepanel;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * SimpleBeanInfo that specifies properties for the SybaseLicensePanel class.
 */
public class SybaseLicensePanelBeanInfo extends SimpleBeanInfo {

	// default event set
	private static EventSetDescriptor[] eventSets = null;

	// default method set
	private static MethodDescriptor[] methods = null;

	// default property index
	private static final int defaultPropertyIndex = -1;

	// default event index
	private static final int defaultEventIndex = -1;

	// cached class lookups
	static Class sybaseLicensePanelClass;
	/**
	 * Cached on first use by the null-check ternaries below, so each class name is looked up at
	 * most once per loader.
	 */
	static Class stringArrayEditorClass;

	private static BeanDescriptor getBdescriptor() {
		// The null customizer class means the bean has no dedicated customizer.
		BeanDescriptor beanDescriptor = 
				new BeanDescriptor(sybaseLicensePanelClass == null ? (sybaseLicensePanelClass = classForName("com.sybase.sis.wizardbean.licensepanel.SybaseLicensePanel")) : sybaseLicensePanelClass, null);
		beanDescriptor.setShortDescription("Sybase click through license panel");
		// The "details" value repeats the short description, and "categories" files the bean under
		// a builder category.
		beanDescriptor.setValue("details", beanDescriptor.getShortDescription());
		beanDescriptor.setValue("categories", "'/Sybase'");
		return beanDescriptor;
	}

	private static PropertyDescriptor[] getPdescriptor() {
		// The names must match the panel's get/set pairs, such as getDisplayLicenseFilesSet and
		// setDisplayLicenseFilesSet, or the PropertyDescriptor constructor throws
		// IntrospectionException.
		PropertyDescriptor[] pds = new PropertyDescriptor[4];
		try {

			pds[0] = new PropertyDescriptor("displayLicenseFilesSet", sybaseLicensePanelClass == null ? (sybaseLicensePanelClass = classForName("com.sybase.sis.wizardbean.licensepanel.SybaseLicensePanel")) : sybaseLicensePanelClass);

			pds[1] = new PropertyDescriptor("licenseFilesSet", sybaseLicensePanelClass == null ? (sybaseLicensePanelClass = classForName("com.sybase.sis.wizardbean.licensepanel.SybaseLicensePanel")) : sybaseLicensePanelClass);
			pds[1].setPropertyEditorClass(stringArrayEditorClass == null ? (stringArrayEditorClass = classForName("com.installshield.beans.editors.StringArrayEditor")) : stringArrayEditorClass);

			pds[2] = new PropertyDescriptor("licenseFilesSetDirectory", sybaseLicensePanelClass == null ? (sybaseLicensePanelClass = classForName("com.sybase.sis.wizardbean.licensepanel.SybaseLicensePanel")) : sybaseLicensePanelClass);
			pds[2].setPropertyEditorClass(stringArrayEditorClass == null ? (stringArrayEditorClass = classForName("com.installshield.beans.editors.StringArrayEditor")) : stringArrayEditorClass);

			pds[3] = new PropertyDescriptor("agreeToLicense", sybaseLicensePanelClass == null ? (sybaseLicensePanelClass = classForName("com.sybase.sis.wizardbean.licensepanel.SybaseLicensePanel")) : sybaseLicensePanelClass);
			// Hidden marks it as not meant for ordinary editing in tools; execute still reads it
			// in runs without a user interface.
			pds[3].setHidden(true);

		} catch (IntrospectionException ex) {
		}
		return pds;
	}

	private static EventSetDescriptor[] getEdescriptor() {
		// Null is the SimpleBeanInfo convention for letting the Introspector derive the event sets
		// itself.
		return eventSets;
	}

	private static MethodDescriptor[] getMdescriptor() {
		// Null likewise leaves method discovery to the Introspector.
		return methods;
	}

	public BeanDescriptor getBeanDescriptor() {
		return getBdescriptor();
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		return getPdescriptor();
	}

	public EventSetDescriptor[] getEventSetDescriptors() {
		return getEdescriptor();
	}

	public MethodDescriptor[] getMethodDescriptors() {
		return getMdescriptor();
	}

	public int getDefaultPropertyIndex() {
		// -1 signals that no property is preselected.
		return defaultPropertyIndex;
	}

	public int getDefaultEventIndex() {
		return defaultEventIndex;
	}

	// Loads a class by name, reporting a missing class as NoClassDefFoundError.
	static Class classForName(String clsName) {
		try {
			// A missing class is rethrown as NoClassDefFoundError, which is unchecked, so static
			// initialisers and getters need no throws clause.
			return Class.forName(clsName);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	public SybaseLicensePanelBeanInfo() {
	}

}
