package com.installshield.product.service.product;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.Product;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareVersion;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.Log;
import com.installshield.wizard.service.WizardServices;

/**
 * Fails a patch unless the registry holds the same UID at a version no newer than the patch's key
 * version. Non-patch products pass.
 */
class PatchCheck extends InstallCheck {
	private final PureJavaProductServiceImpl productService;

	protected PatchCheck(PureJavaProductServiceImpl productService) {
		this.productService = productService;
	}

	public void execute(String source, WizardServices services, Log log) {
		try {
			boolean ok = true;
			Product product = (Product) productService.getProductTree(source).getRoot();
			if (product.isPatch()) {
				ok = false;
				SoftwareVersion baseVersion = ((GenericSoftwareObject) product).getKey().getVersion();
				SoftwareObject targetObj = productService.getRegistryService().getNewestSoftwareObject(((GenericSoftwareObject) product).getKey().getUID());
				// Walks the registry from newest to older entries and stops at the first version
				// that is at or below the base version.
				while (!ok && targetObj != null) {
					if (targetObj.getKey().getVersion().compareTo(baseVersion) <= 0)
						ok = true;
					targetObj = productService.getRegistryService().getNextNewestSoftwareObject(targetObj);
				}
			}
			
			if (!ok) {
				log.logEvent(this, "err", LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.PatchCheck.noProductTargetForPatch", new String[] { productService.createBeanLabelForMessage(product) }));
			}
			
			setPassed(ok);
		}
		catch (Exception e) {
			log.logEvent(this, "err", e.getMessage());
			invalidate();
		}
	}

	public java.lang.String getName() {
		return "patch";
	}
}
