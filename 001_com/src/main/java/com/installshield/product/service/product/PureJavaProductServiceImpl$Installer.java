package com.installshield.product.service.product;

import com.installshield.product.DynamicSuite;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTree;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.ProductTreeIteratorFactory;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.AsynchronousOperation;

/**
 * Asynchronous operation that runs the install checks for one source and then installs its product
 * tree.
 */
class Installer extends AsynchronousOperation {
	private final PureJavaProductServiceImpl productService;

	private String source = null;

	Installer(PureJavaProductServiceImpl productService, String source, AbstractServiceImplementor implementor) {
		super("Installer for " + source, implementor);
		this.productService = productService;
		this.source = source;
	}

	public void execute() {
		// The summary collects events for this run and receives the exception message if any step
		// throws.
		PureJavaProductServiceImpl.LogSummary summary = productService.new LogSummary(productService.createActionDescription(2));
		try {
			/*
			 * Check for bad situations, like insufficient disk space, etc.
			 */
			productService.performInstallChecks(summary, 2, source);
			ProductTree tree = productService.getProductTree(source);
			setStatusDescription(LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.Installer.installing", new String[] { productService.createBeanLabelForMessage(tree.getRoot())}));

			/*
			 * Fire begin event.
			 */
			productService.fireBeginEvent(source, summary);

			if (tree.getRoot() instanceof DynamicSuite) {
				//For dynamic suites, get all products in the tree.
				ProductTreeIterator productIterator = ProductTreeIteratorFactory.createDynamicSuiteProductIterator(tree, new ProductTreeSource(productService.getServices()), productService);
				// begin() is only a position marker, so iteration starts at the element after it.
				ProductBean currentProduct = productIterator.getNext(productIterator.begin());
				boolean continueInstall = true;

				//Force each one to install in turn.
				while (productService.continueExecution(continueInstall) && currentProduct != productIterator.end()) {

					//For each product, other than the root itself, execute an
					//install on the product's own tree.
					if (currentProduct != tree.getRoot())
						continueInstall = new PureJavaProductServiceImpl.InstallProduct(productService).install(currentProduct.getProductTree(), this, summary);

					currentProduct = productIterator.getNext(currentProduct);
				} 

			}
			else {
				//For other products, just execute an install.
				new PureJavaProductServiceImpl.InstallProduct(productService).install(tree, this, summary);
			}
		}

		catch (Exception e) {
			productService.getServices().logEvent(this, "err", e);

			//Log this summary event.
			summary.eventLogged(this, "err", e.getMessage());
		}
	}

}
