package com.installshield.wizard.console;

import com.installshield.util.LocaleUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.MnemonicString;

import java.util.Locale;

/**
 * The user is prompted inside the constructor. The choice is read afterwards through
 * getSelectedLocale.
 */
class LocaleSelector {

    private ConsoleChoice choice;
    private Locale[] available;
    private Locale selectedLocale;

	public LocaleSelector(Locale[] _available, Locale selected) {
		available = _available;
		selectedLocale = selected;

		choice = new ConsoleChoice();
		choice.setCaption(LocalizedStringResolver.resolve("com.installshield.wizardx.i18n.WizardXResources",
							  "ChoiceComponent.caption"));

		String[] localeNames = new String[available.length];
		// This stays -1 if selected matches none of the available locales. Selected must not be
		// null because equals is called on it.
		int selectedIndex = -1;

		for (int i = 0; i < available.length; i++) {
			localeNames[i] = LocaleUtils.getLocaleDisplayName(available[i]);

			if (selected.equals(available[i])) {
				selectedIndex = i;
			}
		}
		
		choice.setOptions(localeNames);
		choice.setMultiSelect(false);
		choice.setSelected(selectedIndex);


        consoleTTY.printLine();
        consoleTTY.printHRule();
        String titleMsg = LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources",
                                                  "AWTWizardUI.selectLanguage");
        titleMsg = MnemonicString.stripMn(titleMsg);

        consoleTTY.printLine(titleMsg);
        consoleTTY.printLine();
        choice.consoleInteraction(consoleTTY);
        
        // Option indexes line up with available because localeNames was filled in the same order.
        selectedLocale = available[choice.getSelectedIndex()];
	}

	public Locale getSelectedLocale() {
		return selectedLocale;
	}
}
