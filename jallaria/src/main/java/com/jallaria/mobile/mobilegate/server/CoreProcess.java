/*
 * Lifecycle contract with an init step and a destroy step.
 */
package com.jallaria.mobile.mobilegate.server;

public interface CoreProcess {

	public void init();

	public void destroy();
  
}
