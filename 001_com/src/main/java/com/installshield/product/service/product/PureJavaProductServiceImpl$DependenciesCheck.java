package com.installshield.product.service.product;

import com.installshield.product.ProductBean;
import com.installshield.product.ProductTree;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.ProductTreeIteratorFactory;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectReference;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.Log;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

/**
 * Install check that walks every required-component reference under a bean and fails when a
 * reference resolves neither in the product tree nor, where allowed, in the registry.
 */
class DependenciesCheck extends InstallCheck {
	private final PureJavaProductServiceImpl productService;

	protected DependenciesCheck(PureJavaProductServiceImpl productService) {
		this.productService = productService;
	}

	/**
	 * Returns false if any reference below bean is unresolved, and logs each unresolved one as an
	 * "err" event. References found in the tree are checked recursively, so their own dependencies
	 * count too.
	 */
	private boolean checkDependenciesOnBean(ProductBean bean, ProductTree tree, Log log, WizardServices services) throws ServiceException {
		RegistryService registryService = (RegistryService) productService.getServices().getService("registryService");
		boolean foundAllSourceChoices = true;
		
		ProductTreeIterator iter = ProductTreeIteratorFactory.createRequiredComponentIterator(bean);
		ProductBean lastTreeBean = iter.begin();
		// begin() is a position marker rather than a bean to check, so the walk starts from the
		// bean after it.
		ProductBean currentTreeBean = iter.getNext(lastTreeBean);

		while (currentTreeBean != iter.end()) {

			if (currentTreeBean instanceof SoftwareObjectReference) {
				SoftwareObjectReference ref = (SoftwareObjectReference) currentTreeBean;

				/*
				 * First, look for a SoftwareObject corresponding to this
				 * dependency in the tree itself.
				 */
				SoftwareObject obj = tree.resolveKey(ref.getKey());

				if (obj != null) {
					// Because of the short-circuit, once the result is false, later tree objects
					// are no longer checked recursively.
					foundAllSourceChoices = foundAllSourceChoices && checkDependenciesOnBean((ProductBean) obj, tree, log, services);
				}

				/*
				 * If no SWObj exists in the tree, check the registry when the
				 * reference's resolution preference is 2.
				 */
				else {
					// Only preference 2 consults the registry; any other value leaves obj null and
					// goes on to the source-choice handling below.
					if (ref.getResolutionPreference() == 2)
						obj = registryService.getSoftwareObject(ref.getKey());
				}

				if (obj == null) {
					/*
					 * If no SWObj can be found on the system and there are source
					 * choices, then publish an error if there is no source available
					 * that is participating in this installation.
					 */
					String sourceChoices[] = ref.getSources();
					boolean foundChoice = false;

					if (sourceChoices != null) {
						int i = 0;

						while (foundChoice == false && i < sourceChoices.length) {
							i++;
						}
					}

					if (!foundChoice) {
						foundAllSourceChoices = false;

						String source = new String();

						// The message names the referencing parent when it is a software object or
						// reference, and otherwise uses a localized "parent not found" text.
						ProductBean parent = ref.getProductTree().getParent(ref);
						if (parent instanceof SoftwareObject) {
							source = productService.createBeanLabelForMessage(parent);
						}
						else if (parent instanceof SoftwareObjectReference) {
							source = productService.createBeanLabelForMessage(parent);
						}
						else {
							source = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.DependenciesCheck.parentNotFound");
						}

						String target = productService.createBeanLabelForMessage(ref);
						
						log.logEvent(this, "err", LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.DependenciesCheck.unresolvedDependency", new String[] { source, target }));
					}
				}
			}

			currentTreeBean = iter.getNext(currentTreeBean);
		}

		return foundAllSourceChoices;
	}

	public void execute(String source, WizardServices services, Log log) {
		try {
			ProductTree tree = productService.getProductTree(source);
			setPassed(checkDependenciesOnBean((ProductBean)tree.getRoot(), tree, log, services));
		}
		catch (ServiceException e) {
			log.logEvent(this, "err", e.getMessage());
			invalidate();
		}
	}

	public String getName() {
		return "dependencies";
	}
}
