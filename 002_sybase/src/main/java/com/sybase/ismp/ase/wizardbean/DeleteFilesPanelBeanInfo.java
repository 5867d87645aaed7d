package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizardx.panels.TextDisplayPanelBeanInfo;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.util.Arrays;
import java.util.Vector;

/**
 * The BeanInfo class for DeleteFilesPanel. The bean info tells the InstallShield Wizard Builder
 * which properties and methods to expose in the design environment.
 * <p>
 * An application normally will not need to use this bean info directly. A more common usage for
 * this class is to add calculated properties to its base class and thereby extend the Bean's
 * design time capabilities. A bean info with a custom icon for the bean class can also be
 * defined. A custom icon is created by adding <tt>ICON_COLOR_32x32</tt> to this class (by
 * convention the color depth is specified in the field name).
 *
 */
public class DeleteFilesPanelBeanInfo extends TextDisplayPanelBeanInfo {
    private static BeanDescriptor _bd = null;

    private static PropertyDescriptor[] _properties = null;

    private static final Class _beanClass = DeleteFilesPanel.class;

    /**
     * Add code to this method to return array of PropertyDescriptors that you want to expose in the
     * design environment.
     *
     * @return Return array of <code>PropertyDescriptor</code> or null (see BeanInfo Java Docs for
     *         more info)
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        if (_properties == null) {
            // The TextDisplayPanel descriptors come first and fileDescriptors is appended, so
            // inherited properties keep their indices.
            _properties = super.getPropertyDescriptors();
            // If the superclass returns null, nothing is cached and the superclass is asked again
            // on the next call.
            if (_properties != null) {
                try {
                    // Requires getFileDescriptors and setFileDescriptors taking String[] on
                    // DeleteFilesPanel.
                    PropertyDescriptor fileDescriptors = new PropertyDescriptor("fileDescriptors",
                            _beanClass);
                    Vector v = new Vector();
                    v.addAll(Arrays.asList(_properties));
                    v.add(fileDescriptors);
                    _properties = (PropertyDescriptor[]) v.toArray(new PropertyDescriptor[0]);
                } catch (IntrospectionException ie) {
                    ie.printStackTrace();
                    throw new Error();
                }
            }
        }
        return (_properties);
    }

    /**
     * Returns a BeanDescriptor for this bean.
     *
     * @return the <code>BeanDescriptor</code> for this bean
     * @see BeanDescriptor
     */
    public BeanDescriptor getBeanDescriptor() {
        if (_bd == null) {
            _bd = super.getBeanDescriptor();
            // If the superclass gives no descriptor, none is created here and null is returned.
            if (_bd != null) {
                _bd.setValue("categories", "'/ASE'");
                _bd
                        .setValue(
                                "details",
                                "The Delete Files Panel deletes each file described in the fileDescriptors when the user chooses to continue installation (i.e. selects 'Next'). If any files cannot be deleted the user is informed via a UI dependent error dialog.");
            }
        }
        return (_bd);
    }

}
