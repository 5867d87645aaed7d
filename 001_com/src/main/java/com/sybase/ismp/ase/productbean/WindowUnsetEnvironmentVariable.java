package com.sybase.ismp.ase.productbean;

import com.installshield.archive.ArchiveBuilderSupport;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.wizard.service.ServiceBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.SystemUtilService;

import java.util.StringTokenizer;

/**
 * Product action that removes one entry from a system environment variable at install time.
 * Uninstall leaves variables untouched.
 */
public class WindowUnsetEnvironmentVariable extends ProductAction {

    //===================================================================
    //  This field contains all the properties
    //===================================================================
    String name = "";
    String value = "";


    /**
     * The empty check uses the raw property values, before resolveString. Build already cancels
     * the archive when either one is empty.
     */
    public void install( ProductActionSupport context ) throws ProductException {

	// if variable name or value are empty then just ignore
	if (name.length() ==0 || value.length()==0) {
	    return;
	}

	try {
	    //  helper variables
	    SystemUtilService ss;
	    // These locals shadow the fields and hold the resolved strings. The fields keep the
	    // unresolved text.
	    String name , value;
	    
	    //  resolve the variable name and value
	    name = this.resolveString(getVariableName());
	    value = this.resolveString(getVariableValue());
	    
	    logEvent(this, "dbg", "Attempt to unset : " + name + "=" + value);

	    //  get systemUtilService dynamically
	    ss = (SystemUtilService) this.getService("systemUtilService");

	    //  get the current value
	    String envVariable = ss.getEnvironmentVariable(name);
	    
	    // An absent or blank variable has nothing to remove.
	    if ( envVariable == null || envVariable.trim().length() == 0 ) {
		logEvent(this, "dbg", "... environment variable '" + name + "' does not exist.");
		return;
	    } else if ( envVariable.equals(value) ) {
		// only one available entry, delete
		//  Set variable that will be seen by all new products in context, the scope is "for all users"
		logEvent(this, "dbg", "... delete environment variable : " + name + "=" + value);
		// An exact match means the value is the whole variable, so the variable is deleted rather
		// than left empty.
		ss.deleteEnvironmentVariable(name, 1);
	    } else {
		//  reconstruct the env value without the value to unset
		String new_value = removeToken(envVariable, value, path_separator);
		logEvent(this, "dbg", "... reset environment variable : " + name + "=" + new_value);
		//  Set variable that will be seen by all new products in context, the scope is "for all users"
		ss.setEnvironmentVariable(name, new_value, 1);
	    }
	}
	catch ( ServiceException e ) {
	    logEvent( this, "err", e );
	}
    }

    // leave the variables
    public void uninstall( ProductActionSupport context ) throws ProductException {
    }


    public void build( ProductBuilderSupport context ) {

	if (name.equals("")) {
	    ((ArchiveBuilderSupport)context).logEvent(this, "err", "Variable Name field can not be null");
	    ((ArchiveBuilderSupport)context).setBuildCanceled(true);
	}
	if (value.equals("")) {
	    ((ArchiveBuilderSupport)context).logEvent(this, "err", "Variable Value can not be null");
	    ((ArchiveBuilderSupport)context).setBuildCanceled(true);				
	}

	((ServiceBuilderSupport)context).putRequiredService("systemUtilService");
    }

    /**
     * Drops every sep-delimited token equal to tok and keeps the rest in order. For example,
     * "a;b;a;c" without "a" on ";" gives "b;c". StringTokenizer skips empty tokens, so doubled
     * separators are also lost. If every token matches, the result is "".
     */
    private String removeToken( String var, String tok, String sep ){
	// This substring test is only a shortcut. "ab;c" contains "b", but no token equals "b", so the
	// loop rebuilds "ab;c".
	if (var.indexOf(tok) == -1) { //token not found
	    return var;
	}else{
	    StringBuffer vbuf = new StringBuffer("");
	    StringTokenizer st = new StringTokenizer(var, sep);
	    while( st.hasMoreTokens() ){
		String t = st.nextToken();
		if ( t.equals(tok) )  {; }
		else {
		    vbuf.append(t + sep);
		}
	    }
	    // drop the trailing separator, if any token was kept
	    if (vbuf.length() > 0) {
		vbuf.deleteCharAt(vbuf.length()-1);
	    }
	    String result = vbuf.toString();
	    return result;
	}
    }

    //==================================================================
    //  Bean Property accessors/mutators
    //==================================================================
    public void setVariableName( String v ) {name = v;}
    public String getVariableName() { return name;}
    public void setVariableValue( String v ) { value = v; }
    public String getVariableValue() { return value;}

    /**
     * The platform path separator, which is ';' on Windows, used as the token delimiter.
     */
    static String path_separator = System.getProperty("path.separator");

}
