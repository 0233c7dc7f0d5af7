/*
 * Holds a device's id, password, IP, date string and timestamp, all set once in the constructor.
 * Only getters are public, and toString gives "id&ip".
 */
package com.jallaria.mobile.mobilegate.server;

import java.io.Serializable;

/**
 * 단말의 IP를 담고 있는 객체.
 */
public final class Peer implements Serializable {
	public Peer(String id, String password, String ip, String date, long timestamp) {
		this.id = id;
		this.password = password;
		this.ip = ip;
		this.date = date;
		this.timestamp =timestamp;
	}
	String id = null;
	String password = null;
	String ip = null;
	String date = null;
	long timestamp= 0;
	public String getID() { return id; }
	public String getPassword() { return password; }
	public String getIP() { return ip; }
	public String getDate() { return date; }
	public long getTimestamp() { return timestamp; }
	public String toString() { return id+"&"+ip; }
}
