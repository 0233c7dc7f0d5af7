package com.jallaria.mobile.mobilegate.server;

/**
 * putValue/getValue and setAttribute/getAttribute store values in the same place in
 * RDHttpSessionImpl.
 */
public interface RDHttpSession {
	public void putValue(String name, Object value);
	void setAttribute(String name, Object value);
	Object getAttribute(String name);
	public Object getValue(String name);
	public String getId();
	
}
