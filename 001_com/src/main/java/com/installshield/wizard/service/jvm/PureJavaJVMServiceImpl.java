package com.installshield.wizard.service.jvm;

import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.AsynchronousOperation;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Hashtable;

/**
 * The JVM service in plain Java (service name jvmService): it finds a Java runtime that matches a
 * spec, or installs one into a folder, by running the installer's launcher with an input file of
 * launcher options (<code>launcher -is:in FILE</code>), and keeps what the launcher resolved by JVM
 * ID. The launcher is the program that started the installer, named by the system property
 * is.launcher.file; an installer started with java has none, and the stand-in launcher
 * com.installshield.launcher.Launcher is run with the running Java instead.
 */
public class PureJavaJVMServiceImpl extends AbstractServiceImplementor
{
    private static final String STAND_IN_LAUNCHER = "com.installshield.launcher.Launcher";

    private Hashtable jvmMap = new Hashtable();
    private String launcherPath;

    public PureJavaJVMServiceImpl()
    {
    }

    /**
     * Finds a Java runtime of at least the version (any for an empty one): the launcher's JVM
     * file, a description of the runtime it found, read here before it is deleted on exit; null
     * when none matches.
     */
    public String findJVM( String jvmId, String minimumVersion ) throws ServiceException
    {
        String input = writeInput( new String[] { "-is:jvmsearch", minimumVersion } );
        try
        {
            new JVMFinder( this, jvmId, input, this ).run();
        }
        finally
        {
            new File( input ).delete();
        }
        return getJVMFile( jvmId );
    }

    /** Installs a Java runtime into the folder; the launcher's last line, the runtime's program, or null. */
    public String installJVM( String jvmId, String minimumVersion, String targetDirectory ) throws ServiceException
    {
        String input = writeInput( new String[] { "-is:jvmsearch", minimumVersion, "-is:jvminstall", targetDirectory } );
        try
        {
            new JVMInstaller( this, jvmId, targetDirectory, input, this ).run();
        }
        finally
        {
            new File( input ).delete();
        }
        return getJVMFile( jvmId );
    }

    /** What the launcher resolved for the JVM ID, or null. */
    public String getJVMFile( String jvmId )
    {
        return (String)jvmMap.get( jvmId );
    }

    /** The launcher options, one a line. */
    private String writeInput( String[] options ) throws ServiceException
    {
        try
        {
            File file = File.createTempFile( "jvm", ".in" );
            Writer out = new OutputStreamWriter( new FileOutputStream( file ), "UTF-8" );
            try
            {
                for ( int i = 0; i < options.length; i++ )
                {
                    out.write( options[i] + "\n" );
                }
            }
            finally
            {
                out.close();
            }
            return file.getPath();
        }
        catch ( IOException e )
        {
            throw new ServiceException( e );
        }
    }

    static Hashtable getJvmMap( PureJavaJVMServiceImpl service )
    {
        return service.jvmMap;
    }

    static void logMessage( PureJavaJVMServiceImpl service, String message )
    {
        service.logEvent( service, "dbg", message );
    }

    /** Reads a stream to its end on a daemon thread and closes it, so the process writing it never blocks. */
    private static void drain( final InputStream in )
    {
        Thread t = new Thread( "launcher output" )
        {
            public void run()
            {
                try
                {
                    byte[] buf = new byte[1024];
                    while ( in.read( buf ) != -1 )
                    {
                    }
                }
                catch ( IOException e )
                {
                }
                finally
                {
                    try { in.close(); } catch ( IOException e ) { }
                }
            }
        };
        t.setDaemon( true );
        t.start();
    }

    /**
     * The launcher: is.launcher.file, or else a script (deleted on exit) that runs the stand-in
     * launcher from the installer's classes with the running Java.
     */
    static synchronized String getLauncherPath( PureJavaJVMServiceImpl service )
    {
        if ( service.launcherPath == null )
        {
            service.launcherPath = System.getProperty( "is.launcher.file" );
        }
        if ( service.launcherPath == null )
        {
            try
            {
                boolean windows = File.separatorChar == '\\';
                File script = File.createTempFile( "launcher", windows ? ".bat" : "" );
                script.deleteOnExit();
                String java = new File( System.getProperty( "java.home" ), "bin" + File.separator + "java" ).getPath();
                String home = new File( Class.forName( STAND_IN_LAUNCHER ).getProtectionDomain().getCodeSource().getLocation().toURI() ).getPath();
                Writer out = new OutputStreamWriter( new FileOutputStream( script ), "UTF-8" );
                try
                {
                    out.write( windows ? "@\"" + java + "\" -cp \"" + home + "\" " + STAND_IN_LAUNCHER + " %*\r\n"
                                       : "#!/bin/sh\nexec \"" + java + "\" -cp \"" + home + "\" " + STAND_IN_LAUNCHER + " \"$@\"\n" );
                }
                finally
                {
                    out.close();
                }
                script.setExecutable( true );
                service.launcherPath = script.getPath();
            }
            catch ( Exception e )
            {
                service.logEvent( service, "err", e );
                service.launcherPath = STAND_IN_LAUNCHER;
            }
        }
        return service.launcherPath;
    }

    /**
     * Runs the launcher on inputFile and records the resolved JVM file under jvmId in the service's
     * JVM map.
     */
    static class JVMFinder extends AsynchronousOperation {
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
    		if (getJvmMap(service).containsKey(jvmId))
          getJvmMap(service).remove(jvmId);
    		Process p = null;
    		try {
    			logMessage(service, "executing launcher to resolve JVM");
    			p = Runtime.getRuntime().exec(new String[] { getLauncherPath(service), "-is:in", "\""+inputFile+"\""});
    			p.getOutputStream().close();
    			drain(p.getErrorStream());
    			BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
    			logMessage(service, "waiting to read output from the launcher");
    			String line = r.readLine();
    			logMessage(service, "got output from launcher. First line = " + line);
    			// Launcher output as read here: a missing first line or "0" means no match; otherwise
    			// line two is the JVM home and line three the JVM file, and only line three is stored.
    			if ((line != null) && !line.equals("0")) {
    				logMessage(service, "found matching JVM");
    				// read the jvm home
    				line = r.readLine();
    				if (line != null) {
    					logMessage(service, "matching JVM HOME is " + line);
    					// read the full filename of the jvm
    					line = r.readLine();
    					if (line != null) {
    						logMessage(service, "matching JVM file is " + line);
    						getJvmMap(service).put(jvmId, line);
    						// The stored JVM file is also marked for deletion on exit; if that service
    						// cannot be obtained, only a warning is logged and the map entry stays.
    						try {
    							((SystemUtilService)service.getServices().getService("systemUtilService")).deleteFileOnExit(line);
    						}
    						catch(ServiceException se) {
    							service.logEvent(this, "wrn", se);
    						}
    					}
    				}
    			} else {
    				logMessage(service, "unable to find matching JVM");
    			}
    			while (r.readLine() != null) {
    			}
    			p.waitFor();
    		} catch(IOException ioe) {
    			service.logEvent(this, "err", ioe);
    		} catch(InterruptedException ie) {
    			Thread.currentThread().interrupt();
    		} finally {
    			if (p != null) {
    				try { p.getInputStream().close(); } catch(IOException ioe) { }
    			}
    		}
    	}
    }

    /**
     * Runs the launcher to install a JVM and records the launcher's last non-empty output line under
     * jvmId.
     */
    static class JVMInstaller extends AsynchronousOperation {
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
    			Process p = null;
    			try {
    				logMessage(service, "installing JVM to "+d.getAbsolutePath());
    				p = Runtime.getRuntime().exec(new String[] { getLauncherPath(service), "-is:in", "\""+inputFile+"\""});
    				p.getOutputStream().close();
    				drain(p.getErrorStream());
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
    					getJvmMap(service).put(jvmId, lastLine);
    				p.waitFor();
    			} catch(IOException ioe) {
    				service.logEvent(this, "err", ioe);
    			} catch(InterruptedException ie) {
    				Thread.currentThread().interrupt();
    			} finally {
    				if (p != null) {
    					try { p.getInputStream().close(); } catch(IOException ioe) { }
    				}
    			}
    		}
    	}
    }
}
