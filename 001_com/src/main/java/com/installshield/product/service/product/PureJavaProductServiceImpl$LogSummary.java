package com.installshield.product.service.product;

import com.installshield.util.LogListener;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The log summary is a log listener that provides back a summary of all errors,
 * warnings and messages that occurred for an operation.
 */
class LogSummary implements LogListener {
	private String description;
	/**
	 * Events are sorted into these three vectors by their type string.
	 */
	private Vector errors = new Vector();
	private Vector warnings = new Vector();
	private Vector messages = new Vector();

	public LogSummary(String description) {
		this.description = description;
	}

	/**
	 * @return int error count
	 */
	public int errorCount() {
		return errors.size();
	}

	/**
	 * @return Enumeration
	 */
	public Enumeration errors() {
		return errors.elements();
	}

	/**
	 * 
	 * @param source java.lang.Object
	 * @param type java.lang.String One of "err", "wrn", "msg1" or "msg2".
	 * @param message java.lang.Object
	 */
	public void eventLogged(java.lang.Object source, java.lang.String type, java.lang.Object message) {
		// type must not be null. A type other than "err", "wrn", "msg1" or "msg2" is dropped
		// without being counted.
		if (type.equals("err")) {
			errors.addElement(message);
		}
		else if (type.equals("wrn")) {
			warnings.addElement(message);
		}
		else if (type.equals("msg1") || type.equals("msg2")) {
			messages.addElement(message);
		}
	}

	/**
	 * @return java.lang.String
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return boolean
	 */
	public boolean hasErrors() {
		return (errors.size() > 0);
	}

	/**
	 * @return boolean
	 */
	public boolean hasMessages() {
		return (messages.size() > 0);
	}

	/**
	 * @return boolean
	 */
	public boolean hasWarnings() {
		return (warnings.size() > 0);
	}

	/**
	 * @return int message count
	 */
	public int messageCount() {
		return messages.size();
	}

	/**
	 * @return Enumeration
	 */
	public Enumeration messages() {
		return messages.elements();
	}

	/**
	 * @return int warning count
	 */
	public int warningCount() {
		return warnings.size();
	}

	/**
	 * @return Enumeration
	 */
	public Enumeration warnings() {
		return warnings.elements();
	}

}
