/*
 * Shows a centered splash image for the wizard's configured duration while the wizard UI
 * initializes, then closes it. run, the Runnable body, shows the window and sleeps. It then
 * initializes the UI if needed, hides the window and turns splash off in the UI. The image is
 * looked up first as a localized resource, then under its plain name. It is fully loaded through a
 * MediaTracker before the window is built. If no image is found, nothing is shown and hiding does
 * nothing.
 */
package com.installshield.wizard.awt;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.IOException;
import java.net.URL;

public class SplashScreenController implements Runnable {

	private final AWTWizardUI wizardUI;
	private Window splash;
	private Component trackerComponent;
	
	SplashScreenController(AWTWizardUI _wizardUI, Component _trackerComponent) {
		wizardUI = _wizardUI;
		splash = null;
		trackerComponent = _trackerComponent;
	}
	
	/**
	 * The owner is disposed as well, because showSplashScreen creates a Frame that is never shown,
	 * only to own the splash window.
	 */
	private void hideSplashScreen() {
		if (splash != null) {
			splash.dispose();
			if (splash.getOwner() != null)
				splash.getOwner().dispose();
		}
	}
	
	public void run() {
		showSplashScreen();
		try {
			// The duration is in seconds. An interrupt skips initialize but still hides the splash
			// and disables it.
			Thread.sleep(wizardUI.getSplashDuration() * 1000);
			if (! wizardUI.isInitialized()) {
				wizardUI.initialize();
			}
		}
		catch (InterruptedException e) { }
		hideSplashScreen();
		wizardUI.setSplashEnabled(false);
	}
	
	private void showSplashScreen() {
		Frame f = new Frame("Splash Screen");
		URL url = null;
		try {
			// try to find the splash as a localized resource first
			if (wizardUI.localizeResources()) {
				url =
					wizardUI.getWizard().getResource(
						wizardUI.getLocalizedFileName(wizardUI.getSplashImage()));
			}
			if (url == null) {
				url = wizardUI.getWizard().getResource(wizardUI.getSplashImage());
			}
		}
		catch (IOException e) {
			wizardUI.getWizard().getServices().logEvent(this, "err", e);
		}
		if (url != null) {
			MediaTracker tracker = new MediaTracker(trackerComponent);
			Image icon = Toolkit.getDefaultToolkit().getImage(url);
			tracker.addImage(icon, wizardUI.trackerID);
			try {
				// Waits for the image to finish loading before the splash window is built from it.
				// An interrupt just lets the code proceed.
				tracker.waitForID(wizardUI.trackerID);
			}
			catch (InterruptedException e) { }
			splash = this.wizardUI.new SplashWindow(f, icon);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension winSize = splash.getSize();
			// The window is centered; for example, a 1024x768 screen and a 400x300 window give
			// left 312 and top 234.
			int left = screenSize.width / 2 - winSize.width / 2;
			int top = screenSize.height / 2 - winSize.height / 2;
			splash.setLocation(left, top);
			splash.show();
		}
	}
}
