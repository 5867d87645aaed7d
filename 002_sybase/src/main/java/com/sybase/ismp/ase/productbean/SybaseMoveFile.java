/*
 * Moves a file while protecting an existing target. The target is first renamed to a ".tmp"
 * backup. The backup is deleted once the inherited move succeeds and put back if it fails.
 */
package com.sybase.ismp.ase.productbean;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.actions.MoveFile;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.IOException;

public class SybaseMoveFile extends MoveFile {
	private String msg = "install()";

	public void install(ProductActionSupport support) throws ProductException {
		String source = "", target = "", tempfile = "";
		FileService fs = null;
		boolean moved = false, done = false;
		try {
			source = resolveString(getSource());
			target = resolveString(getTarget());
			// The backup path sits next to the target, for example "lib.dll" becomes
			// "lib.dll.tmp".
			tempfile = target + ".tmp";
			fs = (FileService) getService("fileService");
			if (!fs.isFile(source)) {
				logEvent(this, "dbg", msg + " - " + source + " does not exist.");
				// A missing source is logged and skipped without calling the inherited move.
				return;
			}
			logEvent(this, "dbg", msg + " - Attempt to move file : " + source
					+ " -> " + target);
			if (fs.isFile(target)) {
				fs.moveFile(target, tempfile, true);
				moved = true;
			}

			super.install(support);

			// Set only after the inherited move returns, so the catch block can tell whether the
			// backup still needs to be put back.
			done = true;
			if (moved) {
				fs.deleteFile(tempfile);
			}
		} catch (Exception e) {
			logEvent(this, "err", e);
			try {
				// The backup is restored only when the move itself failed. If deleting the backup
				// fails after success, the backup is left in place.
				if (moved && Boolean.valueOf(done).booleanValue() == false)
					fs.moveFile(tempfile, target, true);
			} catch (ServiceException se) {
				logEvent(this, "err", se);
			}
		}
	}

	public void replace(ProductAction replaceAction, ProductActionSupport support)
			throws ProductException {
		msg = "replace()";
		// Replace runs the move only when enable-on-reinstall is set.
		if (getEnableOnReinstall()) {
			install(support);
		}
	}

	public void build(ProductBuilderSupport support) {
		try {
			support.putRequiredService("fileService");
			support.putClass("com.installshield.product.actions.MoveFile");
			super.build(support);
		} catch (IOException e) {
			support.logEvent(this, "err", e);
		}
	}

}
