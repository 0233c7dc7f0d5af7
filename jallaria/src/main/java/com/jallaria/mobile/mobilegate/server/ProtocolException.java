/*
 * Checked exception whose toString returns only the given message, without the class name.
 */
package com.jallaria.mobile.mobilegate.server;

public class ProtocolException extends Exception {
	public ProtocolException(String message) {
		super(message); 
		this.message = message;
	}

	String message = null;
	public String toString() {
		return message;
	}
}
