/*
 * Response contract; Response writes each header straight to the stream as it is set, so
 * setContentType must come first and endHeader before the body.
 */
package com.jallaria.mobile.mobilegate.server;

import java.io.IOException;

public interface RDHttpResponse {
	public void setContentType(String contentType); 
	public RDOutputStream getOutputStream() throws IOException;
	public String getCharacterEncoding();
	public void setHeader(String name, String value);
	public void setContentLength(int length);
	public void endHeader() throws IOException;	
	public void setSession(RDHttpSession session);
}
