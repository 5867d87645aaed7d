/*
 * Decides which products and components a patch installer should select. It first confirms that
 * the target directory holds an earlier install, or offers a directory where one was found, and
 * then marks every product bean active or inactive. execute resolves the two environment flags,
 * settles the target directory through the registry service, fills hTable with the UIDs registered
 * at or below that directory, and then walks the product tree with setProductToPatchActive. That
 * walk reads hTable, installAll, dontInstallNew and activeBeanId, so all of them must be filled
 * before it starts.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductComponent;
import com.installshield.product.ProductTree;
import com.installshield.product.SoftwareObject;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.UserInputRequest;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardTreeIterator;
import com.installshield.wizard.service.ServiceException;
import com.sybase.ismp.ase.OSUtil;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class SelectPatchProduct extends WizardAction {
    /**
     * Bean IDs, set through the activeBeanId bean property, that may be selected even when their
     * product is not found in the target directory; the empty default adds no extra selections.
     */
    String[] activeBeanId = new String[0];
    static final String INSTALL_ALL_PATCH = "$E(INSTALL_ALL_PATCH)";
    static final String DONT_INSTALL_NEW_COMPONENTS = "$E(DONT_INSTALL_NEW_COMPONENTS)";

    ProductService ps = null;
    RegistryService rs = null;
    /**
     * UIDs of software objects registered at or below the target directory, rebuilt on each
     * execute; having a key here is what makes a bean selectable.
     */
    Hashtable hTable = new Hashtable();
    /**
     * Both flags are only ever set to true in this class, so once set they stay set for later runs
     * of the same instance.
     */
    boolean installAll = false;
    boolean dontInstallNew = false;
    /**
     * Chooses which message key promptAnotherSybase formats.
     */
    boolean isWindows = OSUtil.isOperatingSystemOk(0);

	public void execute(WizardBeanEvent event) {
		GenericSoftwareObject root;
		GenericSoftwareObject gso;
		ProductTree pTree;
		SoftwareObject so = null;
		SoftwareObject sotmp = null;
		String installDir = null;
		int store = 0;
		try {
			String targetDir = resolveString("$P(installLocation)");
			String varInstall = resolveString(INSTALL_ALL_PATCH);String varInstallNew = resolveString(DONT_INSTALL_NEW_COMPONENTS);
			// Services are looked up on the first run and reused afterwards.
			if (rs == null)
				rs = (RegistryService) getService("registryService");
			if (ps == null)
				ps = (ProductService) getServices().getService("productService");

			pTree = ps.getSoftwareObjectTree("/product.xml");
			
			// A flag counts as set only when the resolved value, trimmed, is "1" or, ignoring
			// case, "true"; null or any other value leaves it off.
			if(varInstallNew!=null && ( varInstallNew.trim().equals("1") || varInstallNew.trim().equalsIgnoreCase("true"))){
				dontInstallNew = true;
                logEvent(this,"msg1", "Environment variable DONT_INSTALL_NEW_COMPONENTS is set; update only installed components."); 			    
			}
			
			// With INSTALL_ALL_PATCH set, all directory checks and prompts are skipped and
			// targetDir stays as resolved.
			if(varInstall!=null && ( varInstall.trim().equals("1") || varInstall.trim().equalsIgnoreCase("true"))){
				installAll = true;
                logEvent(this,"msg1", "Environment variable INSTALL_ALL_PATCH is set; install all products.");
			}else{
				root = (GenericSoftwareObject)pTree.getRoot();
				// If the root product is not registered at targetDir, the directory is still
				// accepted when any top-level component is registered there; store serves as the
				// found flag for that scan.
				if( rs.getSoftwareObject(root.getKey().getUID(),targetDir)==null){
					// product.xml is NOT installed at same target directory
					so = rs.getNewestSoftwareObject(root.getKey().getUID());
					
					//
					// Check any of component is installed at same target
					//
					Enumeration e = pTree.children( pTree.getRoot() );
					store = 0;
					while (e.hasMoreElements()) {
						gso = (GenericSoftwareObject) (e.nextElement());
						if (rs.getSoftwareObject( gso.getKey().getUID(), targetDir) != null) {
    						store = 1;
							break;
						}
					}
					if(store==0){
						
						// The root product is registered nowhere, so the first top-level component
						// that has a registration anywhere supplies the candidate directory.
						if(so==null){
							//
							// need to check any product is found any where
							//
							e = pTree.children( pTree.getRoot() );
							store = 0;
							String installPath = null;
							while (e.hasMoreElements()) {
								gso = (GenericSoftwareObject) (e.nextElement());
								sotmp = rs.getNewestSoftwareObject(gso.getKey().getUID());
								if (sotmp != null){
									store = 1;
									installPath = sotmp.getInstallLocation();
									break;
								}
							}
							// Nothing from this product tree is registered anywhere, so there is
							// no install to patch.
							if(store==0){
								
								Object[] args = new Object[2];
								args[0] = root.getDisplayName();
								args[1] = targetDir;										
								
								// Without a user interface (silent) the message is printed and the
								// installer ends, as CheckInstalledProduct does.
								if (event.getUserInterface() == null) {
									System.err.println(ASEResourceGetter.getAltFormatted("no_product_found", args));
									// Silent runs stop the installer here with exit code -1
									// instead of going back to a panel.
									getWizard().exit(-1);
									return;
								}
								event.getWizard().getUI().displayUserMessage(
				                resolveString(getWizard().getTitle()), 
				                ASEResourceGetter.getAltFormatted("no_product_found", args), 
				                4);
								gotoPreviousBean(event);
								return;
							}
							logEvent(this,"dbg","Found one of the feature installed to another directory : "+installPath);
							Object[] prompt = new Object[3];
							prompt[0] = root.getDisplayName();
							prompt[1] = targetDir;
							prompt[2] = installPath;
							
							// A yes answer moves targetDir to the found location for the marking
							// below; any other answer sends the wizard back before the destination
							// panel without marking anything.
							if( promptAnotherSybase( prompt)==true){
								targetDir = installPath;
							}else{
								gotoPreviousBean(event);
								return;
							}
						}else{
							// The root product is registered elsewhere, so its newest
							// registration's location is offered instead.
							String theDir = so.getInstallLocation();
							Object[] prompt = new Object[3];
							prompt[0] = root.getDisplayName();
							prompt[1] = targetDir;
							prompt[2] = theDir;
							if( promptAnotherSybase( prompt)==true){
								
								targetDir = theDir;
							}else{
							    // cancel by user
							    gotoPreviousBean(event);
								return;
							}
						}
					}else{
						logEvent(this,"dbg","Found one of the feature installed to "+targetDir);
					}
				}
			}
			// Each registered UID is marked if it is registered exactly at targetDir or if any of
			// its registrations lies inside it.
			String[] uids = rs.getAllSoftwareObjectUIDs();
			hTable.clear();

			for(int i=0, imax=uids.length; i< imax; i++){
				so = rs.getSoftwareObject(uids[i],targetDir);
				if(so!=null){
					// Only presence in hTable matters; the value is always TRUE. hTable is
					// cleared before marking, so keys from an earlier run do not stay marked.
					hTable.put(uids[i], new Boolean(true));
				}else{
					SoftwareObject[] sos = rs.getSoftwareObjects(uids[i]);
					if(sos!=null){
						for(int j=0; j< sos.length; j++){
							installDir = sos[j].getInstallLocation();
							// The separator suffix keeps sibling names out: with targetDir
							// /opt/sybase, /opt/sybase/OCS matches but /opt/sybase2 does not.
							if( installDir.startsWith(targetDir+File.separator)){
								hTable.put(uids[i], new Boolean(true));
								break;
							}
						}
					}
				}
			}

			// The root is forced active after the walk, whatever the walk decided for it.
			setProductToPatchActive(pTree.getRoot());
			ps.setProductBeanProperty("/product.xml", pTree.getRoot().getBeanId(), "active", "true");
		} catch (ServiceException se) {
			logEvent(this, "err", se);
		}
	}

    /**
     * Declares the two services and the product bean package that execute needs at install time;
     * failures are printed and logged, not rethrown.
     */
    public void build(WizardBuilderSupport builder) {
        try {
            builder.putRequiredService("registryService");
            builder.putRequiredService("productService");
            builder.putPackage("com.sybase.ismp.ase.productbean");
            builder.putClass("com.sybase.ismp.ase.wizardbean.SelectPatchProduct");
        } catch (Exception e) {
            e.printStackTrace();
            builder.logEvent(this, "err", e.getMessage());
        }
    }
	/**
	 * Moves the wizard back so the bean before the nearest earlier SybaseDestinationPanel becomes
	 * current; the loop's only stop is finding such a panel, so one must precede this bean.
	 */
	private void gotoPreviousBean( WizardBeanEvent event){
		Wizard wiz = event.getWizard();
		wiz.getWizardTree();
		WizardTreeIterator iter = event.getWizard().getIterator();
		WizardBean wizbean = this;
		// walk back to the destination panel, then step one bean further
		do {
			wizbean = iter.getPrevious(wizbean);
		} while (!(wizbean instanceof SybaseDestinationPanel));
		wiz.setCurrentBean(iter.getPrevious( wizbean));
	}
		
    /**
     * Recursively sets the active property of pBean and, for anything that is not an active
     * component, of all its children, reading hTable, installAll, dontInstallNew and activeBeanId.
     */
    private void setProductToPatchActive(ProductBean pBean) {
        try {
            String beantype = "ProductBean";
            boolean isActive = true;
            Object isProduct = null;
            String beanId = null;

            if (pBean instanceof GenericSoftwareObject) {
                GenericSoftwareObject gso = (GenericSoftwareObject) pBean;

                // Beans with no conditions count as met; otherwise the bean's own conditions
                // decide.
                if (gso.conditionNames().hasMoreElements())
                    isActive = gso.conditionsMet();
                isProduct = hTable.get(gso.getKey().getUID());
                beanId = pBean.getBeanId();
                String tmp = pBean.getClass().getName();
                // Keeps only the simple class name for the log, for example com.example.Feature
                // becomes Feature.
                beantype = tmp.substring(tmp.lastIndexOf('.')+1);
            } else {
                beantype = "ProductBean";
                isActive = true;
                isProduct = null;
                beanId = pBean.getBeanId();
            }
            // Active needs conditions met and one of installAll, a UID in hTable, or a listed bean
            // ID while dontInstallNew is off; for example, a listed bean whose UID is not in
            // hTable is unselected once DONT_INSTALL_NEW_COMPONENTS is set.
            if (isActive == true && (installAll || isProduct!=null ||(isBeanInActiveList(beanId)&&!dontInstallNew))) {
                ps.setProductBeanProperty("/product.xml", beanId, "active", "true");
                logEvent(this, "dbg", "Select " + beantype + " : " + beanId);
            } else {
                ps.setProductBeanProperty("/product.xml", beanId, "active", "false");
                logEvent(this, "dbg", "Unselect " + beantype + " : " + beanId);
            }

            // An active component is not walked further; only its active non-Files children are
            // re-marked by unSelectNoneFileBean, while any other bean has all its children visited
            // recursively.
            if (pBean instanceof ProductComponent && pBean.isActive()) {
                unSelectNoneFileBean(beanId);
            } else {
                Enumeration npBeans = pBean.getProductTree().children(pBean);
                while (npBeans.hasMoreElements()) {
                    setProductToPatchActive((ProductBean) npBeans.nextElement());
                }
            }
        } catch (ServiceException se) {
            logEvent(this, "err", se);
        }
    }
    /**
     * Re-marks the active children of beanId that are not Files actions, selecting one only when
     * its ID is in activeBeanId; inactive children and Files children are left as they are.
     */
    void unSelectNoneFileBean(String beanId) {
        final String ROOT_PATH = "/product.xml";
        final String FILTER_ACTIVE = "filter.active";
        final String FILTER_CLASS = "filter.class";
        final String BEANID = "beanId";
        final String CLASS_FILES = "com.installshield.product.actions.Files";
        final String IS_TRUE = "true";
        final String IS_FALSE = "false";
        
        Properties pFiles = new Properties();
        Hashtable files = null;
        Properties[] results = null;
        Properties[] allResults = null;
        String key = null;
        String[] response = { BEANID };
        try {
            pFiles.clear();
            pFiles.setProperty(FILTER_CLASS, CLASS_FILES);
            pFiles.setProperty(FILTER_ACTIVE, IS_TRUE);
            // Active children of class Files, to be subtracted from the full list below.
            results = ps.getProductBeanChildren( ROOT_PATH, beanId, response, pFiles);
            pFiles.clear();
            pFiles.setProperty(FILTER_ACTIVE, IS_TRUE);
            // All active children, whatever their class.
            allResults = ps.getProductBeanChildren( ROOT_PATH, beanId, response, pFiles);
            files = new Hashtable();
            for (int i = 0; i < allResults.length; i++) {
                files.put(allResults[i].getProperty(BEANID), new Boolean(true));
            }
            // Set difference by bean ID: with active children A (Files), B and C, files ends as
            // {B, C}.
            for (int i = 0; i < results.length; i++) {
                files.remove(results[i].getProperty(BEANID));
            }
            for (Enumeration efiles = files.keys(); efiles.hasMoreElements();) {
                key = (String) efiles.nextElement();

                if (isBeanInActiveList(key)) {
                    ps.setProductBeanProperty(ROOT_PATH, key, "active", IS_TRUE);
                    logEvent(this, "dbg", "Select none Files : " + key);
                } else {
                    ps.setProductBeanProperty(ROOT_PATH, key, "active", IS_FALSE);
                    logEvent(this, "dbg", "Unselect none Files : " + key);
                }
            }
        } catch (ServiceException se) {
            logEvent(this, "err", se);
        }

    }
    /**
     * Asks whether to use the directory in args[2] instead of the requested one, with "no" as the
     * default button; returns true only when the response equals the "yes" label.
     */
    private boolean promptAnotherSybase( Object[] args){
        String[] buttons = {resolveString("$L(com.installshield.wizard.i18n.WizardResources, yes)"), 
                                                                resolveString("$L(com.installshield.wizard.i18n.WizardResources, no)")};        
        UserInputRequest request;
        if(isWindows){
        request = new UserInputRequest(resolveString(getWizard().getTitle()), 
                                        ASEResourceGetter.getAltFormatted("no_product_found_in_dir_window",args),
                                        4, buttons, buttons[1]);
        }else{
        request = new UserInputRequest(resolveString(getWizard().getTitle()), 
                                        ASEResourceGetter.getAltFormatted("no_product_found_in_dir",args),
                                        4, buttons, buttons[1]);
        }
                                        
        request = getWizard().getUI().userInputRequested(request);
        return( request.getResponse().toString().equals(buttons[0]));
    }
    /**
     * Exact, case-sensitive linear search; an empty list always gives false.
     */
    private boolean isBeanInActiveList( String tag){
        if( activeBeanId.length ==0)
            return false;
        for( int i=0,imax = activeBeanId.length;i<imax;i++){
            if(tag.equals(activeBeanId[i]))
                return true;
        }
        return false;
    }
    public SelectPatchProduct() {
    }
    
    public void setActiveBeanId(String[] activeBeanId) {
        this.activeBeanId = activeBeanId;
    }
    public String[] getActiveBeanId() {
        return activeBeanId;
    }

}
