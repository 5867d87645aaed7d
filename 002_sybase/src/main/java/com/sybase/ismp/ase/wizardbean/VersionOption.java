/*
 * Handles the "v" command-line option. It searches the wizard tree for an
 * InstallerCommandLineOption, prints that option's version string between line separators, and
 * ends the process. The tree is kept in a field that execute sets before the recursive search
 * reads it.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.CommandLineBean;
import com.installshield.wizard.CommandLineOption;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardTree;

import java.util.Enumeration;

public class VersionOption extends CommandLineBean
{
	public CommandLineOption getOption(){
    	return new CommandLineOption("v");
    }
	
	public boolean execute(Wizard wizard, String[] arg1) {    	
    	wt = wizard.getWizardTree();     	
    	String version = ((InstallerCommandLineOption)findInstallerCommandLineOption (wt.getRoot())).getVersionString();
    	String lineSep = System.getProperty("line.separator");
    	String buf = new StringBuffer().append(lineSep).append(version).append(lineSep).toString();
        System.out.println(buf);
        System.exit(0);

    	return true ;          	
    }
	
	/**
	 * Depth-first search. A node with children is replaced by the result of searching its subtree,
	 * so only leaf nodes are returned, or null if none match.
	 */
	private WizardBean findInstallerCommandLineOption( WizardBean rootTreeNode) {
	WizardBean tn = null;

	for ( Enumeration e=wt.children(rootTreeNode); e.hasMoreElements(); ) {
		tn = (WizardBean)e.nextElement();
		
		if ( wt.getChildCount( tn) > 0 ) {
			tn = findInstallerCommandLineOption( tn); 
		}
	
		if ( tn instanceof InstallerCommandLineOption ) {			
				return tn;
		}
	}
	return null;
  }
	
    WizardTree wt=null;  
}
