/*
 * Shown at the end of an uninstall, this panel offers to delete whatever is still under the
 * install location. queryEnter admits it only when three conditions hold: the product tree reports
 * status 4, no registered software object remains at that location, and filesInSybase finds at
 * least one file. filesInSybase first works out the uninstaller directory, the uninstaller JVM
 * directory, the log file and vpd.properties, then collects the file list recursively while
 * skipping those. The Swing or console view sets deleteUserFiles, and queryExit then schedules
 * each collected file for deletion on exit.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.actions.UninstallerJVMResolution;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.system.SystemUtilService;

import java.util.ArrayList;

public class UninstallDeletePanel extends WizardPanel{
 
  /**
   * Product tree key used for both the install-status lookup and the uninstaller property lookups.
   */
  private static final String PRODUCT_URL = "/product.xml";

  private String uninstallerDir = null;
  private String uninstallerJVM = null;
  private String logFile = null;
  private String vpdFile = null;
  
  private FileService fileService = null;
  private SystemUtilService utilService = null;
  private RegistryService regService = null;
  
  /**
   * Cached result of filesInSybase; it stays null until a scan finds at least one file.
   */
  private String[] files = null;
  /**
   * Accumulator that findFiles appends to during one scan.
   */
  private ArrayList array = null;
  private boolean delUserFiles = false;

  public UninstallDeletePanel(){
    setDescription("$L(com.sybase.ismp.ase.lang.ASEResourceBundle, uninstall_delete_description, $P(suite.displayName))");
  }
  public boolean queryEnter(WizardBeanEvent evt){
    boolean enter = super.queryEnter(evt);
    WizardUI ui = evt.getUserInterface();
    if( ui != null ) ui.setBusy();
  
    // check to see if uninstall was successful
    try{
      // The product check runs only if the superclass allowed entry; a ServiceException below also
      // vetoes entry.
      if(enter){
        ProductService pservice = (ProductService) this.getServices().getService("productService");
        GenericSoftwareObject gobj = (GenericSoftwareObject) pservice.getSoftwareObjectTree(PRODUCT_URL).getRoot();
        // 4 is the uninstall-success status
        if(gobj.getInstallStatus() != 4){
          enter = false;
          logEvent(this, "dbg", "Uninstall not successful; skipping UninstallDeletePanel");
        }
      }
    }catch(ServiceException e){ 
      enter = false;
      logEvent(this, "err", e); 
    }

    // check to see if there is any product left in $SYBASE
    if(enter){
      // If the product check fails, or the registry cannot be read, the panel is skipped and
      // nothing is deleted.
      if(hasProductInSybase())
        enter = false;
      else enter = true;
    }

    // check if there is anything in $SYBASE other than uninstaller
    if(enter){
      // This call also fills the files cache that queryExit later iterates.
      String[] tmpArray = filesInSybase();
      if(tmpArray != null && tmpArray.length > 0)
        enter = true;
      else enter = false;
    }

    if(enter){
      this.setNavigationOptions(6);
    }

    if( ui != null )
      ui.clearBusy();

    return enter;
  }

  public boolean queryExit(WizardBeanEvent evt){
    boolean exit = true;
    WizardUI ui = evt.getUserInterface();
    if( ui != null )
      ui.setBusy();
    
    // Files are only scheduled for deletion when the superclass lets the panel exit; a service
    // failure keeps the user on the panel.
    if(super.queryExit(evt)){

    try{
      if( this.getDeleteUserFiles() ){
        utilService = (SystemUtilService) this.getService("systemUtilService");
        // This loop relies on files having been filled by queryEnter's call to filesInSybase.
        for(int ii=0; ii<files.length; ii++){
          logEvent(this, "msg1", "Deleting " + files[ii] + "...");
          utilService.deleteFileOnExit(files[ii]);
        }
      }
    }catch(ServiceException e){
      logEvent(this, "err", e);
      exit = false;
    }

    }
    else exit = false;

    if( ui != null )
      ui.clearBusy();
    
    return exit;
  }

  public void build(WizardBuilderSupport support){
    try{
      support.putPackage("com.sybase.ismp.ase.lang");
      support.putPackage("com.sybase.ismp.ase.wizardbean");
      support.putRequiredService("fileService");
      support.putRequiredService("systemUtilService");
      support.putRequiredService("registryService");
      support.putRequiredService("productService");
    }catch(Exception ex){
      ex.printStackTrace();
      support.logEvent(this, "err", ex.getMessage());
    }
  }

  public void setDeleteUserFiles(boolean delUserFiles) {
    this.delUserFiles = delUserFiles;
  }

  public boolean getDeleteUserFiles() {
    return delUserFiles;
  }

  public String[] filesInSybase(){
    // The scan runs once and its result is cached; an empty scan leaves files null, so a later
    // call scans again and the method returns null.
    if( files == null ){

      String dest = this.resolveString("$P(installLocation)");
      array = new ArrayList();
      //get uninstaller directory
      uninstallerDir = uninstallDirectory();
      //get uninstaller JVM directory
      uninstallerJVM = uninstallJVMDirectory();
      //get the uninstaller log file
      logFile = uninstallLogFile();
      // The excluded paths must be set before findFiles runs, because findFiles compares each path
      // against them with exact string equality.
      vpdFile = vpdPropertiesFile();

      findFiles(dest);
      int size = array.size();
      if( size > 0 ){
        files = new String[size];
        for(int ii=0; ii<size; ii++)
          files[ii] = (String)array.get(ii);
      }
      else logEvent(this, "dbg", "No user files in $SYBASE; skipping UninstallDeletePanel");
    }
    return files;
  }

  /**
   * Appends to array every file under dir except the log file and vpd.properties, and recurses
   * into each subdirectory except the two uninstaller directories, whose contents are never
   * listed. On a ServiceException, the error is logged and the rest of this directory is skipped,
   * but any paths already collected are kept.
   */
  private void findFiles(String dir){
    try{
      if(fileService == null) 
        fileService = (FileService) this.getService("fileService");
      //get the list of all files in the directory
      String[] files = fileService.getDirectoryList(dir, 0);
      if ( files != null && files.length > 0) {
        for (int i = 0; i < files.length; i++){
          // Paths are built as dir + separator + name, so they match the exclusions only if those
          // use the same form.
          String file = dir + fileService.getSeparator() + files[i];
          if( !(file.equals(logFile)) )
          if( !(file.equals(vpdFile)) )
            array.add(file); //limit to regular files here, not directories
        }
      }
      //get the list of all directories under this directory
      String[] dirs = fileService.getDirectoryList(dir, 1);
      if ( dirs != null && dirs.length > 0) {
        for (int i = 0; i < dirs.length; i++){
          String subdir = dir + fileService.getSeparator() + dirs[i];
          if( !(subdir.equals(uninstallerDir)) &&
              !(subdir.equals(uninstallerJVM)) ){
            findFiles(subdir); //keep finding until no sub-directory
          }
        }
      }
    }catch(ServiceException e){ logEvent(this, "err", e); }
  }

  /**
   * Returns true if any registered software object UID resolves to an object at the install
   * location. A registry failure also returns true, which keeps the panel from being entered.
   */
  private boolean hasProductInSybase(){
    String[] pids = null;
    try{
      if( regService == null )
        regService = (RegistryService) this.getService("registryService");
      pids = regService.getAllSoftwareObjectUIDs();
      String dest = this.resolveString("$P(installLocation)");
      for(int ii=0; ii<pids.length; ii++){
        if( regService.getSoftwareObject(pids[ii],dest) != null ){
          logEvent(this, "dbg", "$SYBASE still has products.");
          return true;
        }
      }
    }catch(ServiceException e){ 
      logEvent(this, "err", e);
      return true;
    }
    logEvent(this, "dbg", "$SYBASE has no more product.");
    return false;
  } 

  /**
   * Joins absoluteInstallLocation, the platform separator and the uninstaller JVM resolution's
   * relative location, then normalizes the result; returns "" on a service error.
   */
  private String uninstallJVMDirectory(){
    String dir = "";
    try{
      ProductService pserv = (ProductService) this.getService("productService");
      UninstallerJVMResolution uj = (UninstallerJVMResolution) pserv.getProductTreeProperty(PRODUCT_URL,
          "uninstallerJVMResolution");
      if(fileService == null)
        fileService =(FileService) this.getService("fileService");
      String udir = uj.getInstallLocation();
      String location = this.resolveString("$P(absoluteInstallLocation)");
      dir = location + System.getProperty("file.separator") + udir;
      dir = fileService.normalizeFileName(dir);
    }catch(ServiceException e){
      logEvent(this, "err", e);
      dir = "";
    }
    return dir;
  }
    

  /**
   * Same construction as uninstallJVMDirectory, using the uninstaller archive's install location.
   */
  private String uninstallDirectory(){
    String dir = "";
    try{
      ProductService pserv = (ProductService) this.getService("productService");
      UninstallerArchive ua = (UninstallerArchive) pserv.getProductTreeProperty(PRODUCT_URL, "uninstallerArchive");
      if(fileService == null)
        fileService =(FileService) this.getService("fileService");
      String udir = ua.getInstallLocation();
      String location = this.resolveString("$P(absoluteInstallLocation)");
      dir = location + System.getProperty("file.separator") + udir;
      dir = fileService.normalizeFileName(dir);
    }catch(ServiceException e){
      logEvent(this, "err", e);
      dir = "";
    }
    return dir;
  }

  /**
   * Log file path under absoluteInstallLocation; unlike the directory paths, it is not normalized,
   * and it stays "" if the service lookup fails.
   */
  private String uninstallLogFile(){
    String logname = "";
    try{
      ProductService pserv = (ProductService) this.getService("productService");
      String log = pserv.getSoftwareObjectTree("/product.xml").getLogFile();
      String location = this.resolveString("$P(absoluteInstallLocation)");
      logname = location + System.getProperty("file.separator") + log;
    }catch(ServiceException e){
      logEvent(this, "err", e);
    }
    return logname;
  }

  private String vpdPropertiesFile(){
    String location = this.resolveString("$P(absoluteInstallLocation)");
    return (location + System.getProperty("file.separator") + "vpd.properties");
  }
}
