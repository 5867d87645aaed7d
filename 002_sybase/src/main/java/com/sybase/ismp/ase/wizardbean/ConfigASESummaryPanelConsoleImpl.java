/*
 * Gives the summary panel a text-console view. After the default interaction, it asks the
 * underlying panel for the rows of each server type in a fixed order: ASE, backup, monitor, XP,
 * web services, text, then EJB. Each non-null result is printed as an indented label/value table
 * under that type's constant. A null result omits that server's section entirely, title included.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.util.TTYDisplay;
import com.installshield.util.TTYTable;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;

public class ConfigASESummaryPanelConsoleImpl extends DefaultConsoleWizardPanelImpl {

    public ConfigASESummaryPanelConsoleImpl() {
    }

    //------------------------------------------------------------------------------
    // ConsoleWizardPanelImpl Methods
    //------------------------------------------------------------------------------

    /**
     * Called by the DefinedConsoleWizard to interact with the user when this panel
     * is activated. Prints the summary of each configured server.
     */
	protected void consoleInteraction(TTYDisplay display) {                

        super.consoleInteraction(display);

		// The attribute rows come from the GUI panel object, which filled its cached panel fields
		// on entry.
		ConfigASESummaryPanel configASESummaryPanel = getConfigASESummaryPanel();
		
		// Adaptive Server summary
		display.setBaseIndent(3);
        printTable(display,
				   configASESummaryPanel.getAttributes(ConfigASESummaryPanel.ASE),
				   ConfigASESummaryPanel.ASE);
		
		// Backup Server summary
        printTable(display,
				   configASESummaryPanel.getAttributes(ConfigASESummaryPanel.BS),
				   ConfigASESummaryPanel.BS);		
		
		// Monitor Server summary
        printTable(display,
				   configASESummaryPanel.getAttributes(ConfigASESummaryPanel.MS),
				   ConfigASESummaryPanel.MS);		

        // XP Server summary
        printTable(display,
                   configASESummaryPanel.getAttributes(ConfigASESummaryPanel.XP),
                   ConfigASESummaryPanel.XP);

		// Web services summary
        printTable(display,
				   configASESummaryPanel.getAttributes(ConfigASESummaryPanel.WS),
				   ConfigASESummaryPanel.WS);		

        // Text server summary
        printTable(display,
				   configASESummaryPanel.getAttributes(ConfigASESummaryPanel.TXT),
				   ConfigASESummaryPanel.TXT);		

        // EJB server summary
        printTable(display,
				   configASESummaryPanel.getAttributes(ConfigASESummaryPanel.EJB),
				   ConfigASESummaryPanel.EJB);		
	}

	private void printTable(TTYDisplay display, String[][] array, String title) {
        // A null array means the server is not selected, its panel is missing or the name is
        // unknown, so nothing is printed.
        if(array != null) {
           display.printLine(title);
           display.printLine();
           TTYTable table = new TTYTable();
           for (int i=0; i < array.length; i++) {
               // Each two-element {label, value} array becomes one table row.
               table.addRow(array[i]);
           }         
           table.setColSpacing(3);
           table.setColWeight(2,1);
           table.setIndent(3);
           display.printTable(table);
           display.printLine();
        }    
	}
	
    private ConfigASESummaryPanel getConfigASESummaryPanel() {
        // Assumes the panel bound to this console view is a ConfigASESummaryPanel; any other type
        // makes the cast throw ClassCastException.
        return (ConfigASESummaryPanel) getPanel();
    }
}
