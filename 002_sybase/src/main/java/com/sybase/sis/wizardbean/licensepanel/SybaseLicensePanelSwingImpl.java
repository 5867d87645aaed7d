/*
 * Swing view of the license step. On each entry it builds a fresh SybaseLicensePane from the
 * panel's localized texts and swaps it into the content pane. It wires the pane's licenseAgreed
 * property change to setNavigation, which enables Next only when the license is agreed and a
 * language other than index 0 is selected. entered also calls setNavigation, so the button starts
 * in the right state before any change event fires. The bundle loaded in initialize serves the two
 * text getters at the end.
 */
package com.sybase.sis.wizardbean.licensepanel;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.swing.DefaultSwingWizardPanelImpl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.EventHandler;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;
import java.util.Vector;

public class SybaseLicensePanelSwingImpl extends DefaultSwingWizardPanelImpl {
	private SybaseLicensePane licensePane;
	private Vector _locationIDs;
	private Vector _locationNames;
	private  ResourceBundle RB;

	private SybaseLicensePanel getSybaseLicensePanel() {
		return (SybaseLicensePanel) getPanel();
	}

	public void initialize(WizardBeanEvent wizardBeanEvent) {
		super.initialize(wizardBeanEvent);
		RB = ResourceBundle.getBundle("com/sybase/sis/lang/SybaseLicensePanel");
	}

	public void entering(WizardBeanEvent evt) {
		super.entering(evt);
		refreshContentPane();
	}

	public void refreshContentPane() {
		// remove the old panel
		if (licensePane != null) {
			// Removing the previous pane keeps repeated entries from stacking panes in the content
			// area.
			getContentPane().remove(licensePane);
		}

		// build a new license panel
		SybaseLicensePanel sybasePanel = getSybaseLicensePanel();
		licensePane = new SybaseLicensePane(sybasePanel);

		// set the license text
		licensePane.setRadioButtonMnemonic(sybasePanel.getLicenseApprovalShort(),sybasePanel.getLicenseDisapprovalShort());
		licensePane.setDescriptionText(getLicenseDescriptionText());
		licensePane.setHtmlBrowserText("");
		licensePane.setNotesText(sybasePanel.getLicenseNotesText());
		licensePane.setJRadioButtonDisagreeText(sybasePanel.getLicenseDisapprovalText());
		licensePane.setJRadioButtonAgreeText(sybasePanel.getLicenseApprovalText());
		

		// EventHandler.create builds a proxy listener that calls the no-argument setNavigation on
		// each licenseAgreed change.
		licensePane.addPropertyChangeListener("licenseAgreed",EventHandler.create(PropertyChangeListener.class,this, "setNavigation"));

		// slap it on the screen
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(licensePane, BorderLayout.CENTER);
		getContentPane().validate();

	}

	public void setNavigation() {

		Component nextButton = findNextButton();

		boolean ready = licensePane.isLicenseAgreed();
		// Index 0 is treated as no language selected, so Next stays disabled until another entry
		// is chosen.
		boolean he = licensePane.getComboBoxLanguageSelectedIndex() != 0;

		// next only if the user has selected a language and agreed.
		if ( ready && he) {
			nextButton.setEnabled(true);
		}
		else {
			nextButton.setEnabled(false);
		}
	}

	protected Component findNextButton() {
		// Only an AWTWizardUI exposes the navigation controller; for any other UI this returns
		// null, and setNavigation assumes a non-null button.
		WizardUI ui = super.getWizard().getUI();
		if (ui instanceof AWTWizardUI) {
			return ((AWTWizardUI) ui).getNavigationController().next();
		}

		return null;
	}

	public void entered(WizardBeanEvent evt) {
		super.entered(evt);
		// The listener fires only on changes, so the Next state has to be set once here, after
		// entry.
		setNavigation();
		licensePane.requestFocusInWindow();

	}
	
	public String getLicenseEndUserTitleText(){
		return RB.getString("license_end_user_title");
	}
	
	public String getLicenseDescriptionText(){
		return RB.getString("license_description");
	}
}
