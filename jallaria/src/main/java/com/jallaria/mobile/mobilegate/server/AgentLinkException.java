/*
 * Checked exception for failures in talking to the gate agent.
 */
package com.jallaria.mobile.mobilegate.server;

public class AgentLinkException extends Exception {
     public AgentLinkException(String msg) {
          super(msg);
     }
}
