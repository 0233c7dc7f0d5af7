/*
 * Holds a request's id, client, parameters, response and writer, but process ignores them and
 * prints one fixed refusal message to the writer.
 */
package com.jallaria.mobile.mobilegate.server;

import java.io.PrintWriter;

public class WebIndex {
    
    String id = null;
    MpetClient client = null;
    Response response = null;
    PrintWriter out = null;
    Parameters request = null;
    
    public WebIndex(String id, MpetClient client, Parameters p, Response response, PrintWriter out){
        this.id = id;
        this.client = client;
        this.request = p;
        this.response = response;
        this.out = out;
    }
    
    public void process(){
        out.println("접근을 불허합니다. m2soft ReportDesigner");
    }
}
