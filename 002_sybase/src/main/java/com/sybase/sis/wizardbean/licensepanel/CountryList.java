package com.sybase.sis.wizardbean.licensepanel;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 *
 * This class reads in a properties file and initializes the Country class.  
 * This is for HTML files only.
 * This will allow for easy addition/removal of different language license agreements
 */
public class CountryList
{
    /**
     * The top level properties file.  This maps a label to the Locale name
     * (i.e. en_AU or en_US)  It looks something like: 
     * en_AU=sybase_english
	 * en_US=sybase_english
	 * de=sybase_german
     */
    public static final String LEGAL_FILES_PROPERITES_FILE =
            "SybaseLicenseLegalFiles.properties";
    
    /**
     * This maps a label to a language name when the selection box on the license
     * panel is initialized.  It looks like (text mapped to the above label here):
     * sybase_english=English
	 * sybase_german=Deutsch
     */
    public static final String COUNTRY_NAMES_RESOURCE_BUNDLE = "SybaseLicenseCountryNames";
    
    /**
     * need someplace to get the extra resources from
     */
    private ResourceBundle	RB;
    /**
     * indicates we are in console mode
     */
    public static final int CONSOLE_MODE = 0;
    /**
     * indicates we are in Swing mode, GUI based
     */
    public static final int SWING_MODE = 1;
    /**
     * The extension of the html license files, all must have this extension
     * to work properly
     */
    private static final String HTML_EXTENTION = ".htm";
    /**
	 * The extension of the text license files, they all must have this extension
	 * to work properly
	 */
	private static final String TXT_EXTENTION = ".txt";
	
	/**
	 * Reassigned on every getCountryList call. getCountryNameFromFile uses whatever base was
	 * passed last.
	 */
	private String baseURL = "";


    /**
     * Creates the list and loads the license panel resource bundle
     */
    public CountryList()
    {
    	// getBundle throws MissingResourceException if the panel bundle is absent, so construction
    	// fails in that case.
    	RB = ResourceBundle.getBundle("com/sybase/sis/lang/SybaseLicensePanel");
    }
    
    private void getPropertiesFromFile(Properties properties)
    {
    	// For example, base "lic/set1" gives "lic/set1/SybaseLicenseLegalFiles.properties".
    	String propFile = baseURL + "/" + LEGAL_FILES_PROPERITES_FILE;
    	try
		{
		// makeUrl returns null for a missing resource, and the resulting NullPointerException is
		// caught below along with I/O errors. The properties then stay empty, so the list holds at
		// most the "please_select" entry.
		InputStream in = makeUrl(propFile).openStream();
		try
		{
		properties.load(in);
		}
		finally
		{
		in.close();
		}
		}
		catch (Exception e)
		{
		System.err.println("Error reading in properties file : " + propFile);
		}
    }
    
    private URL makeUrl(String filename)
    {
    	return Thread.currentThread().getContextClassLoader().getResource(filename);
    }

    /**
     *	Reads in the top level properties to obtain the list of supported languages/country 
     * combos.  It is up to the developer to make sure the resource file is in sync
     * with the countries properties file.
     * @param mode is 0 for text, 1 for html (Swing support)
     * @return returns all the countries mentioned in the top level properties file.
     * @see Country
     */
    public Country[] getCountryList(int mode, String aBashUrl) 
    {
        // the objects list of supported licenses
        Properties prop = new Properties();
        // This must be set before the properties are read, and before getCountryNameFromFile,
        // which also builds its bundle name from baseURL.
        baseURL = aBashUrl;
        getPropertiesFromFile(prop);

        // build up the vector before sorting it
        Vector comboList = new Vector();

        // add the please select text for the default selection
        if (mode == CountryList.SWING_MODE)
        {
            // The placeholder is added only in Swing mode. In console mode there is no
            // placeholder, so index 0 is a real entry.
            comboList.add(new Country(RB.getString("please_select"), null, "please_select"));
        }

        // now we need to build a Country object for each prop in
        // the file
        Enumeration tokens = prop.propertyNames();
        while( tokens.hasMoreElements() ) 
        {
            String langToken = tokens.nextElement().toString();
            //	build the nice looking name that appears in the
            // country list
            if (mode == CountryList.SWING_MODE)
            {
                // The property value is the file stem: with base "b", en_US=sybase_english gives
                // "b/sybase_english.htm". Several locale keys may share one file, and each still
                // yields its own entry.
                Country tc = new Country(getCountryNameFromFile(langToken), 
                                          makeUrl(baseURL + "/" + prop.getProperty(langToken) + HTML_EXTENTION),
                                          langToken);
                comboList.add(tc);
            }
            else
            {
                Country tc = new Country(getCountryNameFromFile(langToken), 
                        makeUrl(baseURL + "/" + prop.getProperty(langToken) + TXT_EXTENTION),
                        langToken);
                comboList.add(tc);
            }
        }
            
        // now sort the list so that it will be in alphabetical
        // order
        Country[] tmpList = (Country[])comboList.toArray(new Country[0]);
        // Properties gives no defined enumeration order, so this sort is what makes the order
        // stable. See Country.compareTo for the placeholder-first and "WANY"-last rules.
        java.util.Arrays.sort(tmpList);

        return tmpList;
    }

    /**
     * A little help for makeing Country names, gets them out of the resourcebundle
     */
    public String getCountryNameFromFile(String key)
    {
    	String ps = "";
    	try
    	{
        	// On any failure the shown name becomes the error text instead of an exception, so the
        	// entry still appears in the list.
        	ResourceBundle rs2 = ResourceBundle.getBundle(baseURL + "/" + COUNTRY_NAMES_RESOURCE_BUNDLE);
        	ps = rs2.getString(key);
    	}
    	catch (Exception e)
    	{
    		ps = "Error reading from Resource file:  " + baseURL + "/" + COUNTRY_NAMES_RESOURCE_BUNDLE;
    	}

    	return ps;
    }
    
    /**
     * Mainline for unit test
     */
    public static void main (String[] args)
    {
    	if (args.length < 1)
    	{
    		System.err.println("Error: need to specify the location of the license files set");
    		System.exit(-1);
    	}
    	
        CountryList cl = new CountryList();
        Country [] cntry = cl.getCountryList(CountryList.SWING_MODE, args[0]);
        for (int i = 0; i < cntry.length; i++)
        {
            cntry[i].printLicensedCountryInfo();
        }
    }
}
