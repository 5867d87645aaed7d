package com.installshield.product.service.product;

import com.installshield.archive.ArchiveWriter;
import com.installshield.product.Product;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductComponent;
import com.installshield.product.ProductTree;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.ProductTreeIteratorFactory;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectReference;
import com.installshield.product.StandardProductTreeIterator;
import com.installshield.product.StaticSuite;
import com.installshield.product.actions.JVMResolution;
import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.iterators.SoftwareObjectTreeIterator;
import com.installshield.util.FileUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.service.AsynchronousOperation;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs one uninstall asynchronously in one of two modes. The tree constructor takes the caller's
 * support and sets installState 2. The source constructor sets installState 3: then execute loads
 * the tree and creates temporary resources and support itself, and afterwards finalizes the
 * registry and processes the uninstaller archive.
 */
class Uninstaller extends AsynchronousOperation {
    private final PureJavaProductServiceImpl service;
    private ProductTree tree;
    private String source;
    private ProductActionSupport support;
    private int installState;

    Uninstaller(PureJavaProductServiceImpl service, ProductTree tree, ProductActionSupport support) {
        super("Uninstaller for " + tree, service);
        this.service = service;
        this.tree = tree;
        this.support = support;
        installState = 2;
    }

    Uninstaller(PureJavaProductServiceImpl service, String source) {
        super("Uninstaller for " + source, service);
        this.service = service;
        this.source = source;
        installState = 3;
    }

    /**
     * False if the product itself fails the check, or if any feature passes the check with state
     * 3. The scan stops at the first such feature.
     */
    private boolean canUninstallProduct(Product product) {
        // the product itself must be uninstallable
        boolean canUninstall = PureJavaProductServiceImpl._access$7(service, product);

        // then check each of its features
        if (canUninstall) {
            ProductTreeIterator iterator = ProductTreeIteratorFactory.createFeatureIterator(product);
            ProductBean feature = iterator.getNext(iterator.begin());
            // The iterator can yield null or its end marker; either one ends the scan.
            while (canUninstall && feature != null && feature != iterator.end()) {
                if (PureJavaProductServiceImpl._access$6(service, feature, 3)) {
                    canUninstall = false;
                }

                feature = iterator.getNext(feature);
            }
        }

        return canUninstall;
    }

    /**
     * Maps each component bean id to a Vector of the beans that lead to it: the component itself
     * and every reference that resolves to it, in tree order. Each bean is listed at most once.
     * References that do not resolve, or that resolve to something other than a ProductComponent,
     * are skipped.
     */
    private Hashtable createComponentReferenceTable(ProductTree tree) {
        Hashtable componentReferenceTable = new Hashtable();
        StandardProductTreeIterator treeIterator = new StandardProductTreeIterator(tree, true);
        SoftwareObjectTreeIterator iterator = new SoftwareObjectTreeIterator(treeIterator);
        ProductBean bean = iterator.getNext(iterator.begin());
        while (bean != null && bean != iterator.end()) {
            SoftwareObject so = null;
            if (bean instanceof SoftwareObject) {
                so = (SoftwareObject)bean;
            }
            else if (bean instanceof SoftwareObjectReference) {
                SoftwareObjectReference reference = (SoftwareObjectReference)bean;
                // The key is resolved in the reference's own tree.
                so = bean.getProductTree().resolveKey(reference.getKey());
            }

            if (so != null && so instanceof ProductComponent) {
                ProductComponent component = (ProductComponent)so;

                if (!componentReferenceTable.containsKey(component.getBeanId())) {
                    componentReferenceTable.put(component.getBeanId(), new Vector());
                }

                Vector references = (Vector)componentReferenceTable.get(component.getBeanId());

                if (!references.contains(bean)) {
                    references.addElement(bean);
                }
            }

            bean = iterator.getNext(bean);
        }

        return componentReferenceTable;
    }

    /**
     * Any exception ends the run at that point, so the later steps are skipped. It is logged and
     * recorded in the log summary, not rethrown.
     */
    public void execute() {

        // create a new LogSummary object. This will monitor any logEvent
        // that occurs while the uninstall is in progress.
        PureJavaProductServiceImpl.LogSummary ls = service.new LogSummary(PureJavaProductServiceImpl._access$0(service,4));

        try {
            PureJavaProductServiceImpl._access$1(service, ls, 4, source);

            // The tree is only null in source mode.
            if (tree == null) {
                tree = service.getProductTree(source);
            }

            setStatusDescription(LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.Uninstaller.uninstalling", new String[] { service.getServices().resolveString(PureJavaProductServiceImpl._access$2(service, tree.getRoot())) }));

            PureJavaProductServiceImpl.UninstallResources resources = null;
            String tempUninstallFile = null;

            // support is null when the uninstaller was created from a source
            if (support == null) {
                // This temp file later becomes the archive's uninstall resources; it stays null
                // when support was supplied.
                tempUninstallFile = FileUtils.createTempFile();

                // create a UninstallResources instance for storing
                // temporary resources
                resources = new PureJavaProductServiceImpl.UninstallResources(service, null, tempUninstallFile, service.getServices().getId());

                // create product action support for this uninstall operation
                support = service.createProductActionSupport(resources, this, tree.getUninstallerArchive());
            }

            // we need this listener so we know if any
            // uninstallation actions log events
            support.addLogListener(ls);

            // state setup before actions are uninstalled
            service.preUninstallProduct(support, source);

            // get all software objects used by this product
            Hashtable sharedComponents = PureJavaProductServiceImpl._access$5(service,tree,support,installState);

            // uninstall all components used by this product
            if (System.getProperty("is.debug.order") != null) {
                support.logEvent(this, "wrn", "Uninstalling Components:");
            }

            // Get a table of component references for fast lookup of shared components
            Hashtable componentReferences = createComponentReferenceTable(tree);

            // Iterate the tree in reverse order
            ProductTreeIterator compIter = ProductTreeIteratorFactory.createOrderedComponentIterator(tree.getRoot());
            // Walks backwards from just before end and stops at begin, so components go in the
            // reverse of the ordered iterator.
            ProductBean softwareObject = compIter.getPrevious(compIter.end());
            while(softwareObject != null && softwareObject != compIter.begin()) {
                // uninstall each reference to this component, last one first
                Vector references = (Vector)componentReferences.get(softwareObject.getBeanId());
                // Every component reached here needs an entry in componentReferences; a missing id
                // leaves references null and aborts the whole run through the catch. References
                // are handled last first, each checked and uninstalled separately.
                for(int i = references.size()-1; i >= 0; i--) {
                    ProductBean component = (ProductBean)references.elementAt(i);
                    if (PureJavaProductServiceImpl._access$6(service,component, installState) && PureJavaProductServiceImpl._access$7(service,component)) {
                        if (System.getProperty("is.debug.order") != null) {
                            support.logEvent(this, "wrn", "Uninstall:  id = " + component.getBeanId() + " ; " + "name = " + component.getDisplayName());
                        }

                        PureJavaProductServiceImpl._access$8(service,tree,component,sharedComponents,support,installState);
                    }
                }

                softwareObject = compIter.getPrevious(softwareObject);
            }

            // clean up feature installation
            if (System.getProperty("is.debug.order") != null) {
                support.logEvent(this, "wrn", "Uninstalling Features:");
            }

            // Iterate features in reverse order
            ProductTreeIterator featIter = ProductTreeIteratorFactory.createFeatureIterator(tree.getRoot());
            // Features are handled after all components, also in reverse and excluding begin.
            ProductBean feature = featIter.getPrevious(featIter.end());
            while(feature != null && feature != featIter.begin()) {
                if (PureJavaProductServiceImpl._access$6(service,feature, installState) && PureJavaProductServiceImpl._access$7(service,feature)) {
                    if (System.getProperty("is.debug.order") != null) {
                        support.logEvent(this, "wrn", "Uninstall:  id = " + feature.getBeanId() + " ; " + "name = " + feature.getDisplayName());
                    }

                    PureJavaProductServiceImpl._access$8(service,tree,feature,sharedComponents,support,installState);
                }

                feature = featIter.getPrevious(feature);
            }

            if (System.getProperty("is.debug.order") != null) {
                support.logEvent(this, "wrn", "Uninstalling Products:");
            }

            // iterate children highest-level product(s), uninstall
            if (tree.getRoot() instanceof StaticSuite) {
                // Stays true only if every child that passes the state-3 check can also be
                // uninstalled. Children that fail that check do not clear it.
                boolean all = true;

                // Iterate products in reverse order
                for (int i = tree.getChildCount(tree.getRoot()) - 1; i >= 0; --i) {
                    Product p = (Product)tree.getChild(tree.getRoot(),i);

                    if (PureJavaProductServiceImpl._access$6(service,p, 3)) {
                        if (canUninstallProduct(p)) {
                            if (System.getProperty("is.debug.order") != null) {
                                support.logEvent(this, "wrn", "Uninstall:  id = " + ((ProductBean)p).getBeanId() + " ; " + "name = " + ((ProductBean)p).getDisplayName());
                            }

                            PureJavaProductServiceImpl._access$9(service,p,tree,sharedComponents,support,installState);
                        }
                        else {
                            all = false;
                        }
                    }
                }

                // The suite root itself is uninstalled only after all qualifying children were.
                if (all) {
                    // uninstall top-level
                    if (System.getProperty("is.debug.order") != null) {
                        support.logEvent(this, "wrn", "Uninstall:  id = " + tree.getRoot().getBeanId() + " ; " + "name = " + tree.getRoot().getDisplayName());
                    }

                    PureJavaProductServiceImpl._access$9(service,tree.getRoot(),tree,sharedComponents,support,installState);
                }
            }
            else {
                Product p = (Product)tree.getRoot();

                // A single product root is uninstalled under the same two conditions as a suite
                // child.
                if (PureJavaProductServiceImpl._access$6(service,p, 3) && canUninstallProduct(p)) {
                    if (System.getProperty("is.debug.order") != null) {
                        support.logEvent(this, "wrn", "Uninstall:  id = " + ((ProductBean)p).getBeanId() + " ; " + "name = " + ((ProductBean)p).getDisplayName());
                    }

                    PureJavaProductServiceImpl._access$9(service,p,tree,sharedComponents,support,installState);
                }
            }

            // The registry is finalized only in source mode, after every product and before
            // postUninstallProduct.
            if (installState == 3) {
                PureJavaProductServiceImpl._access$10(service).finalizeRegistry();
            }

            // state cleanup after actions are uninstalled
            service.postUninstallProduct(support, source);

            // Resources are non-null only when created in this method. They must be written
            // (source mode only) and closed before the archive reads the temp file below.
            if (resources != null) {
                if (installState == 3) {
                    // write out the uninstall resources
                    ((ArchiveWriter)resources).write();
                }

                // close uninstall resources if we created them
                // (need to close before we extract the archive)
                resources.close();
            }

            // if this is an actual uninstall, there will be an archive to uninstall from
            if (installState == 3) {
                // uninstall the installer archive
                UninstallerArchive archive = tree.getUninstallerArchive();
                archive.setUninstallResources(tempUninstallFile);
                archive.uninstall(support);

                // uninstall all application level items (uninstaller & jvm) if all products uninstalled
                // (top-level has proper status in multi-product install)
                if (((SoftwareObject)tree.getRoot()).getInstallStatus() == 4) {
                    // The launcher and JVM resolution are only removed when the root reports
                    // status 4, and each only if it is active.
                    if (((ProductBean)tree.getUninstallerLauncher()).isActive()) {
                        tree.getUninstallerLauncher().uninstall(support);
                    }

                    if (((ProductBean)tree.getUninstallerJVMResolution()).isActive()) {
                        ((JVMResolution)tree.getUninstallerJVMResolution()).uninstall(support);
                    }
                }

                // unregister it at the end
                service.unregisterUninstaller(tree);
            }
        }
        catch (Exception e) {
            // log an event indicating uninstall failed
            service.getServices().logEvent(this, "err", e);

            // record the failure in the log summary
            ls.eventLogged(this, "err", e.getMessage());
        }
    }
}
