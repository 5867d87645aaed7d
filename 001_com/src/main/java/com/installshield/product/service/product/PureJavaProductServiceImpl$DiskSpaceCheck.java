package com.installshield.product.service.product;

import com.installshield.product.ProductBean;
import com.installshield.product.RequiredBytesTable;
import com.installshield.util.FileUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.Log;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.ServiceFactory;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.file.FileService;

import java.io.File;
import java.util.Enumeration;

/**
 * This installation check performs a check for disk space availability on the target platform.
 */
class DiskSpaceCheck extends InstallCheck {
	private final PureJavaProductServiceImpl productService;

	protected DiskSpaceCheck(PureJavaProductServiceImpl productService) {
		this.productService = productService;
	}

	public void execute(String source, WizardServices services, Log log) {
		try {
			FileService fileService = (FileService) services.getService("fileService");
			String implementorType = ServiceFactory.getCurrentImplementorType(fileService);
			// Without the native file service, partition free space cannot be measured, so the
			// check only warns and passes.
			if (implementorType.endsWith("PureJavaFileServiceImpl")) {
				log.logEvent(this, "wrn", LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.DiskSpaceCheck.nativeSupportRequired"));
				setPassed(true);
			}
			else {
				ProductBean bean = productService.getProductBean(source, null);
				if (bean != null) {
					boolean insufficientSpace = false;
					String[] partitionNames = fileService.getPartitionNames();
					// The partition of the current working directory serves as the default target
					// when consolidating locations.
					String defaultTarget = fileService.getPartitionName(new File("").getAbsolutePath(), partitionNames);
					RequiredBytesTable table = new RequiredBytes().getEstimatedRequiredBytes(bean, productService.getProductTree(source), new ProductTreeSource(productService.getServices()), productService.getRegistryService(), productService);
					// Consolidation maps the estimated bytes onto partitions, so free space is
					// compared per consolidated location.
					table = table.consolidate(partitionNames, defaultTarget, fileService);
					Enumeration paths = table.locations();
					while (paths.hasMoreElements()) {
						long availableSpace = 0;
						long requiredSpace = 0;
						long sizeDifference = 0;

						String path = (String) paths.nextElement();
						requiredSpace = table.getBytes(path);
						// Locations needing zero bytes are skipped, so free space is never queried
						// for them.
						if (requiredSpace != 0) {
							availableSpace = fileService.getPartitionFreeSpace(path, requiredSpace);
							// For example, 300 bytes available against 500 required gives -200,
							// which is reported as 200 bytes short. Every short location is logged
							// before the result is set.
							sizeDifference = availableSpace - requiredSpace;
							if (sizeDifference < 0) {
								String diff = FileUtils.formatSizeAsBytes(-sizeDifference);
								log.logEvent(this, "wrn", LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.DiskSpaceCheck.insufficientSpace", new String[] { path, diff }));
								insufficientSpace = true;
							}
						}
					}

					if (insufficientSpace) {
						setPassed(false);
					}
					else {
						setPassed(true);
					}
				}
				else {
					boolean passed = true;
					log.logEvent(this, "wrn", LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.DiskSpaceCheck.invalidProductSource", new String[] { source }));
				}
			}
		}
		catch (ServiceException e) {
			log.logEvent(this, "wrn", e.getMessage());
			setPassed(true);
		}
	}

	public String getName() {
		return "diskspace";
	}
}
