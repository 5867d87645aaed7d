/*
 * Configures one server in the wizard. It fills in default values for the server name, port and
 * error log, checks and reserves the chosen name and port when the user leaves, and tracks disk
 * space for subclasses. On first entry, or through execute in a silent run, queryEnter finds the
 * text properties set before entry by comparing them with a new instance. It then runs
 * initProperties to compute defaults and sets the given values again on top. initProperties builds
 * the name from the host name with a suffix for each server type, and reserves a port through
 * ServerPort under portKey; queryExit later releases and re-reserves that same key. Reserved space
 * is kept in a static table shared by all panels, keyed by partition or raw device path.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardException;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardTree;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.sybase.ismp.ase.OSUtil;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Category;

public class ConfigPanel extends WizardPanel
{
	/**
	 * The logger is looked up through the class held in configPanelClass, which classForName loads
	 * by name the first time it is needed.
	 */
	private static final Category LOG = Category.getInstance(( ConfigPanel.configPanelClass == null) ?  ConfigPanel.configPanelClass= classForName( "com.sybase.ismp.ase.wizardbean.ConfigPanel"):  ConfigPanel.configPanelClass );
	/**
	  * Initializes the panel properties before the panel is entered.
	  */
	public boolean queryEnter( WizardBeanEvent evt )
	{
		// Defaults are computed once and fill only what is not set: values given (-W, options
		// file) before the first entry, and values typed before Previous, are kept.
		if( !defaultsComputed ){
			// The flag is set before the work starts, so the block runs at most once per panel,
			// even when both execute and queryEnter call it.
			defaultsComputed = true;
			// The given values are collected before initProperties overwrites the fields, because
			// only a difference from a new instance shows that a value was given.
			Hashtable given = getGivenProperties();
			if( given.containsKey("portNumber") ){
				try{
					// A given port is replaced by the class's default port, so initProperties
					// starts its search for an open port from the default; the loop below then
					// sets the given value back.
					_portNumber = ((ConfigPanel)getClass().newInstance()).getPortNumber();
				}catch( Exception e ){
					LOG.error(e);
				}
			}
			initProperties();
			// Each given value is set again through its bean setter, which restores it over the
			// computed default; a value that cannot be set is logged, and the default stays.
			for( Enumeration names = given.keys(); names.hasMoreElements(); ){
				String name = (String)names.nextElement();
				try{
					Wizard.setBeanProperty( this, name, (String)given.get(name) );
				}catch( WizardException e ){
					LOG.error(e);
				}
			}
			// The log of a given name follows the name, as the console and Swing views offer it.
			if( given.containsKey("serverName") && !given.containsKey("errorLog") )
				setErrorLog( _releaseDir + File.separator + _aseDir + File.separator + "install" + File.separator + _serverName + ".log" );
			// Only a port made entirely of digits is reserved here: "5001" is reserved under
			// portKey, while "50a1" is left as typed for queryExit to reject.
			if( given.containsKey("portNumber") && _portNumber.matches("[0-9]+") )
				serverPort.reservePort( portKey, _portNumber );
		}
		return true;
	}

	/**
	 * A silent run does not enter the panel, so the defaults are filled in here.
	 */
	public void execute( WizardBeanEvent evt ){
		// This shares the defaultsComputed flag with queryEnter, so a panel that was already
		// entered is not recomputed here.
		queryEnter( evt );
	}

	/**
	 * The text properties whose values differ from those of a new panel of the same class.
	 */
	private Hashtable getGivenProperties(){
		Hashtable given = new Hashtable();
		try{
			// The comparison needs a no-argument constructor; if anything fails, the error is
			// logged and the properties found so far are returned.
			Object fresh = getClass().newInstance();
			PropertyDescriptor[] pds = Introspector.getBeanInfo( getClass(), Introspector.IGNORE_ALL_BEANINFO ).getPropertyDescriptors();
			for( int i = 0; i < pds.length; i++ ){
				// Only writable String properties are compared, since Wizard.setBeanProperty gives
				// them back as text.
				if( pds[i].getPropertyType() != String.class || pds[i].getWriteMethod() == null )
					continue;
				Object value = pds[i].getReadMethod().invoke( this, new Object[0] );
				// A null value is never treated as given, and neither is a value equal to the
				// class default.
				if( value != null && !value.equals( pds[i].getReadMethod().invoke( fresh, new Object[0] ) ) )
					given.put( pds[i].getName(), value );
			}
		}catch( Exception e ){
			LOG.error(e);
		}
		return given;
	}

	/**
	  * Appends the title of the configured server type to the wizard title.
	  */
	public boolean entered( WizardBeanEvent evt ){
		if(super.entered(evt)){
			// The wizard title is saved only while origTitle is empty, so a title that already
			// carries a suffix is not saved over it.
			if (origTitle.length() ==0){
				origTitle = getWizard().getTitle();
			}
			String currentTitle = origTitle;
		  // The first matching type picks the suffix; a panel of none of these types shows the
		  // saved title unchanged.
		  if( this instanceof ConfigASEPanel )
				currentTitle = origTitle + " - " + ASEResourceGetter.getString("configure_new_ase_title");
			else if( this instanceof ConfigBackupPanel )
				currentTitle = origTitle + " - " + ASEResourceGetter.getString("configure_new_backup_title");
			else if( this instanceof ConfigMonitorPanel )
				currentTitle = origTitle + " - " + ASEResourceGetter.getString("configure_new_monitor_title");
			else if( this instanceof ConfigXPPanel )
				currentTitle = origTitle + " - " + ASEResourceGetter.getString("configure_new_xp_title");
			else if( this instanceof ConfigTextPanel )
				currentTitle = origTitle + " - " + ASEResourceGetter.getString("configure_new_text_title");
			else if( this instanceof ConfigEJBPanel )
				currentTitle = origTitle + " - " + ASEResourceGetter.getString("configure_new_ejb_title");
			else if( this instanceof ConfigWSPanel )
				currentTitle = origTitle + " - " + ASEResourceGetter.getString("configure_new_ws_title");
      getWizard().setTitle(currentTitle);
      return true;
		}else{
			return false;
		}
	}


	/**
	  * Validates the server name and reserves the chosen port number.
	  * Returns false if the panel must not be left.
	  */
	public boolean queryExit( WizardBeanEvent evt, String titleResourceKey, String portResourceKey ){

		boolean canExit = true;
    String[] options = new String[] { resolveString( "$L(com.installshield.wizard.i18n.WizardResources, ok)" ) };
    Object[] msgArgs = new Object[2];
		String serverName = getServerName();
 		msgArgs[0]=ASEResourceGetter.getString(titleResourceKey);
 		msgArgs[1]=serverName;
 		// Every check runs even after one fails, so each problem shows its own message; the result
 		// is false if any check fails.
 		if (!isValidServerName(serverName) ){
      getWizard().getUI().displayUserMessage( (String)msgArgs[0], ASEResourceGetter.getAltFormatted("invalid_server_name", msgArgs), 4 );
			canExit = false;
 		}
 		if ( serverPort.isServerNameUsed(serverName)){
      getWizard().getUI().displayUserMessage( (String)msgArgs[0], ASEResourceGetter.getAltFormatted("server_name_is_used", msgArgs), 4 );
		 	canExit = false;
 		}
		try{
			// The ServerPort is fetched again for the current release and OCS directories, which
			// may have been set after initProperties ran.
			serverPort = ServerPort.getInstanceServerPort(_releaseDir, _ocsDir);
			// The port held under this server type's key is released before the new port is
			// checked and reserved under the same key.
			serverPort.unReservePort(ASEResourceGetter.getString(portResourceKey));
			// A port that is not a number makes parseInt throw; that exception, like any from
			// ServerPort, is shown under the port title and blocks the exit.
			serverPort.isPortUsed(Integer.parseInt(getPortNumber()));
			serverPort.reservePort(ASEResourceGetter.getString(portResourceKey), getPortNumber());
		}catch(Exception e){
			getWizard().getUI().displayUserMessage( ASEResourceGetter.getString("port_number"), e.getMessage(), 4 );
			canExit = false;
		}
		return canExit;
	}

	public void exited(WizardBeanEvent evt){
		super.exited(evt);
		// Puts back the title saved on entry, removing the suffix that entered added.
		getWizard().setTitle(origTitle);
	}

	// WizardBuilder and Supports Classes ====================================================

	public void build( WizardBuilderSupport support )
	{
		try
		{
      // Lists the packages and classes the panel needs at run time, so the builder bundles them; a
      // failure is printed and logged to the builder, not thrown.
      support.putPackage( "com.sybase.ismp.ase.wizardbean.ui" );
			support.putClass( "com.sybase.ismp.ase.wizardbean.PropertyInspector" );
      support.putPackage( "com.sybase.ismp.ase.lang" );
      support.putClass( "com.sybase.ismp.ase.TypedKeyInfo" );
      support.putClass( "com.sybase.ismp.ase.wizardbean.ChoiceComponentListenerAdapter" );
      support.putPackage( "com.sybase.ismp.ase.wizardbean" );
      support.putPackage( "com.installshield.wizard.i18n");
			support.putClass( "com.sybase.ismp.ase.AWTMnemonicLibrary" );
			support.putClass( "com.sybase.ismp.ase.AWTMnemonicLibrary$1" );
      support.putPackage( "com.installshield.wizardx.ui" );
      support.putPackage( "com.installshield.beans.editors");

		}
		catch( Exception ex )
		{
			ex.printStackTrace();
			support.logEvent( this, "err", ex.getMessage() );
		}
  }
	protected void initProperties(){
		// The release directory is resolved from the installLocation property each time this runs,
		// and the ServerPort instance is chosen by it.
		_releaseDir = resolveString("$P(installLocation)");
		serverPort = ServerPort.getInstanceServerPort(_releaseDir, _ocsDir);
		String hostname=getHostName();
		StringBuffer result = new StringBuffer();
		// Keeps only letters and digits, at most 25, so that the longest suffix (_TEXT) still
		// gives a name of 30. For example, host "db-01" becomes "DB01".
		for (int charCounter = 0; (charCounter < hostname.length())&&(result.length()<25); charCounter++ ){
			if ( (hostname.charAt(charCounter) != '-' ) &&
			     	Character.isLetterOrDigit(hostname.charAt(charCounter))){
				result.append(hostname.charAt(charCounter));
			}
		}
		// A name must start with a letter: host "1db" becomes "SYB1DB".
		if( result.length() == 0 || !Character.isLetter(result.charAt(0)) ){
			result.insert(0, "SYB");
			// The prefix can push the name past 25 characters, so it is cut back: 24 digits plus
			// "SYB" make 27 characters, which are cut to 25.
			result.setLength(Math.min(result.length(), 25));
		}
		_serverName = result.toString().toUpperCase();
    // The host-based name is replaced by the name ServerPort.getUnusedServerName returns for it.
    _serverName = serverPort.getUnusedServerName(_serverName);
    try{
  		fs = (FileService) getService("fileService");
		}catch(ServiceException e){
			LOG.error(e);
		}
    // Other server types build on the host-based name, or on the ASE panel's name when custom ASE
    // setup is chosen: an ASE server named "PROD" gives the backup server "PROD_BS".
    if( !( this instanceof ConfigASEPanel ) ){
			// Both panels are found by a depth-first search from the tree root; each is null when
			// no such panel exists.
			ConfigASEPanel configASEPanel = (ConfigASEPanel)getConfigASEPanel(getWizardTree().getRoot());
			ConfigCustomServerInputPanel customServerInputPanel = (ConfigCustomServerInputPanel)getConfigCustomServerInputPanel(getWizardTree().getRoot());
			String newServerName = _serverName;
			if(configASEPanel!=null&&customServerInputPanel!=null&&customServerInputPanel.getCustomConfigureAse()){
				newServerName = configASEPanel.getServerName();
			}
			if( this instanceof ConfigBackupPanel ){
				newServerName = newServerName + "_BS";
	    	setServerName(serverPort.getUnusedServerName(newServerName));
			}
			else if( this instanceof ConfigMonitorPanel ){
			newServerName = newServerName + "_MS";
	    	setServerName(serverPort.getUnusedServerName(newServerName));
			}
			else if( this instanceof ConfigXPPanel ){
				newServerName = newServerName + "_XP";
				setServerName(serverPort.getUnusedServerName(newServerName));
			}
			else if( this instanceof ConfigTextPanel ){
				newServerName = newServerName + "_TEXT";
	    	setServerName(serverPort.getUnusedServerName(newServerName));
			}
    }
		// This uses _serverName after the suffix was set, so with the defaults a backup panel gets
		// /opt/sybase/ASE-12_5/install/DB01_BS.log.
		_errorLog = _releaseDir + File.separator + _aseDir + File.separator +
				"install" + File.separator + _serverName +".log";
		String name ="";
		if( this instanceof ConfigASEPanel ){
		  name = "ase";
		}
		else if( this instanceof ConfigBackupPanel ){
		  name = "bs";
    }
		else if( this instanceof ConfigMonitorPanel ){
		  name = "ms";
		}
		else if( this instanceof ConfigXPPanel ){
		  name = "xp";
		}
		else if( this instanceof ConfigTextPanel ){
		  name = "txt";
		}
		else if( this instanceof ConfigEJBPanel ){
		  name = "ejb";
		}
		else if( this instanceof ConfigWSPanel ){
		  name = "ws";
		}
		// Each server type reserves its port under its own resource key, so queryExit can release
		// and re-reserve it under the same key. The panel's own reservation is given back first,
		// so that a reset keeps its port.
		portKey = ASEResourceGetter.getString(name);
		serverPort.unReservePort(portKey);
		int portNumber = Integer.parseInt(_portNumber);
		// The search for an open port starts at the current number, for example 5000.
		portNumber = serverPort.getNextOpenPort(portNumber);
		_portNumber = String.valueOf(portNumber);
		serverPort.reservePort(portKey, _portNumber);
	}

  /**
   * Searches depth-first and returns the first match. A node that has children is replaced by the
   * result of its subtree, so only nodes without children can match; a subtree with no match
   * yields null, and the search goes on.
   */
  protected WizardBean getConfigCustomServerInputPanel(WizardBean panel){
 		WizardTree tree = getWizardTree();
  	Enumeration nodes = tree.children(panel);
    while(nodes.hasMoreElements()){
      WizardBean wb = (WizardBean)nodes.nextElement();
      if(tree.getChildCount(wb)>0){
        wb=getConfigCustomServerInputPanel(wb);
        }
      if(wb instanceof ConfigCustomServerInputPanel)
        return wb;

			}
			return null;
		}

	/**
	 * The same depth-first search as above, looking for the ASE configuration panel.
	 */
	protected WizardBean getConfigASEPanel(WizardBean panel){
	 	WizardTree tree = getWizardTree();
     	Enumeration nodes = tree.children(panel);
     while(nodes.hasMoreElements()){
         WizardBean wb = (WizardBean)nodes.nextElement();
         if(tree.getChildCount(wb)>0){
						 wb=getConfigASEPanel(wb);
         	}
         if(wb instanceof ConfigASEPanel)
           return wb;
      }
      return null;
    }
  /**
   * A name is valid when it has 1 to 30 characters, starts with a letter or underscore, and
   * contains only letters, digits and underscores: "DB01_BS" passes, while "1DB" and "DB-01" fail.
   */
  protected boolean isValidServerName(String name) {
		if (name.length() == 0 || name.length() > 30) {
			return false;
		}
		char currentChar = name.charAt(0);
		if (!Character.isLetter(currentChar) && currentChar != '_') {
			return false;
		}
		for (int charCounter = 0; charCounter < name.length(); charCounter++) {
			currentChar = name.charAt(charCounter);
			if (!Character.isLetterOrDigit(currentChar) && currentChar != '_') {
				return false;
			}
		}
		return true;
	}
	protected FileService fs = null;
	/**
	 * Both flags are computed for each instance; when either is true, the space methods skip the
	 * file service, report Integer.MAX_VALUE and grant every request in full.
	 */
	private boolean isSGI = OSUtil.isOperatingSystemOk(11);
	private boolean isLinux = OSUtil.isOperatingSystemOk(10);
	/**
	 * Holds the space left on each partition or raw device after reservations, shared by all
	 * panels; a missing key means nothing has been reserved yet, so live free space is read.
	 */
	private static Hashtable reservedSpaceInPartition = new Hashtable();

	private String getPartition(String path) {
		try{
	    // Needs fs, which initProperties sets; a service failure is logged and gives an empty
	    // name.
	    return fs.getPartitionName(path, fs.getPartitionNames()) ;
		}catch(ServiceException e ){
			LOG.error(e);
			return "";
		}
	}
	/**
	 * Raw devices report Integer.MAX_VALUE; otherwise the partition's free space is divided by
	 * 1024*1024, and a service failure gives 0.
	 */
	public long getFreeSpace(String path) {
		if(isSGI||isLinux){
			return Integer.MAX_VALUE;
		}
	  try {
			long freeSpace = 0;
			if (isRawFile(path)) {
	      freeSpace = Integer.MAX_VALUE;
    	}else{
				logEvent(this,"dbg","getPartition("+path+") = "+getPartition(path));
				freeSpace = (fs.getPartitionFreeSpace(getPartition(path))) / (1024 * 1024);
				logEvent(this,"dbg","getPartitionFreeSpace("+getPartition(path)+") = "+String.valueOf(freeSpace));
			}
			return freeSpace;
		} catch(com.installshield.wizard.service.ServiceException se){
			logEvent(this,"err",se);
			return 0;
		}
	}

	/**
	 * With 1000 free, a request for 300 stores 700 and returns 300; a later request for 800
	 * returns the remaining 700 and leaves the stored value unchanged.
	 */
	public long reserveSpace(String path, long amountSpaceRequested) {
		if(isSGI||isLinux){
			return amountSpaceRequested;
		}
		long spaceReserved = 0;
		String fileSystemName = path;
		if (!isRawFile(path)) {
			fileSystemName = getPartition(path);
		}
		String partName = null;
		Long tempSpaceReserved = (Long) reservedSpaceInPartition.get(fileSystemName);
		long rawFreeSpace = 0;
		if (tempSpaceReserved != null) {
			rawFreeSpace = tempSpaceReserved.longValue();
		} else {
				rawFreeSpace = getFreeSpace(path);
		}
		//Determine if we have enough space for the requested amount
		if (rawFreeSpace >= amountSpaceRequested) {
				spaceReserved = amountSpaceRequested;
			rawFreeSpace -= spaceReserved;
			tempSpaceReserved = new Long(rawFreeSpace);
			//Put new value in hashtable
			reservedSpaceInPartition.put(fileSystemName, tempSpaceReserved);
		} else {
			spaceReserved = rawFreeSpace;
		}
		return spaceReserved;
	}


	/**
	 * Gives the amount back to the stored remaining space.
	 */
	public void unReserveSpace(String path, long amountUnreserved) {
		// Acts only on a partition that has a stored entry: a stored 700 plus 300 becomes 1000,
		// and a sum of zero or less removes the entry.
		if(isSGI||isLinux){
			return;
		}
		String fileName = path;
		if (!isRawFile(path)) {
			fileName = getPartition(path);
		}
		Long tempSpace = (Long) reservedSpaceInPartition.get(fileName);
		long space = 0;
		if (tempSpace != null) {
			space = tempSpace.longValue();
			space += amountUnreserved;
			//If we unreserved all of space, just remove from hashtable
			if (space <= 0) {
				reservedSpaceInPartition.remove(fileName);
			} else {
				tempSpace = new Long(space);
				reservedSpaceInPartition.put(fileName, tempSpace);
			}
		}
	}

	/**
	 * Returns the stored remaining space if any was reserved, and otherwise the live free space
	 * from getFreeSpace.
	 */
	public long getAvailableSpace(String path) {
		if(isSGI||isLinux){
			return Integer.MAX_VALUE;
		}
		String spaceName = path;
		if (!isRawFile(path)) {
			spaceName = getPartition(path);
		}
		Long tempFSReserved = (Long) reservedSpaceInPartition.get(spaceName);
		long availSpace = 0;
		if (tempFSReserved != null) {
			availSpace = tempFSReserved.longValue();
		} else {
			availSpace = getFreeSpace(path);
		}
		return availSpace;
	}


	public boolean isRawFile(String fileName) {
		if(isSGI||isLinux){
			return false;
		}
	  try {
		  // A path counts as raw when it exists but is neither a directory nor a regular file,
		  // such as a device; a service failure gives false.
		  boolean isRawFile = (fs.fileExists(fileName) && !fs.isDirectory(fileName) && !fs.isFile(fileName));
		  return isRawFile;
	  }catch(ServiceException e){
	  	LOG.error(e);
		  return false;
  	}
	}


  public void setSybaseAse( String value ){_aseDir = value;}
  public String getSybaseAse(){return _aseDir;}

  public void setSybaseOcs( String value ){_ocsDir = value;}
  public String getSybaseOcs(){return _ocsDir;}

	/**
	 * Notifies all five server-name keys, so whichever field a subclass shows is refreshed.
	 */
	public void setServerName( String value ){
  	_serverName = value;
  	propertyChanged( ASEResourceGetter.getString("ase_server_name"));
  	propertyChanged( ASEResourceGetter.getString("bs_server_name"));
  	propertyChanged( ASEResourceGetter.getString("ms_server_name"));
  	propertyChanged( ASEResourceGetter.getString("xp_server_name"));
  	propertyChanged( ASEResourceGetter.getString("text_server_name"));
  }
  public String getServerName(){return _serverName;}

	public void setPortNumber( String value ){
		_portNumber = value;
		propertyChanged( ASEResourceGetter.getString("port_number"));
	}
  public String getPortNumber(){return _portNumber;}

	public void setErrorLog( String value ){
			_errorLog = value;
			propertyChanged( ASEResourceGetter.getString("error_log"));
  }
	public String getErrorLog(){return _errorLog;}

	public void setHostName( String value ){
		_hostName = value;
		propertyChanged( ASEResourceGetter.getString("host_name"));
	}
	/**
	 * Each call overwrites _hostName with the local host name cut at the first dot ("host1.domain"
	 * becomes "host1"), so a value set through setHostName is lost on the next call; a failed
	 * lookup gives "localhost".
	 */
	public String getHostName(){
   try{
    _hostName = java.net.InetAddress.getLocalHost().getHostName();
    if ( _hostName.indexOf('.') != -1 )
      _hostName = _hostName.substring(0, _hostName.indexOf('.'));
    }
	    catch ( Exception ex )
		{
			_hostName = "localhost";
    }

    return _hostName;
		}


//==============================================================================

	protected String _releaseDir = "/opt/sybase";

  protected String _aseDir = "ASE-12_5";
  protected String _ocsDir = "OCS-12_5";

  protected String _hostName  = "localhost";
  protected String _serverName = "SYBASE";
  protected String _portNumber = "5000";
  /**
   * Built from the field defaults when the object is created; with them the path is
   * /opt/sybase/ASE-12_5/install/SYBASE.log.
   */
  protected String _errorLog =  _releaseDir + File.separator + _aseDir +
		File.separator + "install" + File.separator + _serverName + ".log";

	protected String origTitle = "";

	/**
	 * Set in initProperties and replaced in queryExit; the reservation in queryEnter relies on
	 * initProperties having set it.
	 */
	private ServerPort serverPort = null;
	/**
	 * Set in initProperties; queryEnter and queryExit reserve ports under it, so initProperties
	 * must run first.
	 */
	private String portKey = null;
	private boolean defaultsComputed = false;

	 /**
	  * Turns a missing class into a NoClassDefFoundError, so the static logger setup fails with an
	  * error instead of a checked exception.
	  */
	 static Class classForName( String name )
	  {
    try
    {
	    return Class.forName( name );
	  }
	  catch( ClassNotFoundException cnfe )
	  {
		throw new NoClassDefFoundError( cnfe.getMessage() );
   	}
	}
	static Class  configPanelClass;
}
