package com.installshield.wizard.service.jvm;

import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.AsynchronousOperation;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Runs the launcher to install a JVM and records the launcher's last non-empty output line under
 * jvmId.
 */
class JVMInstaller extends AsynchronousOperation {
  private final PureJavaJVMServiceImpl service;
	private String jvmId;
	private String targetDirectory;
	private String inputFile;

	JVMInstaller(PureJavaJVMServiceImpl service, String inJvmId, String inDir, String inFile, AbstractServiceImplementor impl) {
		super("JVM installer for " + inJvmId, impl);
    this.service = service;
		jvmId = inJvmId;
		targetDirectory = inDir;
		inputFile = inFile;
	}
	public void execute() {
		// first assure the target dir exists
		File d = new File(targetDirectory);
		if (!d.exists()) {
			if (!d.mkdirs()) {
				service.logEvent(this, "err", "cannot create JVM target directory");
			}
		}

		// Rechecked instead of trusting mkdirs, so an existing directory still proceeds; if it
		// cannot be created, nothing is launched.
		if (d.exists()) {
			try {
				PureJavaJVMServiceImpl.logMessage(service, "installing JVM to "+d.getAbsolutePath());
				Process p = Runtime.getRuntime().exec(new String[] { PureJavaJVMServiceImpl.getLauncherPath(service), "-is:in", "\""+inputFile+"\""});
				BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
				String line = null;
				String lastLine = null;
				// Reads output to the end; blank lines never replace lastLine. With no non-empty
				// line, the map is left untouched, so any earlier entry for jvmId stays.
				do {
					line = r.readLine();
					if ((line != null) && (line.length() > 0))
						lastLine = line;
				} while(line != null);
				if (lastLine != null)
					PureJavaJVMServiceImpl.getJvmMap(service).put(jvmId, lastLine);
			} catch(IOException ioe) {
				service.logEvent(this, "err", ioe);
			}
		}
	}
}
