package com.jallaria.mobile.menu;

import java.io.Serializable;

/**
 * The property name of a <%= key %> token in a CompositeString.
 */
public class CompositeKey implements Serializable {
	static final long serialVersionUID = 1L;

	String name = null;

	public CompositeKey(String name) {
		this.name = name;
	}

	/**
	 * Returns the raw name, which CompositeString uses as the property lookup key.
	 */
	public String toString() {
		return name;
	}
}
