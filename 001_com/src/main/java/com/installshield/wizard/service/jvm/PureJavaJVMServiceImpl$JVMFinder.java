package com.installshield.wizard.service.jvm;

import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.AsynchronousOperation;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Runs the launcher on inputFile and records the resolved JVM file under jvmId in the service's
 * JVM map.
 */
class JVMFinder extends AsynchronousOperation {
  private final PureJavaJVMServiceImpl service;
	private String jvmId;
	private String inputFile;

	JVMFinder(PureJavaJVMServiceImpl service, String inJvmId, String inFile, AbstractServiceImplementor impl) {
		super("JVM finder for " + inJvmId, impl);
    this.service = service;
		jvmId = inJvmId;
		inputFile = inFile;
	}
	public void execute() {
		// Any earlier entry is dropped first, so a failed or negative lookup leaves jvmId absent
		// rather than stale.
		if (PureJavaJVMServiceImpl.getJvmMap(service).containsKey(jvmId))
      PureJavaJVMServiceImpl.getJvmMap(service).remove(jvmId);
		try {
			PureJavaJVMServiceImpl.logMessage(service, "executing launcher to resolve JVM");
			Process p = Runtime.getRuntime().exec(new String[] { PureJavaJVMServiceImpl.getLauncherPath(service), "-is:in", "\""+inputFile+"\""});
			BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
			PureJavaJVMServiceImpl.logMessage(service, "waiting to read output from the launcher");
			String line = r.readLine();
			PureJavaJVMServiceImpl.logMessage(service, "got output from launcher. First line = " + line);
			// Launcher output as read here: a missing first line or "0" means no match; otherwise
			// line two is the JVM home and line three the JVM file, and only line three is stored.
			if ((line != null) && !line.equals("0")) {
				PureJavaJVMServiceImpl.logMessage(service, "found matching JVM");
				// read the jvm home
				line = r.readLine();
				if (line != null) {
					PureJavaJVMServiceImpl.logMessage(service, "matching JVM HOME is " + line);
					// read the full filename of the jvm
					line = r.readLine();
					if (line != null) {
						PureJavaJVMServiceImpl.logMessage(service, "matching JVM file is " + line);
						PureJavaJVMServiceImpl.getJvmMap(service).put(jvmId, line);
						// The stored JVM file is also marked for deletion on exit; if that service
						// cannot be obtained, only a warning is logged and the map entry stays.
						try {
							((SystemUtilService)((AbstractServiceImplementor)service).getServices().getService("systemUtilService")).deleteFileOnExit(line);
						}
						catch(ServiceException se) {
							service.logEvent(this, "wrn", se);
						}
					}
				}
			} else {
				PureJavaJVMServiceImpl.logMessage(service, "unable to find matching JVM");
			}
		} catch(IOException ioe) {
			service.logEvent(this, "err", ioe);
		}
	}
}
