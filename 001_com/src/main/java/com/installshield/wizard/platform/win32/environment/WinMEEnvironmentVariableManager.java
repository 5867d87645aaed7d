package com.installshield.wizard.platform.win32.environment;

import com.installshield.util.FileUtils;
import com.installshield.wizard.platform.common.environment.GenericEnvironmentVariableManager;
import com.installshield.wizard.platform.win32.Win32SystemUtilServiceImpl;
import com.installshield.wizard.service.ServiceException;

/**
    <code>WinMEEnvironmentVariableManager</code> 
    provides support for managing environment variables on PC/DOS systems.
    It does not use a command prompt to do this; variables are read and
    written through <code>WindowsEnvironment</code>.
    Changes to a variable made using this implementor will
    require a system reboot in order to take effect.
*/
public class WinMEEnvironmentVariableManager extends GenericEnvironmentVariableManager {

	/**
	 * systemUtilSvc
	 */
	private Win32SystemUtilServiceImpl systemUtilSvc = null;

	/**
	 * winSystemDir
	 */
	private String winSystemDir = "";

	/**
	 * The name of the registry key containing the environment variables for
	 * the current system.	
	 */
			
	private static final String ENVIRONMENT_KEY = "System\\CurrentControlSet\\Control\\SessionManager\\Environment";


	/**
	 * winSystemDir must be non-empty: makeUpdatePersistent takes its first character as the drive
	 * letter.
	 */
	public WinMEEnvironmentVariableManager(Win32SystemUtilServiceImpl systemUtilSvc, String winSystemDir) {
		this.systemUtilSvc = systemUtilSvc;
		this.winSystemDir = winSystemDir;
	}


	/**
	 * Deletes a variable from the environment.
	 */
	public void deleteVariable(String name) {
		try {
			// Deletion sets the value to null; a ServiceException skips the reboot flag and is
			// reported to the caller as an unchecked exception.
			WindowsEnvironment.winMESetEnvironmentVariable(name,null);

			systemUtilSvc.setRebootRequired(true);
		}
		catch (ServiceException e) {
			throw new RuntimeException("Unable to delete variable " + name + ": " + e.toString());
		}
	}


	/** 
	 * Returns the commment directive required for this system.
	 */
	public String getCommentString() {
		// Variables go through WindowsEnvironment rather than a script, so no comment directive
		// applies.
		return "";
	}


	/** 
	 * For this system, echo command string is empty.
	 */
	public String getEchoCommandString(String name) {
		return "";
	}


	/**
	 * Returns the value of the given variable.
	 * @return String	a String containing the value of the variable.
	 */
	public String getVariable(String name) {
		try {
			// A ServiceException yields null, which callers cannot tell apart from an absent
			// variable.
			return (WindowsEnvironment.winMEGetRawEnvironmentVariable(name));
		}
		catch (ServiceException e) {
		}
		
		return null;
	}


	/**
	 * Nothing needs to be initialized for this implementation.
	 */
	protected void initializeImpl() {
	}

	
	/**
	 * This method uses the utility "regenv32" in the system directory:
	 * 			"regenv32 -[DRIVELETTER]2"
	 */
	public void makeUpdatePersistent() {
	
		// For C:\WINDOWS\SYSTEM the command is C:\WINDOWS\SYSTEM\regenv32 -C2.
		StringBuffer buf = new StringBuffer(FileUtils.appendSeparator(winSystemDir));
		buf.append("regenv32 -").append(winSystemDir.charAt(0));
		buf.append("2");

		// append the string onto the system directory of windows
		String command = buf.toString();

		int result = 0;
		
		try {
			if (System.getProperty("is.debug") != null) {
				System.out.println("Executing " + command);
			}
			
			// Waits for the utility so the update finishes before returning; the exit code is
			// printed only under is.debug, and every failure, including a missing program, is
			// swallowed.
			Process p1 = Runtime.getRuntime().exec(command);
			
			// wait for the utility to finish
			
			result = p1.waitFor();
			
			if (System.getProperty("is.debug") != null) {
				System.out.println("  Result = " + result);
			}
		}
		catch (Throwable e) {
		}
	}


	/**
	 * Sets or creates a variable with the given name and value.
	 */
	public void setVariable(String name, String value) {
		try {
			WindowsEnvironment.winMESetEnvironmentVariable(name,value);

			systemUtilSvc.setRebootRequired(true);
		}
		catch (ServiceException e) {
			throw new RuntimeException("Unable to set variable " + name + ": " + e.toString());
		}
	}


	/**
	 * Returns true if and only if the variable exists somewhere in the environment.  
	 * @return Result
	 */
	public boolean variableExists(String name)	{
		// Existence means a non-null raw value; a lookup error counts as absent.
		try {
			return ((WindowsEnvironment.winMEGetRawEnvironmentVariable(name) != null));
		}
		catch (ServiceException e) {
		}
	
		return false;
	}

}
