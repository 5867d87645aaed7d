package com.installshield.wizard.platform.win32.environment;

import com.installshield.util.FileUtils;
import com.installshield.util.rex.RegExprSyntaxException;
import com.installshield.util.rex.Rex;
import com.installshield.wizard.platform.common.environment.ScriptEnvironmentVariableManager;
import com.installshield.wizard.platform.win32.Win32SystemUtilServiceImpl;

import java.io.File;

/**
    <code>AutoexecEnvironmentVariableManager</code> 
    provides support for managing environment variables on PC/DOS systems.
    Batch file commands will be written to autoexec.bat. 
    So although creating a variable will provide you with a valid Java 
    <code>String</code> if you query for its value using 
    <code>getVariable(<i>name</i>)</code>, that variable will only be 
    useable in a command prompt if the autoexec.bat file is executed.
    Changes to a variable made using this implementor will
    require a system reboot in order to take effect.
*/
public class AutoexecEnvironmentVariableManager extends ScriptEnvironmentVariableManager {

	/**
	 * systemUtilSvc
	 */
	private Win32SystemUtilServiceImpl systemUtilSvc = null;


	/**
	 * commentString goes to the superclass only; getCommentString here always returns REM.
	 */
	public AutoexecEnvironmentVariableManager(Win32SystemUtilServiceImpl systemUtilSvc, String commentString) {
		super(commentString);
		this.systemUtilSvc = systemUtilSvc;
	}


	/**
	 * Deletes a variable from the environment.
	 */
	public void deleteVariable(String name) {
		// The reboot flag is set after the superclass change, since autoexec.bat changes take
		// effect only on reboot; any failure to set it is ignored.
		super.deleteVariable(name);
		
		try {
			systemUtilSvc.setRebootRequired(true);
		}
		catch (Exception e) {
		}
	}


	/**
	 * Drops the last extension and adds the next number, e.g. autoexec.bat with autoexec.1 and
	 * autoexec.3 present gives autoexec.4.
	 */
	protected String getBackupFileName(String directory, String filename) {

		// name will be <filename>.N, where N is the next backup level
		
		String root = filename;
		// A name without a dot keeps the whole name as its root.
		int extpos = filename.lastIndexOf(".");
		if (extpos >= 0) {
			root = filename.substring(0,extpos);
		}
		
		int backupLevel = getCurrentBackupLevel(directory,root);
		
		String backupFileName = FileUtils.createFileName(directory, root + "." + (backupLevel + 1));
		
		return backupFileName;
	}
	
	
	/** 
	 * Returns the commment directive required for this system.
	 */
	public String getCommentString() {
		return "REM";
	}


	private int getCurrentBackupLevel(String directory,String fileRoot) {

		int backupLevel = 0;
        
		// Accepts names such as autoexec.2: the root, a dot, then one or more digits.
		String pattern = fileRoot + "\".\"[0-9]+";
		
		File dir = new File(directory);
		String[] files = dir.list();
		
		try {
			for (int i = 0; i < files.length; i++) {
				if (Rex.matches(files[i],pattern)) {
					
					int extpos = files[i].lastIndexOf(".");
	
					if (extpos >= 0) {
						try {
							// Non-numeric suffixes are skipped and the highest number wins; 0 is
							// returned when no backup exists, so the first backup is .1.
							int backupNum = Integer.parseInt(files[i].substring(extpos+1));
							if (backupNum > backupLevel) {
								backupLevel = backupNum;
							}
						}
						catch (NumberFormatException e) {
						}
					}
				}
			}
		}
		catch (RegExprSyntaxException e) {
		}
		
		return backupLevel;
	}


	/**
	 * Returns a String that contains the command for echoing the value for
	 * a given variable name.
	 * @param	name	the variable name.
	 */
	protected String getEchoCommandString(String name) {
		// %name% expands to the variable's value when the batch file runs.
		StringBuffer buf = new StringBuffer("%");
		buf.append(name);
		buf.append("%");
		return(buf.toString());
	}


	/**
	 * Sets or creates a variable with the given name and value.  
	 */
	public void setVariable(String name, String value) {
		super.setVariable(name, value);
		
		try {
			systemUtilSvc.setRebootRequired(true);
		}
		catch (Exception e) {
		}
	}


	/**
	 * When value equals currentValue a single SET line is written. Otherwise the choice is made at
	 * run time, e.g. for PATH: if x%PATH%x == xx GOTO NO_PATH, SET PATH=value, GOTO END_PATH,
	 * :NO_PATH, SET PATH=currentValue, :END_PATH.
	 */
	protected String writeVariable(String name, String value, String currentValue) {
		StringBuffer vBuf = new StringBuffer();

		// The x on each side keeps the comparison non-empty, so the if line stays valid when the
		// variable is unset.
		if (value.equals(currentValue)) {
			// no need for extra stuff
			vBuf.append("SET "
				+ name
				+ "=" 
				+ value
				+ com.installshield.wizard.platform.common.environment.ScriptEnvironmentVariableManager.lineSeparator);
			return(vBuf.toString());
		}
	
		/* if the variable is empty when the script runs, it is set to
		   currentValue; otherwise it is set to value */
	
		vBuf.append(
			"if x"
			+ getEchoCommandString(name)
			+ "x"				
			+ " == xx GOTO NO_"
			+ name
			+ com.installshield.wizard.platform.common.environment.ScriptEnvironmentVariableManager.lineSeparator);

		vBuf.append(
			"SET "
			+ name
			+ "=" 
			+ value
			+ com.installshield.wizard.platform.common.environment.ScriptEnvironmentVariableManager.lineSeparator);
	
		vBuf.append(
			"GOTO END_"
			+ name
			+ com.installshield.wizard.platform.common.environment.ScriptEnvironmentVariableManager.lineSeparator);
	
		// Labels carry the variable name, so blocks for different variables in one script do not
		// clash.
		vBuf.append(
			":NO_"
			+ name
			+ com.installshield.wizard.platform.common.environment.ScriptEnvironmentVariableManager.lineSeparator);
	
		vBuf.append(
			"SET "
			+ name
			+ "=" 
			+ currentValue
			+ com.installshield.wizard.platform.common.environment.ScriptEnvironmentVariableManager.lineSeparator);
	
		vBuf.append(
			":END_"
			+ name
			+ com.installshield.wizard.platform.common.environment.ScriptEnvironmentVariableManager.lineSeparator);
	
		return(vBuf.toString());
	}
}
