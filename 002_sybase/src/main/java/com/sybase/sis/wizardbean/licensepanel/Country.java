package com.sybase.sis.wizardbean.licensepanel;

import java.net.MalformedURLException;
import java.net.URL;

/**
*
* This class gives the variations needed to keep the license files and the
* language list in sync.  This is howa number of license files can be mapped
* to the locale and language used to determine which file should be used.
*	The important spot is the comparator used to order the list properly.
*/
public class Country implements Comparable 
{
        /**
         * This is the text shown in the selection box.
         * used to make sure the number or type of license files stays in sync with
         * the combobox
         */
        private java.lang.String _displayName;
        
        /**
         * This is where the license file is located based on the language and country
         * @see java.net.URL
         */
        private java.net.URL _licenseFileUrl;
    	
    	/**
    	 * This is the hashing key for the value
    	 */
    	private java.lang.String _key;
        
        /**
         * This will help us order the contents in the combo box properly
         * @param the country object to compare with
         * @return integer stating whether the object should be before (-1), after(1), or the same(0)
         */
        public int compareTo(Object o)
        { 
        	// The cast means comparing against anything other than a Country throws
        	// ClassCastException.
        	Country other = (Country) o;
        	// The "please_select" entry always sorts first, so it lands at index 0 of the combo
        	// box. The license pane treats index 0 as "nothing chosen".
        	if (this._key.equals("please_select") )
        		return(-1);
        	if (other.getKey().equals("please_select") )
        		return(1);
        	// Entries keyed "WANY" sort after every other entry except the "please_select" one,
        	// which was already placed first above.
        	if (other.getKey().equals("WANY") )
        		return(-1);
        	if (this._key.equals("WANY") )
        		return(1);
            // Remaining entries are ordered by display name on both sides, because toString
            // returns _displayName. String.compareTo orders by char value and is case-sensitive,
            // with no locale collation. A null display name here throws NullPointerException.
            return this._displayName.compareTo(other.toString());
        }
        	
        /**
         * Constructor for this mapping object
         */
        public Country(String text, URL u, String key)
        {
            _displayName = text;
            _licenseFileUrl = u;
        	_key = key;
        }
        /**
         * get method that returns what will be displayed in the combo box
         *@return String a string to be displayed to the user
         */ 
        public String getDisplayName()
        {
            return _displayName;
        }
        /**
         * get method that returns where the license text resides
         * @return java.net.URL where the license file is located
         */
        public java.net.URL getLicenseFileUrl()
        {
            return _licenseFileUrl;
        }
        /**
        * displays a readable text for this country
        * @return String the display name of this object
        */
        public String toString()
        {
            return _displayName;
        }
        /**
         * accessor for the key used to map the countrty object to 
         * a line in the properties file
         * @return String the key itself, the text used
         */
        public String getKey()
        {
        	return _key;
        }
        
        /**
         * makes a url from a file, this accounts for running from a deployment 
         * jar or from an unpacked zip
         * @return a URL to the properties file
         */
        protected URL getPropertiesUrl(String propertiesFile)
        {
        	// Resolving through the context class loader lets the same relative path work from a
        	// jar or an unpacked directory. The result is null when the resource is not found.
        	return 
        		Thread.currentThread().getContextClassLoader().getResource(propertiesFile); 
        }
        
        /**
         * Testing mainline
         */
        public static void main(String[] args)
        {
        	URL url = null;
        	try
        		{url = new URL("http://www.google.com/");
        		}
        	catch (MalformedURLException me)
        		{
        		System.err.println("Bad URL: ");
        		me.printStackTrace();
        		}
        	// If the URL literal failed to parse, url stays null and the printout shows the NULL
        	// marker for it.
        	Country ctry = new Country("The USA", url, "KEY");
            ctry.printLicensedCountryInfo();
        }

        /**
         * Little method to pring the id of this licensed country
         */
        public void printLicensedCountryInfo() 
        {
            // Each value is null-checked because the URL may be null, for example on the
            // "please_select" entry.
            String nonsense = null;
            System.out.println("");
            nonsense = this.toString();
            if (nonsense != null)
                System.out.println("Test toString          :  " + nonsense);
            else
                System.out.println("Test toString          :  ***** NULL *****");
            
            URL ul = this.getLicenseFileUrl();
            if (ul != null)
                System.out.println("Test getLicenseFileUrl :  " + ul);
            else
                System.out.println("Test getLicenseFileUrl :  ***** NULL *****");
            
            nonsense = this.getDisplayName();
            if (nonsense != null)
                System.out.println("Test getDisplayName    :  " + nonsense);
            else
                System.out.println("Test getDisplayName    :  ***** NULL *****");
                
            nonsense = this.getKey();
            if (nonsense != null)
                System.out.println("Test getKey            :  " + nonsense);
            else
                System.out.println("Test getKey            :  ***** NULL *****");
        }

}
