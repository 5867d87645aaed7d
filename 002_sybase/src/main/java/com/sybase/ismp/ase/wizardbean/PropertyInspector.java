package com.sybase.ismp.ase.wizardbean;

import com.installshield.product.service.product.ProductService;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardException;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.sybase.ismp.ase.LogWriter;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * On entry, resolves each configured property expression and shows the results in a dialog, or as
 * paged text in console mode.
 */
public class PropertyInspector extends ExtendedWizardPanel
{
    private String[] _reportableProperties = new String[0];
    public static final String PROPERTIES_REPORTABLE_PROPERTIES = "reportableProperties";
    private Vector _reportableBeansAsVector = new Vector();
	
	// suite flag
	private boolean _suiteFlag = false;
	public static final String PROPERTIES_SUITE_FLAG = "suite";
	public static final boolean IN_SUITE = true;
	public static final boolean IN_STANDALONE = false;
	
	/**
	 * Keys are the full reportable property strings. Entries are kept across panel entries, and a
	 * value is replaced when the same key is resolved again.
	 */
	protected Hashtable _propertyHash = new Hashtable();
	
	public static final String PROPERTY_DELIMITER = ".";
	public static final String PROPERTY_PRODUCT = "P";
	public static final String PROPERTY_WIZARD = "W";
	
	public PropertyInspector()
	{
		// Nothing to do in the constructor
    }

    public void build(WizardBuilderSupport builder)
    {
        // Mark any classes, packages, etc. for archiving in
        // the builder instance.
		try
		{
            builder.putClass("com.sybase.ismp.ase.LogWriter");
            builder.putPackage("com.sybase.ismp.ase.lang");
		}
		catch( IOException e )
		{
            LogWriter.logException(super.getServices(), e);
		}
	}
	
    public boolean entered( WizardBeanEvent wizardBeanEvent )
    {
    	// Rebuilt on every entry so that it matches the current reportable properties.
    	_reportableBeansAsVector = new Vector( Arrays.asList( _reportableProperties ) );
    		
    	int i;
    	
    	for (i = 0; i < _reportableProperties.length; i++)
	    {
				// Property format: beanTableId + PROPERTY_DELIMITER + beanType + PROPERTY_DELIMITER + beanId + PROPERTY_DELIMITER + property
	    		StringTokenizer st = new StringTokenizer(_reportableProperties[i], PROPERTY_DELIMITER);
	    		String beanTableId = st.nextToken();
	    		String beanType = st.nextToken();
	    		String beanId = st.nextToken();
	    		String actualProperty = st.nextToken();
	    		WizardServices beanServices = null;

	    		// Check for property expression of a bean in the sub suite wizard
    			if (_suiteFlag)
    			{
    				// Build the beanServices of the installer from the beanTableId
    				beanServices = getSubWizardServices(beanTableId, super.getServices());
    			}
    			else if (!_suiteFlag)
    			{
    			beanServices = super.getServices();
    		}
    			
    			Object value = (beanServices == null) ? null : PropertyInspector.inspectProperty(beanId, actualProperty, beanType, beanServices);
    			if (value != null)
    				_propertyHash.put( _reportableProperties[i], value);
    			else
    				_propertyHash.remove( _reportableProperties[i]);
    			
	    }
    	
    	//
    	// Display the table contents
    	//
    	StringBuffer sb = new StringBuffer();
    	// Hashtable order is unspecified, so the lines need not follow the configured order.
    	Enumeration keys = _propertyHash.keys();
    		
  		while (keys.hasMoreElements())
  		{
      		String element = (String)keys.nextElement();
      		sb.append(element + "---------------------" + (String)_propertyHash.get(element) + "\n");
  		}

  		if (!super.isConsoleInteraction()) 
  			JOptionPane.showMessageDialog(null, sb);
  		else
  			TTYDisplay.pageText( sb.toString() );
  	 
    	// Entry is always allowed, whatever was resolved.
    	return( true );
    }

	public String[] getReportableProperties()
    {
        return _reportableProperties;
    }
    
     public void setReportableProperties(String[] properties)
    {
		_reportableProperties = properties;
    }
      
	public boolean getSuite()
    {
        return _suiteFlag;
    }
    
    public void setSuite( boolean b )
    {
        _suiteFlag = b;
    }
      
	/**
	* <b>inspectProperty</b> will use the wizard services specific for this installer to get the
	* value of a property
	* 
	* @param aBean String has beanId of a bean name
	* @param aProperty String has property name of the bean aBean
	* @param beanType String has type of bean; see PROPERTY_XXXX values
	* @param beanServices WizardServices has beans services.
	* @return Object is the bean property
	*/
	public static Object inspectProperty(String aBean, String aProperty, String beanType, WizardServices beanServices)
	{
		Object reportableProperty;
		
		// A null bean id with type "P" reads the property from the product root itself.
		if ( (aBean == null) && ((beanType.equals(PROPERTY_PRODUCT)))) //product.xml is the root
		{
			try {
				reportableProperty = ((ProductService) beanServices.getService("productService")).getProductBeanProperty("/product.xml", null, aProperty);
				} catch (ServiceException e) {LogWriter.logException(beanServices, e); 
				reportableProperty = null;;}			
		}
		else if (beanType.equals(PROPERTY_PRODUCT))
		{
			// Builds an expression such as "$P(ase.displayName)" for bean "ase" and property
			// "displayName".
			reportableProperty = beanServices.resolveString( "$" + PropertyInspector.PROPERTY_PRODUCT + "(" + aBean + PropertyInspector.PROPERTY_DELIMITER + aProperty + ")" );
		}
		else if (beanType.equals(PROPERTY_WIZARD))
		{
			reportableProperty = beanServices.resolveString( "$" + PropertyInspector.PROPERTY_WIZARD + "(" + aBean + PropertyInspector.PROPERTY_DELIMITER + aProperty + ")" );
		}
		else
		{
			// Any type other than "P" or "W" yields null rather than an error.
			reportableProperty = null;
		}
		
		return reportableProperty;
	}
	
	/**
	* <b>resolveProperty</b> will resolve property expression in either the installer or 
	* the suite called installer. 
	* 
	* @param aProperty String a property expressionof a bean
	* @param wizard Wizard is the sub wizard that corresponds
	* to the sub wizard within a suite
	* @return Object is the property that got resolved
	*/
	public static Object resolveProperty(String aProperty, Wizard wizard)
	{
		// Only expressions starting with "$P" or "$W" are handled; anything else returns null.
		if (!( (aProperty.startsWith("$" + PROPERTY_PRODUCT)) || 
		 		  (aProperty.startsWith("$" + PROPERTY_WIZARD)) ) )
		{
			return null;
		}
		else
		{
	    	// Takes the text between the first "(" and the last ")". For example,
	    	// "$W(licensePanel.accepted)" gives bean "licensePanel" and property "accepted". The
	    	// expression must contain both parentheses.
	    	String aNotNull = aProperty.substring(aProperty.indexOf("(") + 1, aProperty.lastIndexOf(")"));
			StringTokenizer st = new StringTokenizer(aNotNull, PropertyInspector.PROPERTY_DELIMITER);
	    	String targetBeanId = st.nextToken();
	    	String targetProperty = st.nextToken();

			if (aProperty.startsWith("$" + PropertyInspector.PROPERTY_PRODUCT))
			{
				try {
					return ((ProductService) wizard.getServices().getService("productService")).getProductBeanProperty("/product.xml", targetBeanId, targetProperty);
							} catch (ServiceException e) {e.printStackTrace(); return null;}
			}
			else
			{
				try {
					WizardBean b = wizard.getWizardTree().getBean(targetBeanId);
					// The getter is found by reflection, so "accepted" maps to getAccepted() with
					// no arguments. Any failure, including an unknown bean or method, is printed
					// and yields null.
					Method m = b.getClass().getMethod("get" + targetProperty.substring(0, 1).toUpperCase() + targetProperty.substring(1), null);
					return m.invoke(b, null);
				} catch (Exception e) {e.printStackTrace(); return null;}
			}
		}
	}

	/**
	* <b>getSubWizardServices</b> will use the wizard services of the current wizard to get a 
	* wizard specific to an installer in a suite
	* 
	* @param aInstallerBean String has beanId as the installer bean to get wizard specific services
	* @param beanServices WizardServices has beans services.
	* @return WizardServices of the installer
	*/
	public static WizardServices getSubWizardServices(String aInstallerBean, WizardServices beanServices)
	{
		try {
			// The installer bean's "installer" product property names the sub wizard. For bean
			// "ase" the expression is "$P(ase.installer)".
			return beanServices.getWizardServices(beanServices.resolveString("$" + PropertyInspector.PROPERTY_PRODUCT + "(" + aInstallerBean + ".installer)"));
				} catch (ServiceException e) {LogWriter.logException(beanServices, e); return null;}
	}
	
	/**
	* <b>getSubWizard</b> will use the wizard of the main wizard to get a 
	* wizard for a installer in a suite
	* 
	* @param aInstallerId String identifies the installer of the external wizard
	* @param aMainWizard Wizard is the main wizard of the suite
	* @return Wizard of the installer
	*/
	public static Wizard getSubWizard(String aInstallerId, Wizard aMainWizard)
	{
		try {
			return aMainWizard.getExternalWizard(aInstallerId);
				} catch (WizardException e) {
											e.printStackTrace();
											LogWriter.logException(aMainWizard.getServices(), e); 
											return null;}
	}
	
	/**
	* <b>getAllProductReferenceBeanIds</b> will use the product service of the current version
	* of the wizard to get the beanIds of the children of the product root
	* 
	* @param beanServices WizardServices has beans services.
	* @return String[] has the beanIds
	*/
	public static String[] getAllProductReferenceBeanIds(WizardServices beanServices)
	{
		try {
			String [] attributeNames = { "beanId" };

			//Properties has properties matching property criteria only
			Properties[] props = ((ProductService) beanServices.getService("productService")).getProductBeanChildren("/product.xml"  , null, attributeNames, null);
			
			// There is one entry per child of the product root, in the order the service returns
			// them.
			String[] beanIds = new String[props.length];
			
			for (int i = 0; i < beanIds.length; i++)
				beanIds[i] = (String) props[i].get("beanId");
		
			return beanIds;
		} catch (ServiceException e) {LogWriter.logException(beanServices, e); return null;}
	}
	
	/**
	 * Returns wizard services for every child of the product root, or null when the bean ids could
	 * not be read. Individual entries are null where a lookup failed.
	 */
	public static WizardServices[] getAllProductReferenceWizardServices(WizardServices beanServices)
	{
		try {
			String [] beanIds =  getAllProductReferenceBeanIds(beanServices);
			WizardServices [] services = new WizardServices[beanIds.length];
		
			for (int i = 0; i < services.length; i++)
				services[i] = getSubWizardServices(beanIds[i], beanServices);
			
			return services;
		} catch (NullPointerException e) { return null; }
	}
	
	/**
	 * Returns the sub wizard for every child of the product root, or null when the bean ids could
	 * not be read. Individual entries are null where a lookup failed.
	 */
	public static Wizard[] getAllProductReferenceWizards(Wizard wizard)
	{
		try {
			String [] beanIds =  getAllProductReferenceBeanIds(wizard.getServices());
			Wizard [] wizards = new Wizard[beanIds.length];
		
			for (int i = 0; i < wizards.length; i++)
			{
				String installerId = wizard.getServices().resolveString("$" + PropertyInspector.PROPERTY_PRODUCT + "(" + beanIds[i] + ".installer)");
				wizards[i] = getSubWizard(installerId, wizard);
			}
			
			return wizards;
		} catch (NullPointerException e) { return null; }
	}
}
