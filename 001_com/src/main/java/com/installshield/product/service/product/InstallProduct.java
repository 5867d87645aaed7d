package com.installshield.product.service.product;

import com.installshield.archive.index.ResourceIndexRange;
import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.Product;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductComponent;
import com.installshield.product.ProductException;
import com.installshield.product.ProductTree;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareObjectReference;
import com.installshield.product.SoftwareObjectUtils;
import com.installshield.product.StandardProductTreeIterator;
import com.installshield.product.UninstallProductAction;
import com.installshield.product.actions.JVMResolution;
import com.installshield.product.actions.UninstallerArchive;
import com.installshield.util.FileUtils;
import com.installshield.util.LocaleUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.Log;
import com.installshield.util.OperationRejectedException;
import com.installshield.wizard.service.AsynchronousOperation;
import com.installshield.wizard.service.OperationKey;
import com.installshield.wizard.service.OperationState;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.WizardServicesImpl;
import com.installshield.wizard.service.file.FileService;

import java.io.IOException;
import java.util.Stack;
import java.util.Vector;

// XXX this base class should be a reusable bean visitor used for all generic bean tree traversals
/**
 * A bean visitor that installs a tree of beans.
 */
class InstallProduct extends InstallableObjectVisitor {
	private final PureJavaProductServiceImpl impl;

	InstallProduct(PureJavaProductServiceImpl impl) {
		this.impl = impl;
	}

	/**
	 * A result of 0 means success. Any other value, including the 3 from a cancel, counts as
	 * failure.
	 */
	boolean actionsFailed(Object result) {
		return ((Integer) result).intValue() != 0;
	}

	boolean actionsReplaceFailed(Object result) {
		return ((Integer) result).intValue() != 0;
	}

	private void addParentInVPD(ProductBean bean, SoftwareObjectKey newParent) throws ServiceException {
		// get the parent key
		ProductBean parent = bean.getProductTree().getParent(bean);
		SoftwareObjectKey parentKey = null;
		if (parent == null) {
			parentKey = newParent;
		} else if (parent instanceof SoftwareObject) {
			parentKey = ((SoftwareObject) parent).getKey();
		} else if (parent instanceof SoftwareObjectReference) {
			parentKey = ((SoftwareObjectReference) parent).getKey();
		}

		// is this SO a child of a product bean?  If so, then do some processing.
		if (parentKey != null &&
		    (installing(bean.getProductTree(), parentKey) ||
		    replacing(bean.getProductTree(), parentKey) ||
		    installed(bean.getProductTree(), parentKey))) {
			// record the parent of the newly installed SO
			// XXX if we decide to treat references the same as regular
			// children, this code will need to change
			impl.getVPD().addParentSoftwareObjects(newParent, new SoftwareObjectKey[] {parentKey});
		}
	}

	private void addToVPD(GenericSoftwareObject bean, SoftwareObject previousVersion) throws ServiceException {
		if (previousVersion == null) {
			// add new entry to the VPD
			SoftwareObjectKey keyInUse = impl.add(bean);
			// after the installation data has gone into the VPD, we'll know what key to associate
			// with the newly installed bean
			SoftwareObjectUtils.updateKey(bean.getKey(), keyInUse);

			// if this SO was a child of a product bean, add it to the VPD
			addParentInVPD(bean, bean.getKey());

			// if another SO is now depending on this SO (because it's been 
			// installed), update the VPD
			updateRequiredOnParent(bean, bean.getKey());

			// if this SO now contains children, update the VPD
			updateParentOnChildren(bean, bean.getKey());
		} else {
			// update the VPD entry
			SoftwareObjectKey keyInUse = impl.getVPD().updateSoftwareObject(previousVersion, bean);
			SoftwareObjectUtils.updateKey(bean.getKey(), keyInUse);
		}
	}

	private void appendBeanToUninstallTree(GenericSoftwareObject previous, GenericSoftwareObject bean, ProductTree tree) throws OperationRejectedException {
		tree.add(previous, bean);
		// The appended bean and its subtree are initialized with the services of the bean it hangs
		// under.
		initializeBean(bean, ((ProductBean) previous).getServices());
	}

	/**
	 * Returns 3 on cancel and 0 otherwise. In install(), 3 is the result that triggers
	 * rollbackProduct. Callers check before and after each action, so a cancel raised during an
	 * action is also caught.
	 */
	private int checkCanceled(ProductActionSupport support) {
		if (((OperationState) support.getOperationState()).isCanceled()) {
			support.logEvent(this, "err", LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.installationCanceled"));
			impl.getServices().logEvent(this, "err", "User cancelled installation.");
			return 3;
		}

		return 0;
	}

	boolean checkInstalledVersion(SoftwareObject installedBean, SoftwareObject bean, ProductActionSupport support, Log result) throws ServiceException {
		boolean result1 = super.checkInstalledVersion(installedBean, bean, support, result);

		// An already installed bean at this level counts as success: it gets status 3 and takes
		// over the installed object's key. Otherwise it gets status 6 for a replace install and 2
		// for a normal one.
		if (result1) {
			// if the product is already installed at this level, it's
			// considered a successful installation
			bean.setInstallStatus(3);

			SoftwareObjectUtils.updateKey(bean.getKey(), installedBean.getKey());
		} else {
			// mark this bean as installing, it's met all the conditions
			GenericSoftwareObject gsoBean = (GenericSoftwareObject) bean;
			if (ProductTree.isReplaceInstall(gsoBean)) {
				gsoBean.setInstallStatus(6);
			} else {
				gsoBean.setInstallStatus(2);
			}

			// since this product is being replace/updated, we need to update
			// the VPD entry now (we're writing the uninstaller later)
			addToVPD(gsoBean, installedBean);

			// if we're doing a replace, build a new uninstall tree by "superimposing"
			// the latest uninstall tree over the new uninstall tree
			ProductTree newUninstallTree = ((ProductBean) gsoBean).getProductTree().getUninstallTree();
			String elementName = ((ProductBean) gsoBean).getProductTree().getInstallLocation(gsoBean);

			if (ProductTree.isReplaceInstall(gsoBean)) {
				SoftwareObject origBean = newUninstallTree.findSoftwareObject(gsoBean.getKey().getUID(), elementName);
				if (origBean == null) {
					// this bean is not in the previous version, so add it
					processInsertSoftwareObject(gsoBean, newUninstallTree, support);
				} else {
					// we found the original SoftwareObject bean, see if we need to replace it in the uninstall tree
					processReplaceSoftwareObject(origBean, gsoBean, newUninstallTree, support);
				}
			}
		}

		return result1;
	}

	private void checkUninstallerJVMResolution(ProductTree newUninstallTree, ProductTree currentUninstallTree, ProductActionSupport support) throws ServiceException {
		// are we planning to resolve the JVM as part of the uninstaller creation?
		boolean installUninstallerJVM = false;
		// Both the new and the current tree must have an active JVM resolution. When the new root
		// already has status 3, the current tree's resolve-on-reinstalls setting decides instead.
		if (((ProductBean) newUninstallTree.getUninstallerJVMResolution()).isActive() &&
		    ((ProductBean) currentUninstallTree.getUninstallerJVMResolution()).isActive()) {
			installUninstallerJVM = true;

			// depending on the root's install status, check the setting of the current tree
			// to see if we are supposed to resolve the JVM for uninstaller upon re-installs
			if (((SoftwareObject) newUninstallTree.getRoot()).getInstallStatus() == 3) {
				installUninstallerJVM = currentUninstallTree.getUninstallerJVMResolution().getResolveOnReinstalls();
			}
		}

		if (installUninstallerJVM) {
			// as part of the uninstaller creation, the JVMResolutionAction will be added to the
			// uninstaller, so it needs to be installed before the uninstaller archive is written out.
			try {
				((JVMResolution) newUninstallTree.getUninstallerJVMResolution()).install(support);
			} catch (ProductException e) {
				// ProductException is wrapped so that callers only deal with ServiceException.
				throw new ServiceException(e);
			}
		}
	}

	private GenericSoftwareObject clone(GenericSoftwareObject bean) throws IOException {
		return (GenericSoftwareObject) ProductTree.copyBean(bean);
	}

	private String[] createDirs(String dir, FileService fs) throws ServiceException, IOException {
		fs.validateFileName(dir);

		// create a stack of dirs to create so we have enough info to undo the ones we created
		Stack parentDirs = new Stack();
		// Pushes each missing directory up to the first one that exists, or until getParent
		// returns null. Popping from the stack then creates parents before children. For example,
		// with only /a present, /a/b/c pushes /a/b/c and /a/b, then creates /a/b and then /a/b/c.
		while (dir != null && fs.fileExists(dir) == false) {
			parentDirs.push(dir);
			dir = fs.getParent(dir);
		}

		Vector newDirs = new Vector();
		while (parentDirs.isEmpty() == false) {
			dir = (String) parentDirs.pop();

			// create the dir; it's possible it exists if
			// a user has this directory open
			if (fs.fileExists(dir) == false) {
				try {
					fs.createDirectory(dir);
					newDirs.addElement(dir);
				} catch (ServiceException e) {
					throw new IOException("Could not create directory " + dir);
				}
			}
		}

		String[] result = new String[newDirs.size()];
		newDirs.copyInto(result);
		return result;
	}

	Object getDefaultResult() {
		return new Integer(0);
	}

	protected Object getReplaceValue(String key) {
		return impl.getServices().getValue(key);
	}

	boolean getResolveProductReferences() {
		return false;
	}

	Object getResultForAppendProductAction(ProductAction action, SoftwareObject component, ProductTree newUninstallTree, ProductActionSupport support) throws ServiceException {
		if (System.getProperty("is.debug.order") != null) {
			support.logEvent(this, "wrn", "Appending:  id = " + ((ProductBean) action).getBeanId() + " ; " + "name = " + ((ProductBean) action).getDisplayName());
		}

		int result = checkCanceled(support);
		if (result == 0) {
			try {
				// The flag is set before the install call so that processActionsFailed can undo
				// this action even if the install throws partway through.
				action.setTransientInstallState(true);
				impl.installProductAction(action, support);

				// add a copy of this ProductAction to the list of uninstallations
				ProductBean copy = ProductTree.copyBean(action);
				newUninstallTree.add((GenericSoftwareObject) component, copy);

				// make sure all the beans that go into the uninstall tree know about the services
				initializeBean(copy, ((GenericSoftwareObject) component).getServices());

				result = checkCanceled(support);
			} catch (Throwable t) {
				// get the parent component (i.e., the one that's being installed)
				ProductComponent parentComponent = action.getParentComponent();
				// On any Throwable, the result becomes whatever replace failure option the tree
				// holds for the owning component. The message comes from the component's own
				// summary resource, or the default text when that is null or empty.
				result = ((ProductBean) parentComponent).getProductTree().getReplaceFailureOption(parentComponent);

				String resName = parentComponent.getOnReplaceFailSummaryMessage();
				String s = null;
				if (resName == null || resName.length() == 0) {
					s = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.replaceFailed");
				} else {
					s = impl.getServices().resolveString(resName);
				}

				String message = impl.expandMessage(s);
				support.logEvent(this, "err", message);
				impl.getServices().logEvent(action, "err", message);
				impl.getServices().logEvent(action, "err", t);
			}
		}

		return new Integer(result);
	}

	Object getResultForProductAction(ProductAction action, ProductActionSupport support) throws ServiceException {
		if (System.getProperty("is.debug.order") != null) {
			support.logEvent(this, "wrn", "Install:  id = " + ((ProductBean) action).getBeanId() + " ; " + "name = " + ((ProductBean) action).getDisplayName());
		}

		int result = checkCanceled(support);
		if (result == 0) {
			try {
				// install the ProductAction
				action.setTransientInstallState(true);
				impl.installProductAction(action, support);

				result = checkCanceled(support);
			} catch (Throwable t) {
				// get the parent component (i.e., the one that's being installed)
				ProductComponent parentComponent = action.getParentComponent();
				// Same as the replace paths, but using the install failure option and the
				// component's install failure message.
				result = ((ProductBean) parentComponent).getProductTree().getInstallFailureOption(parentComponent);

				String resName = parentComponent.getOnFailSummaryMessage();
				String s = null;
				if (resName == null || resName.length() == 0) {
					s = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.installationFailed");
				} else {
					s = impl.getServices().resolveString(resName);
				}

				String message = impl.expandMessage(s);
				support.logEvent(this, "err", message);
				impl.getServices().logEvent(action, "err", message);
				impl.getServices().logEvent(action, "err", t);
			}
		}

		return new Integer(result);
	}

	Object getResultForRemoveProductAction(SoftwareObject bean, UninstallProductAction action, ProductTree newUninstallTree, ProductActionSupport support) throws ServiceException {
		int result = checkCanceled(support);
		if (result == 0) {
			try {
				action.setTransientInstallState(true);

				// find the ProductAction that was installed for this
				// UninstallProductAction
				ProductAction actionToRemove = ((InstallableObjectVisitor) this).findAction((ProductComponent) bean, action.getTargetBeanId());
				if (System.getProperty("is.debug.order") != null) {
					support.logEvent(this, "wrn", "Removing:  id = " + ((ProductBean) actionToRemove).getBeanId() + " ; " + "name = " + ((ProductBean) actionToRemove).getDisplayName());
				}

				// uninstall the ProductAction that was installed for this
				// UninstallProductAction
				impl.uninstallProductAction(actionToRemove, support);

				// remove the ProductAction that we uninstalled
				newUninstallTree.remove(actionToRemove);

				result = checkCanceled(support);
			} catch (Throwable t) {
				// get the parent component (i.e., the one that's being installed)
				ProductComponent parentComponent = action.getParentComponent();
				result = ((ProductBean) parentComponent).getProductTree().getReplaceFailureOption(parentComponent);

				String resName = parentComponent.getOnReplaceFailSummaryMessage();
				String s = null;
				if (resName == null || resName.length() == 0) {
					s = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.replaceFailed");
				} else {
					s = impl.getServices().resolveString(resName);
				}

				String message = impl.expandMessage(s);
				support.logEvent(this, "err", message);
				impl.getServices().logEvent(action, "err", message);
				impl.getServices().logEvent(action, "err", t);
			}
		}

		return new Integer(result);
	}

	Object getResultForReplaceProductAction(ProductAction oldAction, ProductAction newAction, SoftwareObject currentComponent, ProductTree newUninstallTree, ProductActionSupport support) throws ServiceException {
		if (System.getProperty("is.debug.order") != null) {
			support.logEvent(this, "wrn", "Replacing:  id = " + ((ProductBean) oldAction).getBeanId() + " ; " + "name = " + ((ProductBean) oldAction).getDisplayName());
		}

		int result = checkCanceled(support);
		if (result == 0) {
			try {
				newAction.setTransientInstallState(true);

				// Status 3 means the same version is already in place, so the action is replaced
				// directly. Otherwise the new action is installed and its copy takes the old
				// action's place in the uninstall tree.
				if (currentComponent.getInstallStatus() == 3) {
					// replace an existing (but the same version) component
					impl.replaceProductAction(newAction, oldAction, support);
				} else {
					// replace a component for which a new version has been installed;
					// remove the oldAction and add the new action
					impl.installProductAction(newAction, support);

					// add a copy of this ProductAction to the list of uninstallations
					ProductBean copy = ProductTree.copyBean(newAction);
					// The index is read before the insert, so the copy takes the old action's slot
					// and the old action moves down one place before it is removed. For example,
					// old action at 2 gives copy at 2 and old at 3, then old is removed. The
					// uninstall order stays as it was.
					int index = newUninstallTree.getChildIndex(oldAction);
					newUninstallTree.insert((GenericSoftwareObject) currentComponent, index, copy);
					newUninstallTree.remove(oldAction);

					// make sure all the beans that go into the uninstall tree know about the services
					initializeBean(copy, ((GenericSoftwareObject) currentComponent).getServices());
				}

				result = checkCanceled(support);
			} catch (Throwable t) {
				// get the parent component (i.e., the one that's being installed)
				ProductComponent parentComponent = newAction.getParentComponent();
				result = ((ProductBean) parentComponent).getProductTree().getReplaceFailureOption(parentComponent);

				String resName = parentComponent.getOnReplaceFailSummaryMessage();
				String s = null;
				if (resName == null || resName.length() == 0) {
					s = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.replaceFailed");
				} else {
					s = impl.getServices().resolveString(resName);
				}
				String message = impl.expandMessage(s);
				support.logEvent(this, "err", message);
				impl.getServices().logEvent(newAction, "err", message);
				impl.getServices().logEvent(newAction, "err", t);
			}
		}

		return new Integer(result);
	}

	private String[] getSelectedLocales(ProductBean bean) {
		// Returns an empty array, never null, when there is no tree or no locale selection.
		String[] result = new String[0];
		ProductTree tree = bean.getProductTree();
		if (tree != null && tree.getSelectedLocales() != null) {
			result = LocaleUtils.parseLocales(tree.getSelectedLocales());
		}

		return result;
	}

	private void initializeBean(ProductBean bean, WizardServices services) {
		ProductBean child = bean.getProductTree().getFirstChild(bean);

		// Children are initialized before their parent. Every SoftwareObject in the subtree is
		// marked active for uninstall.
		while (child != null) {
			initializeBean(child, services);
			child = bean.getProductTree().getNextSibling(child);
		}

		bean.initialize(services);
		if (bean instanceof SoftwareObject) {
			((SoftwareObject) bean).setActiveForUninstall(true);
		}
	}

	/**
	 * Installs the beans.
	 *
	 * @param productTree The product tree to install.
	 * @param operation The operation object that installation status will be
	 * posted to.
	 * @param result The log summary that receives the installation's log events.
	 *
	 * @return An integer, which indicates whether the installation was
	 * successful, failed, or ended for some other reason.
	 */
	int install(ProductTree productTree, AsynchronousOperation operation, PureJavaProductServiceImpl.LogSummary result) throws IOException, ServiceException, ProductException {
		int lastResult = ((Integer) getDefaultResult()).intValue();
		Product rootBean = (Product) productTree.getRoot();
		// If the root is inactive, fails its conditions or fails its locale, nothing is done and
		// the default result 0 is returned.
		if (((ProductBean) rootBean).isActive() && ((GenericSoftwareObject) rootBean).conditionsMet() && isLocaleMet(rootBean)) {
			operation.setPercentComplete(0);

			String displayName = new String();
			String s = impl.getProductDisplayName(productTree.getRoot());
			displayName = impl.getServices().resolveString(s);
			operation.setStatusDescription(LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.Installer.installing", new String [] {displayName}));

			boolean isReplaceInstall = ProductTree.isReplaceInstall(productTree);
			ProductTree newUninstallTree;
			// A normal install uses the product tree itself as the uninstall tree. A replace
			// install writes into the separate uninstall tree and carries over the current
			// archive's class and resource exclusions.
			if (!isReplaceInstall) {
				impl.configureUninstallerForCreation(productTree);
				newUninstallTree = productTree;
			} else {
				// what uninstaller files have previously been installed?
				newUninstallTree = productTree.getUninstallTree();
				UninstallerArchive newUA = newUninstallTree.getUninstallerArchive();
				UninstallerArchive currentUA = productTree.getUninstallerArchive();
				newUA.setClassUpdateExclusions(currentUA.getClassUpdateExclusions());
				newUA.setResourceExclusions(currentUA.getResourceExclusions());
			}

			// overwrite the uninstall resources, but don't overwrite existing product
			// resources when writing the uninstall archive
			final String uninstallResourcesArchive = FileUtils.createTempFile();
			String defaultResourcesArchivePath = newUninstallTree.getUninstallerArchive().getUninstallerResId();
			PureJavaProductServiceImpl.UninstallResources uaWriter = new PureJavaProductServiceImpl.UninstallResources(impl, null, uninstallResourcesArchive, defaultResourcesArchivePath);
			ProductActionSupport support = impl.createProductActionSupport(uaWriter, operation, newUninstallTree.getUninstallerArchive());
			support.addLogListener(result);

			impl.preInstallProduct(productTree, support);

			// make sure the product location exists
			String location = ((Product) productTree.getRoot()).getAbsoluteInstallLocation();
			FileService fs = (FileService) impl.getServices().getService("fileService");
			if (fs.fileExists(location) == false) {
				String[] createdDirs = createDirs(location, fs);

				// Directories created for the install location are registered with the uninstaller
				// archive.
				for (int i = 0; i < createdDirs.length; i++) {
					newUninstallTree.getUninstallerArchive().putInstalledFile(createdDirs[i]);
				}
			}

			// if an installation log is being used, make sure the log has been
			// set up appropriately
			impl.configureWizardLogForInstall(productTree);

			// let the uninstaller know what it's supposed to uninstall
			if (!isReplaceInstall) {
				impl.setProductUninstaller(newUninstallTree);
			} else {
				impl.updateProductUninstaller(productTree, newUninstallTree);
			}

			/*
				Here we inform the operation of the estimated time
				to install.
			 */
			TimeToInstall timeTask = new TimeToInstall();
			int current = timeTask.getEstimatedTimeToInstall(productTree.getRoot(), productTree, new ProductTreeSource(impl.getServices()), impl.getVPD(), impl);
			// A negative estimate is reported as 0.
			operation.setEstimatedTimeToComplete(Math.max(current, 0));

			/*
				Here we find the resources that we will need to read in during
				the installing and get ready for the installation. We make a
				queue of indexed resources and put this information into the
				services so that extractResource and checkCRC calls will get
				resources from the correct index.
			*/
			RequiredResourceIndices rri = new RequiredResourceIndices();
			ResourceIndexRange[] ranges = rri.getRequiredResourceIndices(productTree.getRoot(), productTree, new ProductTreeSource(impl.getServices()), impl.getVPD(), impl);
			WizardServicesImpl whole = (WizardServicesImpl)productTree.getRoot().getServices();
			// This queue must be cleared in the finally block below, so that a failed install does
			// not leave the services reading from these index ranges.
			whole.queueIndexedResources(ranges);

			try {
				// if appropriate, resolve the JVM that will be associated with
				// the uninstaller
				checkUninstallerJVMResolution(newUninstallTree, productTree, support);

				operation.setLastMessage("install.start");

				if (System.getProperty("is.debug.order") != null) {
					support.logEvent(this, "wrn", "Installing:");
				}
				// all prerequisites have completed, begin the installation
				lastResult = ((Integer) ((InstallableObjectVisitor) this).visitProductBeans(productTree.getRoot(), new ProductTreeSource(impl.getServices()), support, impl.getVPD(), impl)).intValue();

				operation.setLastMessage("install.finish");

				switch (lastResult) {
					case 0 :
					case 1 :
						// update the products io manager
						impl.updateProductIOManager(productTree.getRoot(), productTree, support);

						// The switch has already picked this case, so setting lastResult to 2 here
						// does not run the case 2 steps (overall result 2002, uninstall tree IO
						// update, registry finalize). The new value only changes the
						// shouldContinue checks after the switch.
						if (productTree.getRoot() instanceof Product && ((Product)productTree.getRoot()).getInstallStatus() == 3) {
							// commit changes to the registry
							impl.getVPD().finalizeRegistry();
							operation.setStatusDescription(LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.Installer.createUninstaller"));
						} else {
							lastResult = 2;
						}

						break;

					case 2 :
						impl.setOverallResult(2002);

						// update the products io manager
						impl.updateProductIOManager(productTree.getRoot(), productTree, support);
						// also update the new uninstaller archive's products io manager
						if (productTree.getUninstallTree() != null) {
							impl.updateProductIOManager(productTree.getUninstallTree().getRoot(), productTree.getUninstallTree(), support);
						}

						// commit changes to the registry
						impl.getVPD().finalizeRegistry();

						break;

					case 3 :
						impl.setOverallResult(2002);
						// On cancel the product is rolled back and the uninstaller JVM resolution
						// is undone. The registry is finalized only for a replace install.
						rollbackProduct(productTree, support);

						// update the products io manager
						impl.updateProductIOManager(productTree.getRoot(), productTree, support);
						// also rollback the new uninstaller archive's products io manager
						if (productTree.getUninstallTree() != null) {
							impl.updateProductIOManager(productTree.getUninstallTree().getRoot(), productTree.getUninstallTree(), support);
						}

						rollbackUninstallerJVMResolution(newUninstallTree, support);

						// commit changes to the registry
						if (isReplaceInstall) {
							impl.getVPD().finalizeRegistry();
						}

						break;

					default :
						break;
				}

				if (impl.shouldContinue(lastResult)) {
					impl.postInstallProduct(productTree, support);
				}

				if (impl.shouldContinue(lastResult)) {
					uaWriter.write();
				}

				// The resources writer is closed whether or not it was written.
				uaWriter.close();

				// On a replace install the uninstaller archive is rewritten and registered even
				// when impl.shouldContinue returns false. The launcher is installed only for a
				// new, non-replace install.
				if (impl.shouldContinue(lastResult) || isReplaceInstall) {
					operation.setLastMessage("uninstall.create.start");
					if (!isReplaceInstall && ((ProductBean) newUninstallTree.getUninstallerLauncher()).isActive()) {
						newUninstallTree.getUninstallerLauncher().install(support);
					}

					// write the now fully installed uninstaller archive file.
					UninstallerArchive uarchive = newUninstallTree.getUninstallerArchive();
					uarchive.setUninstallResources(uninstallResourcesArchive);
					uarchive.install(support);

					// add an uninstaller data entry to the registry
					impl.registerUninstaller(newUninstallTree);

					operation.setLastMessage("uninstall.create.finish");
				}
			} catch (IOException e) {
				// Each failure sets overall result 2002 before rethrowing, so the overall outcome
				// is recorded even though the exception goes up.
				impl.setOverallResult(2002);
				throw e;
			} catch (ServiceException e) {
				impl.setOverallResult(2002);
				throw e;
			} catch (ProductException e) {
				impl.setOverallResult(2002);
				throw e;
			} finally {
				whole.clearIndexedResourceQueue();
			}
		}

		return lastResult;
	}

	private boolean installed(ProductTree tree, SoftwareObjectKey key) {
		return ((InstallableObjectVisitor) this).isObjectInstalled(tree.resolveKey(key));
	}

	private boolean installing(ProductTree tree, SoftwareObjectKey key) {
		return ((InstallableObjectVisitor) this).isObjectInstalling(tree.resolveKey(key));
	}

	private boolean isLocaleMet(ProductBean bean) {
		// other beans are considered "met" (Products and ProductComponents)
		boolean result = true;

		if (bean instanceof SoftwareObject) {
			result = false;
			String[] selectedLocales = getSelectedLocales(bean);
			String locale = ((SoftwareObject) bean).getLocale();

			// A bean with a locale must match one of the selected locales exactly. If no locales
			// are selected, it is not met. A null or empty locale always counts as met.
			if (locale != null && locale.length() > 0) {
				for (int i = 0; result == false && i < selectedLocales.length; i++) {
					result = locale.equals(selectedLocales[i]);
				}
			} else {
				// treat neutral resources as success
				result = true;
			}
		}

		return result;
	}

	protected void logCantReplace(SoftwareObject currentBean, SoftwareObject newBean, ProductActionSupport support, Log result) {
		String s = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.InstallProduct.couldNotReplaceSoftwareObject", new String [] {currentBean.getDisplayName(), newBean.getDisplayName()});
		// With no log given, the message is dropped.
		if (result != null) {
			result.logEvent(this, "msg1", s);
		}
	}

	private String mapResponse(String response) {
		// The chosen button label is mapped back to a fixed token. A label matching none of the
		// four is treated as "yes".
		String result = "yes";

		if (response.equals(impl.getServices().resolveString("$L(com.installshield.wizard.i18n.WizardResources, yesWithMn)"))) {
			result = "yes";
		} else if (response.equals(resolveString("$L(com.installshield.wizard.i18n.WizardResources, yesToAllWithMn)"))) {
			result = "yesToAll";
		} else if (response.equals(resolveString("$L(com.installshield.wizard.i18n.WizardResources, noWithMn)"))) {
			result = "no";
		} else if (response.equals(resolveString("$L(com.installshield.wizard.i18n.WizardResources, noToAllWithMn)"))) {
			result = "noToAll";
		}

		return result;
	}

	void postVisitComponent(ProductBean bean, ProductActionSupport support) throws ServiceException {
		impl.postInstallProductComponent(bean, support);
	}

	boolean preVisitComponent(ProductBean bean, ProductActionSupport support) throws ServiceException {
		return impl.preInstallProductComponent(bean, support);
	}

	void processActionsFailed(ProductBean bean, ProductActionSupport support, ProductTreeIterator iterator) throws ServiceException {
		ProductBean productBean = iterator.getNext(iterator.begin());

		while (productBean != iterator.end()) {
			ProductAction action = (ProductAction) productBean;

			// Only actions flagged with setTransientInstallState(true) before their install call
			// are undone. A failing uninstall is logged and the loop goes on. The flag is cleared
			// either way, so a second pass will not undo the same action again.
			if (action.getTransientInstallState()) {
				try {
					impl.uninstallProductAction(action, support);
				} catch (Throwable t) {
					String message = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.uninstallationFailed");
					message = impl.expandMessage(message);
					support.logEvent(this, "err", message);
					impl.getServices().logEvent(this, "err", message);
					impl.getServices().logEvent(action, "err", t);
				}

				action.setTransientInstallState(false);
			}

			productBean = iterator.getNext(productBean);
		}

		// After its actions are undone, the component is set back to install status 0.
		impl.preComponentUninstallCleanup((ProductComponent) bean);
		((ProductComponent) bean).setInstallStatus(0);
	}

	void processActionsReplaceFailed(ProductBean bean, ProductActionSupport support) throws ServiceException {}

	private void processInsertSoftwareObject(SoftwareObject bean, ProductTree newUninstallTree, ProductActionSupport support) throws ServiceException {
		// first, make sure we have a SoftwareObject bean
		if (bean instanceof GenericSoftwareObject == false) {
			return;
		}

		// process hierarchy and add to uninstall tree
		try {
			ProductBean currentHierarchyItem = (GenericSoftwareObject) bean;
			Vector newHierarchy = new Vector();
			SoftwareObject previousHierarchyItem = null;

			ProductBean parent = currentHierarchyItem.getProductTree().getParent(currentHierarchyItem);
			// Climbs from the bean's parent until an ancestor already in the uninstall tree is
			// found. Clones of the ancestors passed on the way are collected nearest first. A
			// parent that is not a SoftwareObject fails the cast and ends in the handler below.
			while (previousHierarchyItem == null && parent != null) {
				previousHierarchyItem = newUninstallTree.findSoftwareObject(((SoftwareObject) parent).getKey().getUID(), currentHierarchyItem.getProductTree().getInstallLocation(parent));
				if (previousHierarchyItem == null) {
					newHierarchy.addElement(clone((GenericSoftwareObject) parent));
					parent = currentHierarchyItem.getProductTree().getParent(parent);
				}
			}

			// make sure we found something to hook this bean onto
			if (previousHierarchyItem == null) {
				impl.getServices().logEvent(this, "err", "could not add SoftwareObject " + bean.getDisplayName() + " to existing product");
				// This Error is caught by the Throwable handler below, like any other failure in
				// this block. The bean is then left out of the uninstall tree and the failure is
				// only logged, not passed to the caller.
				throw new Error();
			}

			// add a copy of this SoftwareObject to the list of uninstallations
			for (int i = newHierarchy.size() - 1; i >= 0; i--) {
				GenericSoftwareObject newBean = (GenericSoftwareObject) newHierarchy.elementAt(i);
				appendBeanToUninstallTree((GenericSoftwareObject) previousHierarchyItem, newBean, newUninstallTree);
				previousHierarchyItem = newBean;
			}

			// at this point, previousHierarchyItem contains the SO that the
			// copy of the bean should be appended to
			appendBeanToUninstallTree((GenericSoftwareObject) previousHierarchyItem, clone((GenericSoftwareObject) bean), newUninstallTree);
		} catch (Throwable t) {
			String errorMessage2 = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.insertionFailed", new String [] {bean.getDisplayName()});
			support.logEvent(this, "err", errorMessage2);
			impl.getServices().logEvent(this, "err", errorMessage2);
			impl.getServices().logEvent(this, "err", t);
		}
	}

	/**
	 * The latest result always wins, so the visit's overall result is that of the last bean
	 * processed.
	 */
	Object processNewResult(Object currentResult, Object newResult) {
		return newResult;
	}

	void processReplaceSoftwareObject(SoftwareObject origBean, SoftwareObject bean, ProductTree newUninstallTree, ProductActionSupport support) throws ServiceException {
		// go through the uninstall tree and replace all references to the old version
		StandardProductTreeIterator iterator = new StandardProductTreeIterator(newUninstallTree, true);
		// References are matched against origBean's key as it stands before the update further
		// down. The loop stops at null as well as at the iterator's end.
		ProductBean current = iterator.getNext(iterator.begin());
		while (current != null && current != iterator.end()) {
			if (current instanceof SoftwareObjectReference) {
				SoftwareObjectReference ref = (SoftwareObjectReference) current;
				if (ref.getKey().equals(origBean.getKey())) {
					// replace with new key
					SoftwareObjectUtils.updateKey(ref.getKey(), bean.getKey());
				}
			}

			current = iterator.getNext(current);
		}

		// change keys
		SoftwareObjectUtils.updateKey(origBean.getKey(), bean.getKey());
		// get static properties that should be replaced (not added)
		SoftwareObjectUtils.transferStaticProperties(origBean, bean);
	}

	boolean promptToReplace(SoftwareObject vpdSO, SoftwareObject installingSO, int replaceOption, ProductActionSupport support) {
		try {
			// Both answers are seeded with "unspecified" so the string comparisons below never see
			// null.
			if (getReplaceValue("InstallProduct_replaceExistingSO") == null) {
				setReplaceValue("InstallProduct_replaceExistingSO", "unspecified");
			}

			if (getReplaceValue("InstallProduct_replaceNewerSO") == null) {
				setReplaceValue("InstallProduct_replaceNewerSO", "unspecified");
			}

			// Option 4 always asks the replace-newer question. Option 5 asks it only when the
			// installing object compares older than the VPD one, and otherwise asks the
			// replace-existing question. Any other option is logged and refused.
			if (replaceOption == 4) {
				refreshReplaceNewerResponse(vpdSO);

				String response = (String) getReplaceValue("InstallProduct_replaceNewerSO");
				return response.equals("yes") || response.equals("yesToAll");
			} else if (replaceOption == 5) {
				if (impl.compareSoftwareObjects(installingSO, vpdSO) < 0) {
					refreshReplaceNewerResponse(vpdSO);

					String response = (String) getReplaceValue("InstallProduct_replaceNewerSO");
					return response.equals("yes") || response.equals("yesToAll");
				} else {
					// The "older version exists" wording is used when the installing object
					// compares newer than the one in the VPD.
					refreshReplaceExistingResponse(vpdSO, (impl.compareSoftwareObjects(installingSO, vpdSO) > 0));

					String response = (String) getReplaceValue("InstallProduct_replaceExistingSO");
					return response.equals("yes") || response.equals("yesToAll");
				}
			} else {
				support.logEvent(this, "err", LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.InstallProduct.illegalReplaceOption", new String [] {String.valueOf(replaceOption)}));
				return false;
			}
		} catch (Exception e) {
			support.logEvent(this, "err", e);
			return false;
		}
	}

	protected final void refreshReplaceExistingResponse(SoftwareObject bean, boolean isOlderVersion) throws ServiceException {
		String value = (String) getReplaceValue("InstallProduct_replaceExistingSO");
		// A stored yesToAll or noToAll answer is reused without asking again. The answer is kept
		// in the wizard services under this key, so it holds for every later object. Here the
		// default button is yes.
		if (!value.equals("yesToAll") && !value.equals("noToAll")) {
			// unless an answer was already given for all objects, ask the user
			String defaultResponse = resolveString("$L(com.installshield.wizard.i18n.WizardResources, yesWithMn)");
			String prompt = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.InstallProduct.replaceExistingSO");
			String message = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.InstallProduct.alreadyExists", new String [] {bean.getDisplayName()});
			if (isOlderVersion) {
				message = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.InstallProduct.olderVersionExists", new String [] {bean.getDisplayName()});
			}
			String yes = resolveString("$L(com.installshield.wizard.i18n.WizardResources, yesWithMn)");
			String yesToAll = resolveString("$L(com.installshield.wizard.i18n.WizardResources, yesToAllWithMn)");
			String no = resolveString("$L(com.installshield.wizard.i18n.WizardResources, noWithMn)");
			String noToAll = resolveString("$L(com.installshield.wizard.i18n.WizardResources, noToAllWithMn)");
			value = (String) impl.getServices().getUserInput(prompt, message, new Object [] {yes, yesToAll, no, noToAll}, defaultResponse);
			setReplaceValue("InstallProduct_replaceExistingSO", mapResponse(value));
		}
	}

	protected final void refreshReplaceNewerResponse(SoftwareObject bean) throws ServiceException {
		String value = (String) getReplaceValue("InstallProduct_replaceNewerSO");
		// As for the replace-existing question, but the default button is no.
		if (!value.equals("yesToAll") && !value.equals("noToAll")) {
			// unless an answer was already given for all objects, ask the user
			String defaultResponse = resolveString("$L(com.installshield.wizard.i18n.WizardResources, noWithMn)");
			String prompt = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.InstallProduct.replaceExistingSO");
			String message = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.InstallProduct.newerVersionExists", new String [] {bean.getDisplayName()});
			String yes = resolveString("$L(com.installshield.wizard.i18n.WizardResources, yesWithMn)");
			String yesToAll = resolveString("$L(com.installshield.wizard.i18n.WizardResources, yesToAllWithMn)");
			String no = resolveString("$L(com.installshield.wizard.i18n.WizardResources, noWithMn)");
			String noToAll = resolveString("$L(com.installshield.wizard.i18n.WizardResources, noToAllWithMn)");
			value = (String) impl.getServices().getUserInput(prompt, message, new Object [] {yes, yesToAll, no, noToAll}, defaultResponse);
			setReplaceValue("InstallProduct_replaceNewerSO", mapResponse(value));
		}
	}

	private boolean replacing(ProductTree tree, SoftwareObjectKey key) {
		return ((InstallableObjectVisitor) this).isObjectReplacing(tree.resolveKey(key));
	}

	private String resolveString(String s) {
		return impl.getServices().resolveString(s);
	}

	private void rollbackProduct(ProductTree productTree, ProductActionSupport support) throws ServiceException {
		OperationKey opKey = impl.uninstallProduct(productTree, support);
		OperationState opState = impl.getOperation(opKey);

		// wait() has no timeout, so this thread sleeps until the operation state is notified or
		// wakes spuriously. Re-checking isEnded on every pass keeps a spurious wakeup from ending
		// the rollback early.
		while (!opState.isEnded()) {
			synchronized (opState) {
				try {
					opState.wait();
				} catch (InterruptedException e) {
					// An interrupt while waiting is turned into an Error, so the rollback never
					// returns to the caller half finished.
					throw new Error();
				}
			}
		}
	}

	private void rollbackUninstallerJVMResolution(ProductTree currentUninstallTree, ProductActionSupport support) throws ProductException {
		// uninstall the JVM resolution components associated with the uninstaller JVM
		if (((ProductBean) currentUninstallTree.getUninstallerJVMResolution()).isActive()) {
			((JVMResolution) currentUninstallTree.getUninstallerJVMResolution()).uninstall(support);
		}
	}

	protected void setReplaceValue(String key, Object value) {
		impl.getServices().setValue(key, value);
	}

	/**
	 * Only results 0 and 1 count as continuing.
	 */
	boolean shouldContinue(Object lastResult) {
		return (((Integer) lastResult).intValue() == 0) || (((Integer) lastResult).intValue() == 1);
	}

	private void updateParentOnChildren(ProductBean bean, SoftwareObjectKey thisKey) throws ServiceException {
		// update our VPD entries for any children that we have
		int children = bean.getProductTree().getChildCount(bean);
		for (int i = 0; i < children; i++) {
			ProductBean child = bean.getProductTree().getChild(bean, i);
			SoftwareObjectKey childKey = null;
			if (child instanceof SoftwareObject) {
				childKey = ((SoftwareObject) child).getKey();
			} else if (child instanceof SoftwareObjectReference) {
				childKey = ((SoftwareObjectReference) child).getKey();
			}

			// Only children that are installing, replacing or installed and that already have a
			// VPD entry get this key recorded as their parent.
			if (childKey != null &&
			    (installing(child.getProductTree(), childKey) || replacing(child.getProductTree(), childKey) || installed(child.getProductTree(), childKey))) {

				SoftwareObject vpdChild = impl.getVPD().getSoftwareObject(childKey);
				if (vpdChild != null) {
					// the child is installed, possibly as part of this product install, so update this SO's entry as
					// the child's parent in VPD
					impl.getVPD().updateParentSoftwareObject(childKey, thisKey);
				}
			}
		}

		// update our VPD entries for any beans that we're dependent on
		if (bean instanceof SoftwareObject) {
			SoftwareObjectReference[] requiredRefs = ((SoftwareObject) bean).getRequired();
			for (int i = 0; i < requiredRefs.length; i++) {
				SoftwareObjectKey requiredKey = requiredRefs[i].getKey();
				// only update dependencies to other SOs
				if (requiredKey.getInstance() != 0) {
					SoftwareObject vpdRequiredObj = impl.getVPD().getSoftwareObject(requiredKey);

					// make sure we have an entry in the VPD for the required object
					if (vpdRequiredObj != null) {
						// put our key in VPD as the required object's parent
						impl.getVPD().updateParentSoftwareObject(requiredKey, thisKey);
					}
				}
			}
		}
	}

	private void updateRequiredOnParent(ProductBean thisBean, SoftwareObjectKey thisKey) throws ServiceException {
		// if our parent object is dependent on us at the moment, then
		// we need to update the VPD entry

		// get the parent key
		ProductBean parent = thisBean.getProductTree().getParent(thisBean);
		SoftwareObjectKey parentKey = null;
		if (parent != null) {
			if (parent instanceof SoftwareObject) {
				parentKey = ((SoftwareObject) parent).getKey();
			} else if (parent instanceof SoftwareObjectReference) {
				parentKey = ((SoftwareObjectReference) parent).getKey();
			}
		}

		// is our parent also being installed?
		if (parentKey != null &&
			(installing(thisBean.getProductTree(), parentKey) || replacing(thisBean.getProductTree(), parentKey))) {
			// see if this SO is required by our parent, according to VPD
			SoftwareObject parentSO = impl.getVPD().getSoftwareObject(parentKey);
			if (parentSO != null) {
				SoftwareObjectReference[] refs = parentSO.getRequired();
				for (int i = 0; i < refs.length; i++) {
					// Only required references with instance 0 that equal this key are rewritten
					// in the VPD and in the tree.
					if (refs[i].getKey().getInstance() == 0 &&
						refs[i].getKey().equals(thisKey)) {
						// update the VPD entry
						impl.getVPD().updateRequiredSoftwareObject(parentSO.getKey(), thisKey);
					}
				}
			}

			// now update our tree to ensure we're using the new key
			// XXX this code may need to be removed later if we decide to treat
			// references the same as regular children
			if (parent instanceof SoftwareObject) {
				SoftwareObjectReference[] refs = ((SoftwareObject) parent).getRequired();
				for (int i = 0; i < refs.length; i++) {
					if (refs[i].getKey().getInstance() == 0 &&
						refs[i].getKey().equals(thisKey)) {
						// update our key
						refs[i].setKey(thisKey);
					}
				}
			}
		}
	}

	void updateSoftwareObject(ProductBean bean, SoftwareObjectKey key) throws ServiceException {
		// add this SO to its parent's entry in VPD
		addParentInVPD(bean, key);

		// add this SO's new key to its parent's metadata (if necessary)
		updateRequiredOnParent(bean, key);
	}
}
