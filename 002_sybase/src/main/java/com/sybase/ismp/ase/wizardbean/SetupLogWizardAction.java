package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.WizardLog;
import com.installshield.wizard.service.WizardServices;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.apache.log4j.PropertyConfigurator;

/**
 * Configures log4j at build time and at run time, and adds the "sis" priority to the events the
 * wizard log writes.
 */
public class SetupLogWizardAction extends WizardAction
{
	/**
	*  Wizard service accessor
	*/
	public static WizardServices _ws = null;
	/**
	 * True only while build runs, so setupLog writes no header lines at build time.
	 */
	private boolean _build = false;

	/**
	* Log Priority for all sis logging.
	*/
	public static final String SIS_LOG_PRIORITY = "sis";
	

	/**
	*  Sets up logging at build time and adds the log4j packages
	*  and the appender class to the installer.
	*/ 
	public void build( WizardBuilderSupport support)
	{

		// Must be set before setupLog and cleared after it.
		_build = true;
		setupLog();

		support.putRequiredService("systemUtilService");
		try 
		{
			// These packages and the appender are needed for setupLog to work inside the built
			// installer.
			support.putPackage("org.apache.log4j");
			support.putPackage("org.apache.log4j.spi");
			support.putPackage("org.apache.log4j.or");
			support.putPackage("org.apache.log4j.config");
			support.putPackage("org.apache.log4j.helpers");

			support.putClass("com.sybase.ismp.ase.wizardbean.Log4jAppender");

		} catch ( IOException e) {
			support.logEvent( this, "err", e);
		}
		
		_build = false;
	}
	
	
	/**
	*  Sets up logging at execute time.
	*/
	public void execute( WizardBeanEvent evt)
	{
		setupLog();
	}
	
	private void setupLog()
	{
		String fn = "log4j";

		_ws = getServices();
		
		WizardLog wizlog = _ws.getWizardLog();
		
		Enumeration e = Category.getRoot().getAllAppenders();
	    // Configures only when the root category has no appenders, so a repeated call adds no
	    // second appender; fn then stays "log4j" in the logged line.
	    if (!e.hasMoreElements())
	    {
	    	// log4j.configuration is 1st taken from the java system property,
	    	// 2nd from $E(SYBASE_LOG4J_CFG) in the environment,
	    	// otherwise log4j.properties is used.

	    	fn = getSysProp("log4j.configuration");
			if (fn == null || fn.length() == 0)
				fn = resolveString("$E(SYBASE_LOG4J_CFG)");

			// The literal string "null" is treated the same as an unset value.
			if (fn == null || fn.length() == 0 || fn.equals("null"))
				fn = "log4j.properties";

			File file = new File(fn);
	    	if (file.isFile()) // If we have a property file, then use it.
	    	{
				PropertyConfigurator.configure(fn); // allows use of property files for log4j config.
	    	}
	    	else
	    	{
				/*
				*  Use a simple default appender that logs
				*  events with a priority of info, warn, error or fatal
				*/   
				Log4jAppender lap = new Log4jAppender();
				// DEBUG events are dropped.
				lap.setThreshold( Priority.INFO);    // set info filter

				BasicConfigurator.configure( lap);
				fn = "internally configured";
	    	}
	    }
		// Everything uses the new sis:: loglevel
		String[] logIt = wizlog.getEventsLogged();
		// Copies the logged events and appends "sis", for example {"err","msg"} becomes
		// {"err","msg","sis"}.
		String[] newLog = new String[logIt.length + 1];
		int i;
		for (i = 0; i < newLog.length - 1; i++)
			newLog[i]=logIt[i];
		newLog[i] =  SIS_LOG_PRIORITY;
		wizlog.setEventsLogged(newLog);
		wizlog.setLogOutputEnabled( true );
		if (!_build)
		{
			_ws.logEvent(this, SIS_LOG_PRIORITY, resolveString( "InstallShield Installer/1.2/P/Wed Tue Aug  9 14:59:30 PDT 2005"));
			_ws.logEvent(this, SIS_LOG_PRIORITY, "\n\tlog4j.configuration="+fn);
		}
	}
	
	/**
	*  Helper method to get a system property
	*
	*/
	public static final String getSysProp(String prop)
	{
		// Returns "" when there are no properties and null when the property is unset, so callers
		// check both.
		Properties p = System.getProperties();
		if (p == null)
			return "";
		else
			return p.getProperty( prop);
	}
}
