package com.installshield.wizard.console;

import java.util.Vector;

/**
 * Prompts for wizard navigation on the console. Options are the fixed strings "1" Next, "2" Back,
 * "3" Cancel/Finish and "4" Redisplay, and show flags decide which are offered.
 */
class ConsoleNavigationController {
	public final int CANCEL = 1;
	public final int CLOSE = 2;
	
	private final String NEXT_OPTION = "1";
	private final String BACK_OPTION = "2";
	private final String CANCEL_OPTION = "3";
	private final String REDISPLAY_OPTION = "4";
	
	private int cancelType = CANCEL;
	
	private boolean showBack = true;
	private boolean showNext = true;
	private boolean showCancel = true;

	/**
	 * Display navigation options to the user.
	 */
	public void displayOptions() {
		// A finished wizard gets no prompt at all.
		if (getWizard().isFinished())
			return;

		boolean repeat = false;
		String invalidMessage = "$L(com.installshield.wizard.i18n.WizardResources,ConsoleWizardUI.invalidMsg)";
		
		do {
			consoleTTY.printLine();

			String response =
				consoleTTY.prompt(getNavigationString(),
				getDefaultOption());

			// A hidden option's number is treated as invalid input and falls through to the
			// reprompt branch.
			if (response.equals(BACK_OPTION) && showBack){
				doPrevious();
				repeat = false;
			} else if (response.equals(NEXT_OPTION) && showNext){
				doNext();
				repeat = false;
			} else if (response.equals(CANCEL_OPTION) && showCancel){
				doCancel();
				repeat = false;
			} else if (response.equals(REDISPLAY_OPTION)){
				redisplay();
				repeat = true;
			}
			else {
				consoleTTY.printLine();
				consoleTTY.printLine(getWizard().getServices().resolveString(invalidMessage));
				repeat = true;
			}
		} while (repeat);
	}

	public int getCancelType() {
		return cancelType;
	}
	

	/**
	 * The default is the first shown option in the order Next, then Back. Otherwise it is option 3
	 * for either cancel type.
	 */
	private String getDefaultOption() {
		if (showNext)
			return NEXT_OPTION;
		else if(showBack)
			return BACK_OPTION;
		else if(cancelType == CLOSE)
			return CANCEL_OPTION;
		else
			return CANCEL_OPTION;
	}


	private String getNavigationString() {
		String pressPrompt = "$L(com.installshield.wizard.i18n.WizardResources,ConsoleWizardUI.press)";
		String backLabel = "$L(com.installshield.wizard.i18n.WizardResources,ConsoleWizardUI.backMsg," + BACK_OPTION +")";
		String nextLabel = "$L(com.installshield.wizard.i18n.WizardResources,ConsoleWizardUI.nextMsg," + NEXT_OPTION +")";;
		String cancelLabel = "";
		// CLOSE changes only the label for option 3. The number it responds to stays the same.
		if (cancelType == CLOSE)
			cancelLabel = "$L(com.installshield.wizard.i18n.WizardResources,ConsoleWizardUI.finishMsg," + CANCEL_OPTION + ")";
		else
			cancelLabel = "$L(com.installshield.wizard.i18n.WizardResources,ConsoleWizardUI.cancelMsg," + CANCEL_OPTION + ")";
		
		String redisplayLabel = "$L(com.installshield.wizard.i18n.WizardResources,ConsoleWizardUI.redisplayMsg," + REDISPLAY_OPTION + ")";

		Vector optionStrings = new Vector(4);
		if (showNext){
			optionStrings.addElement(getWizard().getServices().resolveString(nextLabel));
		}
		if (showBack){	
			optionStrings.addElement(getWizard().getServices().resolveString(backLabel));
		}
		if (showCancel){
			optionStrings.addElement(getWizard().getServices().resolveString(cancelLabel));
		}
		// The redisplay label is always added, so the list is never empty.
		optionStrings.addElement(getWizard().getServices().resolveString(redisplayLabel));

		String nav = getWizard().getServices().resolveString(pressPrompt) + " ";
			
		for (int i = 0; i < optionStrings.size(); i++) {
		//dont add the option string if it is empty
			if( ((String)optionStrings.elementAt(i)).length() > 0){
				// The first entry gets no prefix, middle entries get ", " and the last gets the
				// "or" word. With four labels A to D this gives "A, B, C or D".
				if ((i > 0) && (i < (optionStrings.size() - 1)))
					nav += ", ";
				else if (i == (optionStrings.size() - 1)) {
					nav +=
						" " +
						getWizard().getServices().resolveString(
					"$L(com.installshield.wizard.i18n.WizardResources,"
					+ " ConsoleWizardUI.or)")+ " ";
				}
				nav += (String) optionStrings.elementAt(i);
			}
		}

		return nav;
	}


	/**
	 * Sets the behavior of the cancel option. Legal values are
	 * <code>CANCEL</code> and <code>CLOSE</code>.
	 *
	 * @param type the new cancel type
	 */
	public void setCancelType(int type) {
		cancelType = type;
	}

	public void showBack(boolean state){
		showBack = state;
	}

	public void showCancel(boolean state){
		showCancel = state;
	}

	public void showNext(boolean state){
		showNext = state;
	}
}
