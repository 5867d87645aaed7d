/*
 * Removes a value from a Windows environment variable before the inherited update adds it, so the
 * value is not listed twice, and keeps the old setting so it can be written back. For operation
 * codes 1 and 2, install reads the current system value from the registry, stores it in saveEnv
 * and writes it back without the resolved value. It then calls the inherited install. Uninstall
 * and a failed install both write back the stored value. The fields set in install are what later
 * restores read, so nothing is restored unless install saved a non-blank value.
 */
package com.sybase.ismp.ase.productbean;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.actions.EnvironmentVariableUpdate;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.SystemUtilService;

import java.util.StringTokenizer;

/*
 * For prepend/append operations, removes the value from the existing
 * variable first and keeps the old setting, so it can be restored when
 * the install fails or is reverted.
 */
public class SybaseEnvironmentVariableUpdate extends EnvironmentVariableUpdate {
	/**
	 * The JVM path separator (";" on Windows) is used to split the variable's value into tokens
	 * and join them again.
	 */
	static String path_separator = System.getProperty("path.separator");
	/**
	 * Stays null when the variable is missing or blank, which turns off both restore paths.
	 */
	String saveEnv = null;
	String resolveName = null;
	String resolveValue = null;
	int level = 1;

	/**
	 * Install the action.
	 */
	public void install(ProductActionSupport support) throws ProductException {
		SystemUtilService sus = null;
		// Only operation codes 1 and 2 take the remove-first path; any other operation goes
		// straight to the inherited install.
		if (getOperation() == 2
				|| getOperation() == 1) {
			try {
				resolveName = resolveString(getVariableName());
				resolveValue = resolveString(getVariableValue());
				logEvent(this, "dbg", "Attempt to remove : " + resolveName
						+ "=" + resolveValue);
				sus = (SystemUtilService) getService("systemUtilService");
				Win32RegistryService w32rs = (Win32RegistryService) getService("win32RegistryService");
				// get existing settings
				String env_existing = null;
				// This registry key under root 4 is where Windows keeps system-wide environment
				// variables, so only the system value is read.
				if (w32rs.valueExists(4,
						"SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment",
						resolveName))
					env_existing = w32rs
							.getStringValue(
									4,
									"SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment",
									resolveName, true);
				// A missing or whitespace-only value is not saved, because there is nothing to
				// remove or restore.
				if (env_existing != null && env_existing.trim().length() != 0) {
					saveEnv = env_existing;
					// Example: the value "C:\a;C:\b;C:\a" with resolveValue "C:\a" becomes "C:\b",
					// since every exact match is dropped.
					String env_new = removeToken(saveEnv, resolveValue,
							path_separator);
					sus.setEnvironmentVariable(resolveName, env_new, level);
					logEvent(this, "dbg",
							"... reset environment variable : " + resolveName
									+ "=" + env_new);
				} else
					logEvent(this, "dbg", "... environment variable '"
							+ resolveName + "' does not exist.");
			} catch (ServiceException e) {
				logEvent(this, "err", "Failed to remove " + resolveName + "="
						+ resolveValue + " before prepend/append operation.");
				// Throwing here stops the action before the inherited install runs.
				throw new ProductException(e);
			}
		}
		try {
			super.install(support);
		} catch (ProductException pe) {
			// Rethrow unless a saved setting can be written back. After a restore attempt the
			// failure is rethrown as well.
			if (!((getOperation() == 2
					|| this.getOperation() == 1)
					&& saveEnv != null && resolveName != null && sus != null)) {
				throw pe;
			}
			// A failed restore is only logged, so the caller still receives the original install
			// failure.
			try {
				// revert to original settings ...
				sus.setEnvironmentVariable(resolveName, saveEnv, level);
			} catch (ServiceException se) {
				logEvent(this, "err", se);
			}
			throw pe;
		}
	}

	public void uninstall(ProductActionSupport support) throws ProductException {
		try {
			ProductService ps;
			ps = (ProductService) getServices()
					.getService("productService");

			GenericSoftwareObject gso = (GenericSoftwareObject) ps
					.getSoftwareObjectTree("/product.xml")
					.getRoot();
			// When the product root has install status 2 and a value was saved, the saved value is
			// written back instead of running the inherited uninstall.
			if (gso.getInstallStatus() == 2
					&& (getOperation() == 2 || this
							.getOperation() == 1)
					&& saveEnv != null && resolveName != null) {
				SystemUtilService sus = (SystemUtilService) getService("systemUtilService");
				sus.setEnvironmentVariable(resolveName, saveEnv, level);
			} else
				super.uninstall(support);
		} catch (ServiceException se) {
			// Service failures during uninstall are logged but not thrown.
			logEvent(this, "err", se);
		}
	}

	public void build(ProductBuilderSupport support) {
		try {
			super.build(support);
			support.putRequiredService("systemUtilService");
			support.putRequiredService("productService");
			support.putRequiredService("win32RegistryService");

			// needed for install
			support
					.putClass("com.installshield.product.actions.EnvironmentVariableUpdate");
			support
					.putClass("com.installshield.product.actions.EnvironmentVariableUpdateExtra");
		} catch (Exception e) {
			support.logEvent(this, "err", e);
		}
	}

	/**
	 * Returns the input unchanged if the target is not a substring. Otherwise it keeps only tokens
	 * that differ exactly from it, so "C:\ab" survives when removing "C:\a". StringTokenizer also
	 * drops empty segments, so "a;;b" comes back as "a;b".
	 */
	private String removeToken(String envVariable, String target_env,
			String token) {
		if (envVariable.indexOf(target_env) == -1)
			return envVariable;

		StringBuffer sb = new StringBuffer("");
		StringTokenizer st = new StringTokenizer(envVariable, token);
		while (st.hasMoreTokens()) {
			String val = st.nextToken();
			if (!val.equals(target_env)) {
				sb.append(val + token);
			}
		}
		// Removes the trailing separator. If every token matched, the result is an empty string.
		int x = sb.length();
		if (x > 0)
			sb.deleteCharAt(x - 1);
		return sb.toString();
	}
}
