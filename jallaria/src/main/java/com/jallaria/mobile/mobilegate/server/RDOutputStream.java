/*
 * Buffered byte stream with print and println helpers for strings, numbers and characters; strings
 * become bytes through the platform default charset, and println ends lines with a single \n.
 * Output sits in the buffer until flush or close.
 */
package com.jallaria.mobile.mobilegate.server;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class RDOutputStream extends BufferedOutputStream {
 	public RDOutputStream(OutputStream out) {
 		super(out);
	}
 	
 	public void print(String str) throws IOException {
 		print(str.getBytes());
	}

 	public void print(byte [] bytes) throws IOException {
 		super.write(bytes);
	}
 	
 	public void print(int a) throws IOException {
 		// Prints the decimal digits, unlike BufferedOutputStream.write(int), which writes a single
 		// byte.
 		print(String.valueOf(a));
	}	

 	public void print(char c) throws IOException {
 		// Resolves to write(char), which prints the character as a string rather than writing one
 		// raw byte.
 		this.write(c);
	}
 	
 	public void println(String str) throws IOException {
 		print(str.getBytes());
 		print("\n".getBytes());
	}

 	public void println(Exception e) throws IOException {
 		println(e.toString());
	}
 	
 	public void println(StringBuffer buf) throws IOException {
 		println(buf.toString());
	}
 	
 	public void println(int a) throws IOException {
 		println(String.valueOf(a));
	}
 	
 	public void write(String str) throws IOException {
 		print(str);
	}

 	public void write(byte [] bytes) throws IOException {
 		print(bytes);
	}

 	public void write(char c) throws IOException {
 		print(String.valueOf(c));
	}
 	
}
