/*
 * Turns SAX events from an options-text document into wrapped plain-text lines. Character data is
 * buffered and flushed by printCData on each start or end tag, and the innermost open element
 * decides how it is handled. Text in "indent" is wrapped at 72 columns with a three-space indent,
 * text in "value" is saved for later, and other text is wrapped at 78 columns. After the first
 * block, a blank line separates blocks. Closing "enum" prints the saved values as an aligned "name
 * - description" table, and getText returns the lines gathered so far.
 */
package com.installshield.wizard.commandline;

import java.util.Stack;
import java.util.Vector;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;

class OptionsTextParser extends HandlerBase {
	private final GenerateOptionsTemplate template;
	private Stack elements;
	private int type;
	private Vector strings;
	private Vector values;
	/**
	 * Holds character data since the last tag, because the parser may deliver one text run across
	 * several characters calls.
	 */
	private StringBuffer cdata;

	OptionsTextParser(GenerateOptionsTemplate opt) {
		template = opt;
		
		elements = new Stack();
		strings = new Vector();
		values = new Vector();
		
		cdata = new StringBuffer();
	}

	public void characters(char[] chars, int start, int length) {
		cdata.append(new String(chars, start, length));
	}

	public void endElement(String name) {
		printCData();
		
		if (name.equals("enum")) {
			strings.addElement("");
			
			int maxLength = 0;
			Vector names = new Vector();
			Vector descriptions = new Vector();
			int index;
			// Each value is split at its first colon into a name and a description, and maxLength
			// tracks the longest name so the dashes line up. Values without a colon get an empty
			// name.
			for (int j = 0; j < values.size(); ++j) {
				String o = values.elementAt(j).toString();
				index = o.indexOf(':');
				if (index != -1) {
					String n = o.substring(0, index);
					maxLength = Math.max(maxLength, n.length());
					names.addElement(n);
					descriptions.addElement(o.substring(index + 1));
				}
				else {
					names.addElement("");
					descriptions.addElement(o);
				}
			}

			// print with format: "... - ..."
			int charLimit = 71 - maxLength;
			// The description width is 71 minus the longest name. For example, maxLength 8 gives
			// 63, so a full first line is 3 + 8 + 3 + 63 = 77 characters.
			for (int k = 0; k < names.size(); ++k) {
				String str = descriptions.elementAt(k).toString();
				String[] s = template.breakupString(str, charLimit);
				
				for (int x = 0; x < s.length; ++x) {
					StringBuffer line = new StringBuffer();
					
					if (x == 0) {
						// add spacer
						for (int i = 0; i < 3; ++i)
							line.append(' ');
						
						// add name
						String valueName = names.elementAt(k).toString();
						line.append(valueName);
					
						// add padding
						for (int y = valueName.length(); y < maxLength; ++y) {
							line.append(' ');
						}
						
						// add dash
						line.append(" - ");
					}
					else {
						// add blank spacer
						for(int i = 0; i < maxLength + 3 + 3; ++i)
							line.append(' ');
					}
					
					line.append(s[x]);
					strings.addElement(line.toString());
				}
			}
			// Clearing the values lets the next enum start with an empty list.
			values.removeAllElements();
		}
		elements.pop();
	}

	String[] getText() {
		String[] s = new String[strings.size()];
		strings.copyInto(s);
		return s;
	}

	private void printCData() {
		if (cdata.length() > 0) {
			String str = cdata.toString();
			cdata.setLength(0);
			
			if (elements.peek().equals("indent")) {
				if (strings.size() > 0) {
					strings.addElement("");
				}
				String[] s = template.breakupString(str, 72);
				for (int j = 0; j < s.length; ++j) {
					StringBuffer line = new StringBuffer();
					// print indent
					for (int i = 0; i < 3; ++i)
						line.append(' ');
					line.append(s[j]);
					strings.addElement(line.toString());
				}
			}
			else if (! elements.peek().equals("value")) {
				if (strings.size() > 0) {
					strings.addElement("");
				}
				String[] s = template.breakupString(str, 78);
				for (int j = 0; j < s.length; ++j) {
					strings.addElement(s[j]);
				}
			}
			else {
				values.addElement(str);
			}		
		}
		cdata.setLength(0);
	}

	public void startElement(String name, AttributeList atts) {
		printCData();
		elements.push(name);
	}
}
