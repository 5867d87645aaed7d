/*
 * Removes one entry from an environment variable at install time. If the variable's whole value
 * equals the entry, the variable is deleted; otherwise the entry is dropped from its
 * separator-split list and the rest is written back. Name and value come from the bean properties
 * and are resolved during install. Both reach the system through the systemUtilService, which
 * build declares as required. Uninstall does nothing, so the removal is never undone.
 */
package com.sybase.ismp.ase.productbean;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.SystemUtilService;

import java.util.StringTokenizer;

/**
 * unset an environment/property by "name" and "value". Where name is an
 * environment/property variable and value is the remove entry into this variable. 
 */
public class WindowUnsetEnvironmentVariable extends ProductAction {
    String name = "";
    String value = "";
    /**
     * Read once when the class loads; removeToken splits and rejoins with it, and its
     * trailing-separator trim removes exactly one character.
     */
    static String path_separator = System.getProperty("path.separator");
    
    public void install(ProductActionSupport support) throws ProductException{
        // Checks the raw, unresolved fields, so an empty property makes install a silent no-op.
        if (name.length()==0 || value.length() == 0)
            return;
        try{
            String env_var_name  = this.resolveString(this.getVariableName());
            String value_to_remove = this.resolveString(this.getVariableValue());
            logEvent(this, "dbg", "Attempt to unset : " + env_var_name + "=" + value_to_remove);
            SystemUtilService systemUtilService = (SystemUtilService) getService("systemUtilService");
            // A null or blank current value counts as the variable not existing, and nothing is
            // changed.
            String curr_value = systemUtilService.getEnvironmentVariable(env_var_name);
      
            //check if the variable exists.
            if (curr_value != null && curr_value.trim().length() != 0){
                //if the value and the variable's value are the same, unset the variable
                if (curr_value.equals(value_to_remove)){
                    logEvent(this, "dbg", "... delete environment variable : " + env_var_name  + "=" + value_to_remove);
                    systemUtilService.deleteEnvironmentVariable(env_var_name, 1);
                }else{ // remove the 'value_to_remove' from path current value
                    String new_path = this.removeToken(curr_value, value_to_remove, WindowUnsetEnvironmentVariable.path_separator);
                    logEvent(this, "dbg", "... reset environment variable : " + env_var_name  + "=" + new_path);
                    systemUtilService.setEnvironmentVariable(env_var_name, new_path, 1);
                }
            }else
                logEvent(this, "dbg", "... environment variable \'" + env_var_name + "\' does not exist.");
        }catch(ServiceException se){
            // Service failures are only logged, not rethrown, so the install carries on past them.
            logEvent(this, "err", se);
        }
    }
    
    public void uninstall(ProductActionSupport support) throws ProductException{}
    
    public void build(ProductBuilderSupport support) {
        // validate variable name
        if (this.name.equals(""))
        {
            // Both checks always run, so a bean missing both fields logs two errors before the
            // build is canceled.
            support.logEvent(this, "err", "Variable Name field can not be null");
            support.setBuildCanceled(true);
        }
        // validate value
        if (this.value.equals(""))
        {
            support.logEvent(this, "err", "Variable Value can not be null");
            support.setBuildCanceled(true);
        }
        // inform the builder which services are required
        support.putRequiredService("systemUtilService");
    }
    
    private String removeToken(String value, String token_to_be_removed, String separator){
        // This is a plain substring test that only saves the rebuild; a match inside a longer
        // token still rebuilds, e.g. removing "b" from "ab;c" returns "ab;c".
        if (value.indexOf(token_to_be_removed) == -1)
            return value;
        StringBuffer new_value = new StringBuffer("");
        // StringTokenizer skips empty tokens, so "a;;b" comes back as "a;b". Every copy of the
        // token is dropped: removing "b" from "a;b;c;b" with ";" gives "a;c". If all tokens match,
        // the empty string is returned and written back by install.
        StringTokenizer st = new StringTokenizer(value, separator);
        String curr_token;
        while (st.hasMoreTokens()){
            curr_token = st.nextToken();
            if (! curr_token.equals(token_to_be_removed))
                new_value.append(curr_token + separator);
        }
        // drop the trailing separator, if any token was kept
        if (new_value.length() > 0)
            new_value.deleteCharAt(new_value.length() - 1);
        return new_value.toString();
    }
    
    public void setVariableName(java.lang.String variableName) {
        name = variableName;
    }
    
    public java.lang.String getVariableName() {
        return name;
    }
    
    public void setVariableValue(java.lang.String variableValue) {
        value = variableValue;
    }
    
    public java.lang.String getVariableValue() {
        return value;
    }
}
