/*
 * Writes a raw HTTP/1.0 response head directly to the given stream in the order the methods are
 * called: setContentType or sendRedirect writes the status line, setHeader, setSession and
 * setContentLength each add a header line, and endHeader writes the blank line and flushes. Body
 * bytes go through an RDOutputStream that wraps the same stream. Write errors are printed and
 * swallowed rather than thrown.
 */
package com.jallaria.mobile.mobilegate.server;

import java.io.OutputStream;
import java.net.HttpURLConnection;

public class Response implements RDHttpResponse {
	OutputStream out = null;
	public Response(OutputStream out) {
		this.out = out;
	}

 	public RDOutputStream getOutputStream() {
		// Returns a new buffered wrapper on each call, so bytes left in one wrapper's buffer are
		// not seen by another; each must be flushed.
		return new RDOutputStream(out);
	}

  	void sendFirst(int response_code) {
   		try
        {
        	String firstline=null;
            if (response_code==HttpURLConnection.HTTP_OK) {
            	firstline = "HTTP/1.0 200 OK\r\n";
            } else if (response_code==HttpURLConnection.HTTP_MOVED_TEMP) {
            	firstline = "HTTP/1.0 302 FOUND\r\n";
            } else {
            	// Any code other than 302 is sent as 200 OK.
            	firstline = "HTTP/1.0 200 OK\r\n";
            }
        	out.write(firstline.getBytes());
        }
        catch(Exception e)
        {
        	System.out.println(e);
        }		
  	}
  	
  	public void setHeader(String name, String value) {
  		String str = name+": "+value+"\r\n";
  		try {
            out.write(str.getBytes());
        } catch(Exception e) {
        	System.out.println(e);
        }
  	}

  	public void setSession(RDHttpSession session) {
  		String id = session.getId();
  		// The cookie carries only the session id, with no path or expiry attributes.
  		setHeader("Set-Cookie", "session_id="+id);
  	}
  		
  	public void setDateHeader(String name, int date) {
  		setHeader(name, String.valueOf(date));
  	}
  	
  	public void setContentLength(int length) {
  		setHeader("Content-Length", String.valueOf(length));
  	}
  	
  	public void endHeader() {
  		try {
  			out.write("\r\n".getBytes());
            out.flush();
        } catch(Exception e) {
        	System.out.println(this.getClass().getName()+" flushHeader: "+e);
  		}    			
  	}
  	  		
  	public void setContentType(String type) {
   		try
        {
            sendFirst(HttpURLConnection.HTTP_OK);
            out.write(("Content-Type: "+type+"\r\n").getBytes());
            out.flush();
        }
        catch(Exception e)
        {
        	System.out.println(e);
        }
  	}
  	
  	public void sendRedirect(String location) {
  	  	try
        {
  	  		sendFirst(HttpURLConnection.HTTP_MOVED_TEMP);
            // The Location line ends with a blank line, so no further headers can follow a
            // redirect.
            out.write(("Location: "+location+"\r\n\r\n").getBytes());
            out.flush();
        }
        catch(Exception e)
        {
        	System.out.println(e);
        }    			
  	}

  	public String getCharacterEncoding() {
  	  	// A fixed value, independent of any content type set earlier.
  	  	return "euc-kr";
  	}  	 	
 	
}
