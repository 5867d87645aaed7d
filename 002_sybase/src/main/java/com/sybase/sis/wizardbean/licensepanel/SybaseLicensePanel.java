/*
 * Holds the configuration and agreement state of an installer license step, and supplies the
 * localized texts that the console and Swing views of the step display. queryEnter and execute
 * load the resource bundle into a static field, and every text getter reads that field, so one of
 * them must have run first. getBaseURL and isUseProductionLicenses resolve the display license
 * value and look for it in _licenseSet. The index of the match picks the directory from
 * _licenseSetDir, which is why build requires both arrays to be the same length. In a run without
 * a user interface, execute ends the wizard with status 1 unless agreeToLicense is true.
 */
package com.sybase.sis.wizardbean.licensepanel;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.Vector;

public class SybaseLicensePanel extends WizardPanel {
	/**
	 * Parallel to _licenseSetDir: entry i names a license set and entry i of _licenseSetDir is its
	 * base location. Both start empty, so lookups fall back to the defaults until the properties
	 * are set.
	 */
	private String[] _licenseSet = {};
	private String[] _licenseSetDir = {};
	/**
	 * Stored unresolved; getBaseURL and isUseProductionLicenses pass it through resolveString
	 * before comparing.
	 */
	private String _displayLicense = "";
	private Vector _locationIDs;
	private Vector _locationNames;
	private String[] _consoleLocationNames = null;
	
	private static final String THIS_BEANID = "SybaseLicense";
	private static ResourceBundle RB;
	/**
	 * Consulted only by execute when there is no user interface, where it replaces the interactive
	 * agreement.
	 */
	private boolean _agreeToLicense;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.installshield.wizard.WizardBean#queryEnter(com.installshield.wizard.WizardBeanEvent)
	 */
	@Override
	public boolean queryEnter(WizardBeanEvent evt) {
		boolean b = super.queryEnter(evt);
		// Reloaded on each entry and kept static, so the static getFileLoadErrorText called by the
		// console view can read it.
		RB = ResourceBundle.getBundle("com/sybase/sis/lang/SybaseLicensePanel");
		return b;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.installshield.wizard.WizardBean#getBeanId()
	 */
	@Override
	public String getBeanId() {
		return THIS_BEANID;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.installshield.wizard.WizardPanel#build(com.installshield.wizard.
	 * WizardBuilderSupport)
	 */
	public void build(WizardBuilderSupport builder) {

		super.build(builder);

		try {
			builder.putPackage("com.sybase.sis.wizardbean.licensepanel", true);
			builder.putPackage("com.sybase.sis.lang", true);
			builder.putPackage("com.sybase.sis.util.swing", true);

			// check the arrays all contain the same numbers of elements.
			if (_licenseSet.length != _licenseSetDir.length) {
				builder.logEvent(this, "err", "SybaseLicensePanel.LicenseFilesSet and SybaseLicensePanel.LicenseFilesSetDirectory properties must contain number of items.");
				builder.setBuildCanceled(true);
			}
		}
		catch (IOException e) {
			builder.logEvent(this, "err", e);
		}

	}

	public void execute(WizardBeanEvent evt){
		// Without a user interface nobody can agree interactively, so the agreement has to come
		// from the agreeToLicense property.
		if (evt.getUserInterface() == null) {
			RB = ResourceBundle.getBundle("com/sybase/sis/lang/SybaseLicensePanel");
			if (getAgreeToLicense()){
				return;
			}
			super.getWizard().exit(1, RB.getString("agree_license_missing"));
		}
		
		super.execute (evt);

	}

	public static void main(String[] args) {
		new SybaseLicensePanel();
	}
	
	public String getPleaseSelectText(){
		return RB.getString("please_select");
	}
	
	public String getLicenseApprovalText() {
		return RB.getString("license_approval_text");
	}

	public String getLicenseDisapprovalText() {
		return RB.getString("license_disapproval_text");
	}

	public char getLicenseApprovalShort() {
		// Only the first character of the localized value is used, for example as a radio button
		// mnemonic; an empty value would throw StringIndexOutOfBoundsException.
		return RB.getString("license_approval_short").charAt(0);
	}

	public char getLicenseDisapprovalShort() {
		return RB.getString("license_disapproval_short").charAt(0);
	}
	
	/**
	 * Static, so it can be called without a panel instance, but it still needs RB loaded by an
	 * earlier queryEnter or execute.
	 */
	public static String getFileLoadErrorText() {
		return RB.getString("file_load_error");
	}

	public String getLicenseNotesText() {
		return RB.getString("license_notes");
	}

	public boolean getAgreeToLicense() {
		return _agreeToLicense;
	}
	
	public void setAgreeToLicense(boolean b){
		_agreeToLicense = b;
	}


	/**
	 * 
	 * @param url
	 * 
	 * @return the full contents of a text file.
	 */
	public String getLicenseFileText(URL url) {
		String text = "";
		StringBuffer stringbuffer = new StringBuffer();
		InputStreamReader in = null;
		// Reads the whole resource as UTF-8 in 2048-char chunks. On an IOException it logs and
		// returns whatever was read so far, possibly "". A null url throws NullPointerException
		// from openStream, which this method does not catch.
		try {
			in = new InputStreamReader(url.openStream(),
					"utf-8");
			char cb[] = new char[2048];
			int n;
			while ((n = in.read(cb, 0, 2048)) != -1) {
				stringbuffer.append(cb, 0, n);
			}

		}
		catch (IOException e) {
			logEvent(this, "err", e);
		}
		finally {
			if (in != null) {
				try {
					in.close();
				}
				catch (IOException e) {
					logEvent(this, "err", e);
				}
			}
		}
		text = stringbuffer.toString();
		
		// remove the UTF BOM
		try {
			// UTF-8 decoding turns a leading BOM into the single char U+FEFF, which re-encodes to
			// the same three bytes EF BB BF, so removing one char drops it.
			if (text.length() > 0) {
					byte[] b = text.getBytes("utf-8");
					if (b[0] == (byte) '\u00ef' && b[1] == (byte) '\u00bb' && b[2] == (byte) '\u00bf') {
						text = text.substring(1);
					}
			}
		}
		catch (IOException e) {
			logEvent(this, "err", e);
		}
		return text;
	}

	public String getBaseURL() {
		// default
		String baseNeurl = "com/sybase/sis/wizardbean/licensepanel/LegalFiles";
		// Example: with _licenseSet {"eval","dev"} and _licenseSetDir {"dirA","dirB"}, a display
		// value resolving to "dev" returns "dirB"; any other value returns the default path above.
		String thisLicense = resolveString(_displayLicense);

		for (int i = 0; i < _licenseSet.length; i++) {
			if (thisLicense.equals(_licenseSet[i])) {
				return (baseNeurl = _licenseSetDir[i]);
			}
		}
		return baseNeurl;
	}

	/**
	 * Returns true exactly when getBaseURL would return the default path, meaning the resolved
	 * name matches no entry of _licenseSet.
	 */
	public boolean isUseProductionLicenses() {
		String thisLicense = resolveString(_displayLicense);

		for (int i = 0; i < _licenseSet.length; i++) {
			if (thisLicense.equals(_licenseSet[i])) {
				return false;
			}
		}
		return true;
	}

	public void setLicenseFilesSet(String[] s) {
		_licenseSet = s;
	}

	public String[] getLicenseFilesSet(){
		return _licenseSet;
	}

	public void setLicenseFilesSetDirectory(String[] s) {
		_licenseSetDir = s;
	}

	public String[] getLicenseFilesSetDirectory(){
		return _licenseSetDir;
	}
	
	public void setDisplayLicenseFilesSet(String s) {
		_displayLicense = s;
	}
	
	public String getDisplayLicenseFilesSet(){
		return _displayLicense;
	}

}
