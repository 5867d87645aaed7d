package com.installshield.product.service.product;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.Product;
import com.installshield.product.ProductBean;
import com.installshield.product.SoftwareObject;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.Log;
import com.installshield.wizard.service.WizardServices;

/**
 * Fails a patch when the registry has no object with the patch's UID at the patch's install
 * location. Non-patch products pass.
 */
class PatchTargetCheck extends InstallCheck {
	private final PureJavaProductServiceImpl productService;

	protected PatchTargetCheck(PureJavaProductServiceImpl productService) {
		this.productService = productService;
	}

	public void execute(String source, WizardServices services, Log log) {
		try {
			boolean ok = true;
			Product product = (Product) productService.getProductTree(source).getRoot();
			if (product.isPatch()) {
				String location = ((ProductBean) product).getProductTree().getInstallLocation(product);
				// Unlike PatchCheck, this lookup is tied to a specific install location.
				SoftwareObject soTarget = productService.getRegistryService().getSoftwareObject(((GenericSoftwareObject) product).getKey().getUID(), location);
				if (soTarget == null) {
					ok = false;
					log.logEvent(this, "err", LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.PatchTargetCheck.invalidProductTargetForPatch", new String[] { productService.createBeanLabelForMessage(product), location }));
				}
			}
			
			setPassed(ok);
		}
		catch (Exception e) {
			log.logEvent(this, "err", e.getMessage());
			invalidate();
		}
	}

	public java.lang.String getName() {
		return "patchtarget";
	}
}
