/*
 * The builder writes one fixed package into the archive, whatever the service definition says. An
 * IOException from that write is logged under "err" and not thrown.
 */
package com.installshield.wizard.service.initialize;

import com.installshield.archive.ArchiveBuilderSupport;
import com.installshield.wizard.service.ServiceBuilder;
import com.installshield.wizard.service.ServiceBuilderSupport;
import com.installshield.wizard.service.ServiceDef;
import com.installshield.wizard.service.WizardServices;

import java.io.IOException;

/*
	Adds the wizard initialize service package to the installer archive.
*/

public class WizardInitializeServiceBuilder implements ServiceBuilder  {
	public WizardInitializeServiceBuilder() {
	}

	public void build(
		ServiceDef serviceDef, 
		ServiceBuilderSupport support, 
		WizardServices wizardServices) {

		try {
			// The support passed in must be an ArchiveBuilderSupport; any other type throws a
			// ClassCastException, which is not caught here.
			ArchiveBuilderSupport aBuilderSupport = (ArchiveBuilderSupport)support;
			aBuilderSupport.putPackage("com.installshield.wizard.service.initialize");
		}
		catch (IOException e) {
			((ArchiveBuilderSupport)support).logEvent(this, "err", e);
		}
	}
}
