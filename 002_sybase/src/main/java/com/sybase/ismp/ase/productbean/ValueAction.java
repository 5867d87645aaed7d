/*
 * Holds one registry value with its action code, type code and a reference count that callers
 * raise and lower. It is serializable so it can be stored.
 */
package com.sybase.ismp.ase.productbean;

import java.io.Serializable;

class ValueAction implements Serializable {
	
	static final long serialVersionUID = -5561343567315735845L;
	
	/** Construct object */ 
	ValueAction(String list_value, int vector_action, int type) {
		// Action code 4 keeps an empty value whatever list_value was passed.
		this.value = vector_action != 4 ? list_value
				: "";
		this.action = vector_action;
		this.type = type;

		// Every new entry starts with one reference. decCount has no lower bound, so the count can
		// go below zero.
		count = 1;
		W32RegistryState.debug("ValueAction created: " + this.toString());
	}

	final int getCount() {
		return count;
	}

	final String getValue() {
		return value;
	}

	final int getAction() {
		return action;
	}

	final int getType() {
		return type;
	}

	final void incCount() {
		count++;
	}

	final void decCount() {
		count--;
	}

	final void setCount(int count) {
		this.count = count;
	}

	/**
	 * Formats the entry as value:action:type:count, for example "x:<action>:<type>:2" for value
	 * "x" held twice.
	 */
	public final String toString() {
		StringBuffer sb1 = new StringBuffer();
		sb1.append(value).append(":");
		sb1.append(W32RegistryAction.actionToString(action)).append(":");
		sb1.append(W32RegistryAction.typeToString(type)).append(":");
		sb1.append(count);
		return sb1.toString();
	}

	private int action;

	private int type;

	private int count;

	private String value;
	
}
