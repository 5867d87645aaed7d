/*
 * Console view of the license step. It asks CountryList for the locations under the panel's base
 * URL and prints them as a numbered two-column table. It then reads a number, prints the chosen
 * license file page by page, and loops on a yes/no agreement prompt. buildTable produces rows as
 * Vectors, and createTable pads or truncates the cells so that each line fits 79 columns.
 * Localized texts come from a static bundle loaded at the start of consoleInteraction, which the
 * private text getters read.
 */
package com.sybase.sis.wizardbean.licensepanel;

import com.installshield.util.HtmlToTextConverter;
import com.installshield.util.TTYDisplay;
import com.installshield.util.TTYPrompt;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;

import java.io.PrintWriter;
import java.net.URL;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

public class SybaseLicensePanelConsoleImpl extends
		DefaultConsoleWizardPanelImpl {

	/**
	 * Separate from the panel's bundle, although both load the same base name; the private getters
	 * below read it.
	 */
	private static ResourceBundle RB;

	private SybaseLicensePanel getSybaseLicensePanel() {
		return (SybaseLicensePanel) getPanel();
	}

	protected void consoleInteraction(TTYDisplay ttyDisplay) {
		super.consoleInteraction(ttyDisplay);
		try {
			// If loading fails the error is only printed, and RB keeps its previous value, which
			// may still be null.
			RB = ResourceBundle.getBundle("com/sybase/sis/lang/SybaseLicensePanel");
		}
		catch (Exception e) {
			System.err.println(e);
		}
		SybaseLicensePanel panel = (SybaseLicensePanel) getPanel();

		// The base URL chooses which location list CountryList reads and which license files are
		// offered.
		String baseNeurl = panel.getBaseURL();
		logEvent(this, "dbg", "Using license files set: " + baseNeurl);

		CountryList countryList = new CountryList();

		// create a list of locations.
		Country[] countries = countryList.getCountryList(0, baseNeurl);

		// build the columns and rows.
		Vector table = buildTable(countries);

		// print the list
		displayTable(table);

		// prompt!
		int selection = ttyDisplay.promptInt(getLicensePromptText()+ "(1-" + countries.length + ")", 1, 1, countries.length);
		try {
			// promptInt bounds the reply to 1..countries.length with a default of 1, so selection
			// - 1 is a valid index.
			URL licenseFileUrl = countries[selection - 1].getLicenseFileUrl();
			// A null URL prints the error texts but still reaches getLicenseFileText(null); the
			// exception it throws is caught below and logged at debug level, so no license page is
			// shown.
			if (licenseFileUrl == null) {
				System.out.println("");
				System.out.println(SybaseLicensePanel.getFileLoadErrorText()+ " " + countries[selection - 1].getDisplayName());
				System.out.println("");
				System.out.println(getConsoleLoadErrorText());
				System.out.println("");
			}
			ttyDisplay.printPage(panel.getLicenseFileText(licenseFileUrl));
		}
		catch (Exception e) {
			logEvent(this, "dbg", e);
		}

		// Display the Yes/No
		TTYPrompt question = new TTYPrompt();
		// The approval text is HTML for the Swing view, so it is converted to plain text for the
		// terminal.
		question.setText(new HtmlToTextConverter().convertText(panel.getLicenseApprovalText()) + getYesNoOptionText());
		question.setOptions(new String[] { getYesShortText(), getNoShortText() });
		// Defaulting to No means an empty reply is never taken as agreement.
		question.setDefaultValue(getNoShortText());
		question.setIgnoreCase(true);
		// Display the Yes/No
		TTYPrompt question2 = new TTYPrompt();
		question2.setText(getLicenseAssureText());
		question2.setOptions(new String[] { getYesShortText(), getNoShortText() });
		question2.setDefaultValue(getNoShortText());
		question2.setIgnoreCase(true);

		// Yes ends the loop. No leads to the confirmation: Yes there exits the process with status
		// 1, as a cancel does, and No repeats the question. Any other reply prints the system error
		// and exits with 0.
		boolean retry = true;
		while (retry == true) {
			String response = ttyDisplay.prompt(question);
			if (response.equalsIgnoreCase(getYesShortText())) {
				retry = false;
			}
			else {
				if (response.equalsIgnoreCase(getNoShortText())) {
					response = ttyDisplay.prompt(question2);
					if (response.equalsIgnoreCase(getYesShortText())) {
						System.exit(1);
					}
					else {
						if (response.equalsIgnoreCase(getNoShortText())) {
							// ask again
							;
						}
						else {
							System.err.println(getConsoleSystemErrorText());
							System.exit(0);
						}
					}
				}
				else {
					System.err.println(getConsoleSystemErrorText());
					System.exit(0);
				}
			}

		}
	}

	/**
	 * Pairs consecutive entries into rows by advancing i a second time inside the loop. For
	 * example, 5 entries give the rows [1,2], [3,4] and [5]. Indexes below 10 (labels 1 to 10) get
	 * two spaces after ")", later ones get one.
	 */
	public Vector buildTable(Country[] countries) {
		// table is a Vectors of Vectors
		Vector table = new Vector();
		for (int i = 0; i < countries.length; i++) {
			Vector currentRow = new Vector();
			if (i / 10 == 0) {
				currentRow.addElement((i + 1) + ")  " + countries[i]);
			}
			else {
				currentRow.addElement((i + 1) + ") " + countries[i]);
			}
			i++;
			// The range check leaves an odd final row with a single cell; createTable fills the
			// missing cell with a space.
			if (i / 10 == 0 && i < countries.length) {
				currentRow.addElement((i + 1) + ")  " + countries[i]);
			}
			else {
				if (i < countries.length) {
					currentRow.addElement((i + 1) + ") " + countries[i]);
				}
			}

			table.addElement(currentRow);
		}
		return table;
	}

	public void displayTable(Vector table) {
		// The autoflushing writer wraps System.out, and the explicit flush is still needed because
		// print does not trigger autoflush.
		PrintWriter pw = new PrintWriter(System.out, true);
		pw.print(createTable(table));
		pw.flush();
	}

	private String createTable(Vector table) {
		// The whole table, including two padding spaces per cell, is shrunk to at most this many
		// columns.
		int largestWidth = 79;
		String newTable = new String();

		// figure the size required to hold all the cells
		int rows = table.size();
		int columns = 0;
		Enumeration elements = table.elements();

		// columns becomes the widest row's size, which is 2 for buildTable output and 1 when there
		// is a single entry.
		while (elements.hasMoreElements()) {
			Vector list = (Vector) elements.nextElement();
			if (list.size() > columns) {
				columns = list.size();
			}
		}

		String[][] sizedTable = new String[rows][columns];

		int[] columnWidths = new int[columns];

		// pre-set the column widths.
		for (int i = 0; i < columnWidths.length; i++) {
			columnWidths[i] = 0;
		}

		// copy the vectors into an array and record the largest length or
		// contents
		int row = 0;
		elements = table.elements();
		while (elements.hasMoreElements()) {
			Vector currentRow = (Vector) elements.nextElement();
			Enumeration currentElements = currentRow.elements();
			for (int i = 0; i < columns; i++) {
				String cellText = "";
				if (currentElements.hasMoreElements()) {
					cellText = (String) currentElements.nextElement();
				}
				// Missing or empty cells become one space so that every cell has a measurable
				// width.
				if (cellText == null || cellText.equals("")) {
					cellText = " ";
				}
				sizedTable[row][i] = cellText;
				// Widths are measured in bytes of the platform default charset, so a multibyte
				// character counts as more than one column.
				if (byteLength(cellText) > columnWidths[i]) {
					columnWidths[i] = byteLength(cellText);
				}
			}
			row++;
		}

		// Shrink it down as much as we can
		int totalWidth = 0;
		for (int i = 0; i < columnWidths.length; i++) {
			int tmpWidth = columnWidths[i];
			// The +2 accounts for the space added on each side of a cell when the output is built.
			totalWidth = totalWidth + tmpWidth + 2;
		}

		// Takes one unit from the currently widest column at a time. Example: widths 45 and 40
		// give a total of 89; five steps bring both to 40, then ties alternate, ending at 37 and
		// 38 for a total of 79.
		while (totalWidth > largestWidth) {
			int largestColumn = arrayLargest(columnWidths);
			columnWidths[largestColumn]--;
			totalWidth--;
		}

		// run back through it and build the output
		for (int i = 0; i < sizedTable.length; i++) {
			for (int j = 0; j < sizedTable[0].length; j++) {
				int width = columnWidths[j];
				String cellText = sizedTable[i][j];
				int cellTextLength = byteLength(cellText);

				if (cellTextLength > width) {
					// Truncation counts characters while the width is in bytes, and Math.min
					// guards against a byte width that exceeds the character length.
					cellText = cellText.substring(0, Math.min(width, cellText.length()));
				}
				if (cellTextLength < width) {
					for (int k = cellTextLength; k < width; k++) {
						cellText = cellText + " ";
					}
				}
				cellText = " " + cellText + " ";
				newTable = newTable + cellText;
			}
			newTable = newTable + System.getProperty("line.separator");
		}
		return newTable;
	}

	private int byteLength(String text) {
		return text.getBytes().length;
	}

	private int arrayLargest(int[] columnWidths) {
		int largestColumn = 0;
		for (int index = 0; index < columnWidths.length; index++) {
			// The <= comparison keeps the earliest index on ties, so equal columns shrink left to
			// right.
			largestColumn = (columnWidths[index] <= columnWidths[largestColumn]) ? largestColumn : index;
		}
		return largestColumn;
	}

	/**************************************************************************************
	 * 
	 * 
	 * Methods for getting translated strings
	 * 
	 * 
	 **************************************************************************************/

	private String getLicensePromptText() {
		return RB.getString("license_prompt");
	}

	private static String getNoLiceseFileText() {
		return RB.getString("no_license_file");
	}

	private String getYesNoOptionText(){
		return RB.getString("yes_no_option");
	}

	private String getNoShortText(){
		return RB.getString("no_short");
	}
	
	private String getYesShortText(){
		return RB.getString("yes_short");
	}

	private String getAgreeLicenseMissingText(){
		return RB.getString("agree_license_missing");
	}
	
	private String getLicenseAssureText(){
		return RB.getString("license_assure");
	}
	
	private String getConsoleLoadErrorText(){
		return RB.getString("console_load_error");
	}
	
	private String getConsoleSystemErrorText(){
		return RB.getString("console_system_error");
	}
}
