/*
 * In-memory session holding an id, a creation time and one Hashtable of values; the value and
 * attribute methods are aliases over that table. Its constructor is package-private, so only code
 * in this package creates sessions.
 */
package com.jallaria.mobile.mobilegate.server;

import java.util.Enumeration;
import java.util.Hashtable;

public class RDHttpSessionImpl implements RDHttpSession {
	String sid = null;
	long creationTime = 0;
	/**
	 * Hashtable rejects null keys and values, so storing null throws NullPointerException.
	 */
	Hashtable values = new Hashtable();
	
	RDHttpSessionImpl(String sid, long creationTime) {
		this.sid = sid;
		this.creationTime = creationTime;	
	}
	public String getId() {
		return sid;
	}

	public long getCreationTime() {
		return creationTime;
	}

	public Enumeration getAttributeNames()
	{
		return values.keys();
	}
	
	public Object getValue(String name) {
		return values.get(name);    	
	}
	
	public Object getAttribute(String name) {
		return getValue(name);    	
	}
	
	public void putValue(String name, Object obj) {
		setAttribute(name, obj);
	}	
		
	public void setAttribute(String name, Object obj)	{
		values.put(name, obj);    	
	}
	
}
