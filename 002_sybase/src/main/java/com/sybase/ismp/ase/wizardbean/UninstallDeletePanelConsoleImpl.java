/*
 * Console view of UninstallDeletePanel: it prints the files the panel collected, then asks a
 * two-choice question and stores the answer on the panel as deleteUserFiles.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.util.TTYDisplay;
import com.installshield.util.TTYPrompt;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

public class UninstallDeletePanelConsoleImpl extends DefaultConsoleWizardPanelImpl
{
        protected void consoleInteraction(TTYDisplay display) {
          super.consoleInteraction(display);
          
  // Uses the panel's cached list from queryEnter, printing one path per line followed by a blank
  // line.
  String[] files = this.getUninstallDeletePanel().filesInSybase();
  for(int ii=0; ii<files.length; ii++)
    display.printLine(files[ii]);
  display.printLine("");

                TTYPrompt prompt = new TTYPrompt();
                prompt.setDescription(ASEResourceGetter.getString("delete_user_files"));
                prompt.setOptions(new String[] {
                    ASEResourceGetter.getString("no_delete_user_files"),
                    ASEResourceGetter.getString("yes_delete_user_files")
                });
    // Options are chosen by number: the default of 1 is the first ("no") option.
    prompt.setDefaultValue(1);
    prompt.setPromptForOptionIndex(true);
                prompt.setText(ASEResourceGetter.getString("choose_selection"));

                int selection = display.promptInt(prompt);
                // Only choice 2, the "yes" option, turns deletion on; any other answer turns it
                // off.
                if (selection == 2)
        this.getUninstallDeletePanel().setDeleteUserFiles(true);
    else
        this.getUninstallDeletePanel().setDeleteUserFiles(false);
        }

        private UninstallDeletePanel getUninstallDeletePanel(){
                return (UninstallDeletePanel) this.getPanel();
        }
}
