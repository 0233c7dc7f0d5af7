/*
 * Read-only view of an HTTP request: parameters, headers, body stream, method, remote address and
 * user agent, plus a session lookup that may create a session.
 */
package com.jallaria.mobile.mobilegate.server;

import java.io.IOException;
import java.io.InputStream;

public interface RDHttpRequest {
	public String getParameter(String name);
	public RDHttpSession getSession(boolean create);
	public String getContentType();
	public InputStream getInputStream() throws IOException;
    public String getHeader(String name);
    public String[] getParameterValues(String name);
    public String getMethod();
    public String getRemoteAddr();
	public String getUserAgent();
}
