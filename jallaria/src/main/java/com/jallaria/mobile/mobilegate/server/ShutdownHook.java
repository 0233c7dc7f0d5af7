/*
 * Thread registered with the JVM that removes and destroys all guide processes of its server at
 * shutdown.
 */
package com.jallaria.mobile.mobilegate.server;

public class ShutdownHook extends Thread {
	Server server=null;
	
	public ShutdownHook(Server server) {
		this.server = server;
	}
  public void run() {
    System.out.println("shutdown hook processing");
    server.removeAllGuideProcess();
  }
}
