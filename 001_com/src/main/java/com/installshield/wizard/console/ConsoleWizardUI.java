/*
 * Runs the wizard in a terminal through one TTYDisplay shared by the panel views and the two inner
 * classes. displayPanel shows the panel's cached console view, then the inner
 * ConsoleNavigationController prompts for a numbered option. The controller's handlers set the
 * choice field, which ends displayPanel's loop and becomes its result. Questions and the yes/no
 * check before cancelling are numbered-option prompts. initialize may first ask for a language
 * through LocaleSelector and make it the default locale, so later resolved strings are in that
 * language.
 */
package com.installshield.wizard.console;

import com.installshield.util.LocaleUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.MnemonicString;
import com.installshield.util.TTYDisplay;
import com.installshield.util.TTYPrompt;
import com.installshield.util.UserInputRequest;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardUI;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * The console interface of the wizard: each panel's console view prints and prompts, then the
 * navigation line asks for Next, Back, Cancel (Finish on the last panel) or Redisplay. When the
 * input ends, the wizard ends as if cancelled: a panel returns CANCEL (Finish on the last panel),
 * and a question or the choice of language exits with 1.
 */
public class ConsoleWizardUI implements WizardUI
{
    /**
     * Package-visible, so the inner classes and, through getTTY, the progress renderers and panel
     * views all print to this same display.
     */
    TTYDisplay consoleTTY = new TTYDisplay();
    private Wizard wizard;
    private ConsoleNavigationController navigation = new ConsoleNavigationController();
    /**
     * Maps each panel to its view, so a panel keeps one view, and whatever state that view holds,
     * when it is shown again after Back or Redisplay.
     */
    private Hashtable views = new Hashtable();
    private ConsoleWizardPanelImpl currentView;
    /**
     * Zero means no choice yet; doNext, doPrevious and doCancel set it from inside displayOptions,
     * and displayPanel's loop reads it.
     */
    private int choice;

    public ConsoleWizardUI()
    {
    }

    public String getName()
    {
        return "console";
    }

    public Wizard getWizard()
    {
        return wizard;
    }

    public TTYDisplay getTTY()
    {
        return consoleTTY;
    }

    public boolean isAccessibilityEnabled()
    {
        return false;
    }

    /** Where the definition offers several languages, the user picks one. */
    public void initialize( Wizard wizard )
    {
        this.wizard = wizard;
        Locale[] locales = wizard.getLocales();
        if ( locales.length > 1 )
        {
            Locale selected = locales[0];
            // The match is the last locale whose language equals the default's; e.g. with en_US,
            // fr and en_GB and an English default, en_GB is preselected; with no match, the first
            // locale is.
            for ( int i = 0; i < locales.length; i++ )
            {
                if ( locales[i].getLanguage().equals( Locale.getDefault().getLanguage() ) )
                {
                    selected = locales[i];
                }
            }
            try
            {
                // LocaleSelector prints and prompts in its constructor, so the user has answered
                // before getSelectedLocale is called.
                Locale.setDefault( new LocaleSelector( locales, selected ).getSelectedLocale() );
            }
            catch ( TTYDisplay.EndOfInputException e )
            {
                wizard.exit( 1 );
            }
        }
    }

    public int displayPanel( WizardPanel panel, WizardBeanEvent event, boolean first, boolean last )
    {
        currentView = getView( panel );
        int options = panel.getNavigationOptions();
        // Back is never offered on the first panel, and Next never on the last, whatever the
        // panel's options say.
        navigation.showBack( !first && ( options & WizardPanel.BACK ) != 0 );
        navigation.showNext( !last && ( options & WizardPanel.NEXT ) != 0 );
        // On the last panel option 3 is always shown, and the CLOSE type labels it Finish and
        // skips the confirmation.
        navigation.showCancel( last || ( options & WizardPanel.CANCEL ) != 0 );
        // navigation.CLOSE and navigation.CANCEL are the controller's cancel types; they are not
        // the CANCEL choice this method returns.
        navigation.setCancelType( last ? navigation.CLOSE : navigation.CANCEL );
        // Reset, so a choice left from the previous panel does not end this loop before the user
        // answers.
        choice = 0;
        try
        {
            // The loop runs again when displayOptions returns without a choice, e.g. after Cancel
            // is declined, so the rule and the whole panel are printed anew.
            while ( choice == 0 )
            {
                consoleTTY.printLine();
                consoleTTY.printHRule();
                currentView.consoleInteraction( consoleTTY );
                navigation.displayOptions();
            }
        }
        catch ( TTYDisplay.EndOfInputException e )
        {
            choice = CANCEL;
        }
        return choice;
    }

    /** The panel's console view: its class name with "ConsoleImpl", or its superclass's. */
    private ConsoleWizardPanelImpl getView( WizardPanel panel )
    {
        ConsoleWizardPanelImpl view = (ConsoleWizardPanelImpl)views.get( panel );
        if ( view == null )
        {
            // DefaultConsoleWizardPanelImpl's name is passed as the last argument, alongside the
            // ConsoleImpl suffix and the required view type.
            view = (ConsoleWizardPanelImpl)WizardPanel.createView( panel.getClass(), WizardPanel.class, "ConsoleImpl",
                                                                   ConsoleWizardPanelImpl.class,
                                                                   DefaultConsoleWizardPanelImpl.class.getName() );
            // The view gets its panel and this UI before it is registered and cached, so its
            // getters work on first use.
            view.setPanel( panel, this );
            panel.addView( view );
            views.put( panel, view );
        }
        return view;
    }

    void doNext()
    {
        choice = NEXT;
    }

    void doPrevious()
    {
        choice = BACK;
    }

    /** Finish ends at once; Cancel asks first, and a No shows the panel again. */
    void doCancel()
    {
        // With the CLOSE type the right side never runs, so no confirmation is asked for Finish.
        if ( navigation.getCancelType() == navigation.CLOSE || confirm( wizard.getTitle(),
                wizard.getServices().resolveString( "$L(com.installshield.wizard.i18n.WizardResources, cancelConfirm)" ) ) )
        {
            choice = CANCEL;
        }
    }

    void redisplay()
    {
        // Unlike displayPanel, no horizontal rule is printed, and the navigation prompt follows
        // from displayOptions' own loop.
        consoleTTY.printLine();
        currentView.consoleInteraction( consoleTTY );
    }

    private boolean confirm( String title, String message )
    {
        String yes = wizard.getServices().resolveString( "$L(com.installshield.wizard.i18n.WizardResources, yes)" );
        String no = wizard.getServices().resolveString( "$L(com.installshield.wizard.i18n.WizardResources, no)" );
        // No is the default, so accepting the default answers No and keeps the wizard running.
        UserInputRequest request = userInputRequested( new UserInputRequest( title, message, 4, new String[] { yes, no }, no ) );
        return yes.equals( request.getResponse() );
    }

    public void displayUserMessage( String title, String message, int type )
    {
        // Only the message is printed, between blank lines; title and type do not change the
        // output.
        consoleTTY.printLine();
        consoleTTY.printLine( message );
        consoleTTY.printLine();
    }

    /** Prints the message and asks for one of the options, numbered from 1. */
    public UserInputRequest userInputRequested( UserInputRequest request )
    {
        String[] options = request.getOptions();
        consoleTTY.printLine();
        consoleTTY.printLine( request.getMessage() );
        // Options are offered as numbers from 1; e.g. options Yes and No with default No give
        // numbers 1 and 2 and default 2, and answering 1 sets the response Yes.
        String[] numbers = new String[options.length];
        // When no option equals the default option, the default stays 1.
        String defaultNumber = "1";
        for ( int i = 0; i < options.length; i++ )
        {
            numbers[i] = String.valueOf( i + 1 );
            // Mnemonic markers are stripped for printing only; the response is set from the
            // unstripped option.
            consoleTTY.printLine( "  " + numbers[i] + ". " + MnemonicString.stripMn( options[i] ) );
            if ( options[i].equals( request.getDefaultOption() ) )
            {
                defaultNumber = numbers[i];
            }
        }
        TTYPrompt prompt = new TTYPrompt();
        prompt.setText( "" );
        prompt.setOptions( numbers );
        prompt.setDefaultValue( defaultNumber );
        try
        {
            // The typed number less one indexes the options array.
            request.setResponse( options[Integer.parseInt( consoleTTY.prompt( prompt ) ) - 1] );
        }
        catch ( TTYDisplay.EndOfInputException e )
        {
            wizard.exit( 1 );
        }
        return request;
    }

    public void setBusy()
    {
    }

    public void clearBusy()
    {
    }

    public void shutdown()
    {
    }

    class ConsoleNavigationController {
    	public final int CANCEL = 1;
    	public final int CLOSE = 2;
	
    	/**
    	 * The numbers are fixed whichever options are shown, so Back is always 2 even when Next is
    	 * hidden.
    	 */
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
    		// Once the wizard is finished no prompt is shown and no choice is set.
    		if (getWizard().isFinished())
    			return;

    		boolean repeat = false;
    		String invalidMessage = "$L(com.installshield.wizard.i18n.WizardResources,ConsoleWizardUI.invalidMsg)";
		
    		do {
    			consoleTTY.printLine();

    			String response =
    				consoleTTY.prompt(getNavigationString(),
    				getDefaultOption());

    			// A number whose option is hidden falls through to the invalid message and the
    			// prompt is repeated.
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
    	 * The default is Next when shown, then option 3 (Finish) for the CLOSE cancel type, then Back.
    	 * Otherwise it is option 3.
    	 */
    	private String getDefaultOption() {
    		if (showNext)
    			return NEXT_OPTION;
    		else if(cancelType == CLOSE && showCancel)
    			return CANCEL_OPTION;
    		else if(showBack)
    			return BACK_OPTION;
    		else
    			return CANCEL_OPTION;
    	}


    	private String getNavigationString() {
    		String pressPrompt = "$L(com.installshield.wizard.i18n.WizardResources,ConsoleWizardUI.press)";
    		String backLabel = "$L(com.installshield.wizard.i18n.WizardResources,ConsoleWizardUI.backMsg," + BACK_OPTION +")";
    		String nextLabel = "$L(com.installshield.wizard.i18n.WizardResources,ConsoleWizardUI.nextMsg," + NEXT_OPTION +")";;
    		String cancelLabel = "";
    		if (cancelType == CLOSE)
    			cancelLabel = "$L(com.installshield.wizard.i18n.WizardResources,ConsoleWizardUI.finishMsg," + CANCEL_OPTION + ")";
    		else
    			cancelLabel = "$L(com.installshield.wizard.i18n.WizardResources,ConsoleWizardUI.cancelMsg," + CANCEL_OPTION + ")";
		
    		String redisplayLabel = "$L(com.installshield.wizard.i18n.WizardResources,ConsoleWizardUI.redisplayMsg," + REDISPLAY_OPTION + ")";

    		// Redisplay is always the last entry, so the list holds one to four strings.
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
    		optionStrings.addElement(getWizard().getServices().resolveString(redisplayLabel));

    		String nav = getWizard().getServices().resolveString(pressPrompt) + " ";
			
    		// The result is the press prompt, a space and the entries, with ", " between entries
    		// and the resolved "or" word between the last two; e.g. four entries give prompt A, B,
    		// C or D, where each letter is a resolved label.
    		for (int i = 0; i < optionStrings.size(); i++) {
    		//dont add the option string if it is empty
    			if( ((String)optionStrings.elementAt(i)).length() > 0){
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
    		// The selected locale always comes from the available array in initialize, so a match
    		// is found and -1 is not kept.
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
        
            // The chosen index maps back to the available array, as the names were built in the
            // same order.
            selectedLocale = available[choice.getSelectedIndex()];
    	}

    	public Locale getSelectedLocale() {
    		return selectedLocale;
    	}
    }
}
