/*
 * Keeps one ServerPort per pair of release and OCS directories and uses it to pick server names
 * and listener ports that do not clash with existing servers. The constructor first tries the LDAP
 * servers known to LibctlDriver and falls back to the release directory's interfaces file, taking
 * the server name list from whichever opens. isServerNameUsed and getUnusedServerName check names
 * against that list. isPortUsed checks a port against the allowed range, directory entries on this
 * host, a live connection and caller reservations, and getNextOpenPort scans upward until a port
 * passes.
 */
package com.sybase.ismp.ase.wizardbean;

import com.sybase.ismp.ase.lang.ASEResourceGetter;
import com.sybase.util.ds.interfaces.SyInterfacesDriver;
import com.sybase.util.ds.interfaces.SyInterfacesEntry;
import com.sybase.util.ds.ldap.LDAPWarning;
import com.sybase.util.ds.ldap.LibctlDriver;
import com.sybase.util.ds.ldap.SyASEServer;
import com.sybase.util.ds.ldap.SyLDAPServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Checks server names and ports against the LDAP directory or the
 * interfaces file of a release directory.
 **/
public class ServerPort {
	
	private static boolean _isWindows = System.getProperty("os.name").toLowerCase().startsWith("win");
	/**
	 * Cache of instances keyed by release directory plus OCS directory, shared by every caller in
	 * the JVM.
	 */
	private static Hashtable _serverPorts = new Hashtable();
	private Category LOG = Category.getInstance(ServerPort.class.getName());
	private  SyInterfacesDriver iDriver = null;
	private  SyLDAPServer ldapServer = null;
	private  String[] servers = null;
	/**
	 * Resolved once when the class loads and used both to match directory entries to this machine
	 * and to probe ports; falls back to "localhost" if the lookup fails.
	 */
	private static String _hostName = "localhost";
	public final static String SYBASE_OCS = "OCS-15_0";
	private  String _releaseDir = null;
	private  String _ocsDir = null;
	/**
	 * Ports held by callers under their own keys; values are parsed as integers when ports are
	 * checked.
	 */
	private Properties _resevedPorts = new Properties();
	static {
		try{
			_hostName = InetAddress.getLocalHost().getHostName();
		}catch( Exception e){
			_hostName = "localhost";
		}
	}
	/**
	 * When neither LDAP nor the interfaces file opens, servers stays null, so no name counts as
	 * used and the port check skips the directory.
	 */
	ServerPort( String releaseDir, String ocsDir){
		_releaseDir = releaseDir;
		_ocsDir = ocsDir;
		if( initLibctlDriver()){
			servers = ldapServer.getASEServerNames();
		}else{
			if( initInterfaceDriver()){
				servers = iDriver.getServers();
			}
		}
	}
	public static ServerPort getInstanceServerPort(String releaseDir, String ocsDir){
		// For example, release directory /opt/sybase and OCS directory OCS-15_0 give the key
		// /opt/sybase/OCS-15_0 on Unix.
		String key =  releaseDir+File.separator+ ocsDir;
		ServerPort obj = (ServerPort) _serverPorts.get(key);
		if( obj==null){
			obj = new ServerPort( releaseDir, ocsDir);
			_serverPorts.put( key, obj);
		}
		return obj;
	}
	public void reservePort(String key, String port){
		_resevedPorts.setProperty( key, port);
	}
	public void unReservePort(String key){
		_resevedPorts.remove( key);	
	}
	/**
	 * Returns false and leaves iDriver null if the file cannot be opened; Windows reads
	 * ini/sql.ini under the release directory instead of interfaces.
	 */
	private boolean initInterfaceDriver(){
		String interfaceFile = _releaseDir + File.separator + "interfaces";
		if( _isWindows ){
			interfaceFile = _releaseDir + File.separator + "ini" + File.separator + "sql.ini";    		
		}
		try{
			iDriver = new SyInterfacesDriver(interfaceFile);
		}catch( Exception e){
			LOG.debug("Failed to open interfaces file "+interfaceFile);
			return false;
		}
		return true;
	}
	private boolean initLibctlDriver(){
		LibctlDriver driver;
		try{
			// LibctlDriver is pointed at the directories through JVM-wide system properties, so
			// they stay set after this call.
			System.setProperty("sybase.home",_releaseDir);
			System.setProperty("ocs.home",_ocsDir);
			driver = new LibctlDriver();
		}catch( LDAPWarning warn ){
			LOG.warn(warn.getMessage());
			return false;
		}catch( Exception e){
			LOG.error(e);
			return false;
		}
		Vector ldapSvrs = driver.getLDAPServers();
		int state = -1;
		// LDAP servers are tried in order and the first that connects is kept in ldapServer; every
		// failure resets it to null, so a non-null ldapServer means a live connection.
		for( int i=0, imax=ldapSvrs.size(); i<imax; i++){
			ldapServer = (SyLDAPServer) ldapSvrs.elementAt(i);
			try{
				state = 180;
				if( ldapServer.connectLDAP( state ))
				{
					ldapServer.initASEEntries();
					LOG.debug("Connect to LDAP "+ ldapServer.getHost()+":"+ldapServer.getPort());
					return true;
				}else{
					LOG.debug("Failed to connect to LDAP "+ ldapServer.getHost()+":"+ldapServer.getPort());
					ldapServer = null;
				}
			}catch( Exception e){
				LOG.debug("Failed to connect to LDAP "+ ldapServer.getHost()+":"+ldapServer.getPort());
				ldapServer = null;
			}
		}

		return false;    	
	}

	public boolean isServerNameUsed( String server){
		if( servers == null)
			return false;
		for( int i=0,imax=servers.length;i<imax;i++){
			if(servers[i].equals(server))
				return true;
		}
		return false;
	}
	/**
	 * Appends the smallest free numeric suffix from 1 up: if ASE and ASE1 are taken but ASE2 is
	 * free, ASE2 is returned.
	 */
	public String getUnusedServerName( String server){
		if( isServerNameUsed(server)==false)
			return server;
		int suffix = 0;

		while( true){
			suffix++;
			if( !isServerNameUsed(server+String.valueOf(suffix))){
				break;
			}
		}
		return( server+String.valueOf(suffix));
	}
	/**
	 * A clash is reported by throwing an Exception with a formatted message rather than by
	 * returning true; false comes back only when the port is in 1025 to 65535 and every check
	 * below passes.
	 */
	public boolean isPortUsed(int port) throws Exception{
		Object[] args = new Object[2];
		if( port >=1025 && port <=65535){
			if( ldapServer != null && servers!=null) {
				for(int i=0, imax=servers.length;i< imax;i++){
					SyASEServer ase = (SyASEServer)ldapServer.getASEServer(servers[i]);
					String objHost = ase.getHost();
					int objPort = -1;
					try{
						objPort = Integer.parseInt(ase.getPort());
					}catch( NumberFormatException ne){
						objPort = -1;
					}
					// Only entries on this host count, comparing host names case-insensitively;
					// entries with a non-numeric port are ignored.
					if( objHost!= null && objPort !=-1 && (port == objPort) && (objHost.equalsIgnoreCase(_hostName))){
						args[0] = String.valueOf(port);
						args[1] = servers[i];
						throw new Exception(ASEResourceGetter.getAltFormatted("port_in_ldap", args));
					}
				}
			}else if( iDriver != null && servers!= null){	
				for( int i=0,imax=servers.length;i<imax;i++){
					SyInterfacesEntry ase = iDriver.getEntry(servers[i]);
					String objHost = ase.getHost();
					int objPort = -1;
					try{
						objPort = Integer.parseInt(ase.getPort());
					}catch( NumberFormatException ne){
						objPort = -1;
					}
					if( objHost!= null && objPort !=-1 && (port == objPort) && (objHost.equalsIgnoreCase(_hostName))){
						args[0] = String.valueOf(port);
						args[1] = servers[i];
						throw new Exception(ASEResourceGetter.getAltFormatted("port_in_ifile", args));	
					}
				}
			}
			try{
				// A successful connection means something listens on the port; an IOException,
				// such as a refused connection, is taken as free, while the Exception thrown
				// inside escapes this catch.
				Socket socket = new Socket(_hostName, port);
				try{ socket.close(); }catch( IOException ce){ }
				args[0] = String.valueOf(port);
				throw new Exception(ASEResourceGetter.getAltFormatted("port_in_use", args));
			}catch ( IOException ie){
				// port is ok
			}

			String key = null;
			for( Enumeration keys = _resevedPorts.propertyNames();keys.hasMoreElements();){
				key = keys.nextElement().toString();
				if( Integer.parseInt(_resevedPorts.getProperty(key))== port){
					args[0] = String.valueOf(port);
					args[1] = key;
					throw new Exception(ASEResourceGetter.getAltFormatted("port_already_allocated", args));	
				}
			}
			return false;
		}
		args[0] = String.valueOf(port);			
		throw new Exception(ASEResourceGetter.getAltFormatted("port_invalid_number", args));
	}
	/**
	 * Every exception from isPortUsed, including an out-of-range number, moves on to the next
	 * port: a start of 1000 climbs to 1025 before real checks begin, and a used 5000 leads to a
	 * check of 5001.
	 */
	public int getNextOpenPort(int port){
		while(true){
			try{
				if( isPortUsed(port)){
					port++;
				}else{
					return port;
				}
			}catch( Exception e){
				port++;
			}
		}	
	}

}
