/*
 * Runs the inherited command action only for runtime codes 0 and 2, first logging the resolved
 * command and arguments. Replace runs the same install path.
 */
package com.sybase.ismp.ase.productbean;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.actions.ExecAction;

import java.io.IOException;

public class SybaseExecAction extends ExecAction {
	/**
	 * Label used in the debug message. Replace sets it and never resets it, so later installs on
	 * the same object log "replace()".
	 */
	private String action = "install()";

	public void install(ProductActionSupport support) throws ProductException {
		// For any other runtime code, install does nothing, not even the inherited call.
		if (getRuntime() == 0
				|| this.getRuntime() == 2) {
			String msg = action + " : " + resolveString(getCommand());
			String args[] = getArguments();
			for (int i = 0; i < args.length; i++) {
				msg = msg + " " + resolveString(args[i]);
			}
			logEvent(this, "dbg", msg);
			super.install(support);
		}
	}

	public void replace(ProductAction replaceAction, ProductActionSupport support)
			throws ProductException {
		action = "replace()";
		// replaceAction is ignored, and the command runs again through install.
		install(support);
	}

	public void build(ProductBuilderSupport support) {
		try {
			support.putClass("com.installshield.product.actions.ExecAction"); 
			super.build(support);
		} catch (IOException e) {
			support.logEvent(this, "err", e);
		}
	}
}
