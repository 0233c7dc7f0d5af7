/*
 * Serves one accepted socket connection on its own thread, choosing a path from the first byte
 * read. A leading 'X' switches to a binary protocol over DataInputStream and DataOutputStream:
 * "XM" hands the socket to a registered MpetClient and leaves it open, and "XYP" checks a password
 * with Server.getPassword and passes an uploaded byte array to Server.saveTreeToSer. Any other
 * first byte is read as an HTTP request: the header is buffered up to the blank line, appended to
 * head.log, and parsed into a Parameters object, and a POST body is buffered separately. The
 * request path then picks a page class (Index or DogShopMenuJsp) that writes the reply to the
 * socket stream, and the finally block closes the stream and socket unless the agent path took
 * them over.
 */
package com.jallaria.mobile.mobilegate.server;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import javax.sql.DataSource;

public class WebHandler extends Thread{
    /**
     * Static, so one switch covers every handler thread; when true, progress traces go to standard
     * output.
     */
    public static boolean debug = false;
    
    /**
     * Closed in the finally block of run unless the agent branch hands it to an MpetClient.
     */
    Socket soc = null;
    DataSource dataSource = null;
    Server server = null;
    
    /**
     * Only stores references; all reading and writing happens in run on the new thread.
     */
    public WebHandler(Server server, Socket soc, DataSource dataSource){
        this.server = server;
        this.soc = soc; 
        this.dataSource = dataSource;
    }
    
    public void run(){
        // Stays true on every path except agent registration, where the MpetClient keeps using the
        // socket after run returns.
        boolean isSocketClose = true;
        OutputStream out = null;
        try{
            String ip = soc.getInetAddress().getHostAddress();
            if( debug ) System.out.println("client ip : "+ip);
            
            InputStream in = soc.getInputStream();
            out = soc.getOutputStream();
            
            boolean isPost = false;
    
            // This byte is consumed here, so it is written back into hbaos later to keep the
            // request line whole.
            int inputByte = in.read();
            /**
             * G,g로 시작하면 get
             * P,p로 시작하면 post
             * X로 시작하면
             *   M이면 게이트 에이전트 등록
             *   YP이면 메뉴 트리 업로드
             * 그 외에는 get으로 처리
             */
            
            if( inputByte == 'G' || inputByte == 'g' ){
                isPost = false;
            }else if( inputByte == 'P' || inputByte == 'p' ){
                // A POST body is read after the header, using Content-Length when it is present.
                isPost = true;
            }else if( inputByte == 'X'  ){
                // Any second byte other than 'M', or 'Y' followed by 'P', reads nothing more and
                // reaches the return below; finally then closes the socket.
                try{
                    int b = in.read();
                    if( b == 'M' ){     // 게이트 에이전트
                        // Set before registering so that the finally block leaves the socket open
                        // for the new client.
                        isSocketClose = false;
                        System.out.println("gateagent in");
                        DataInputStream dis = new DataInputStream(in);
                        DataOutputStream dos = new DataOutputStream(out);
                        
                        // readUTF expects a two-byte length followed by modified UTF-8, so the
                        // agent must send its id and then its password in that form.
                        String id = dis.readUTF();
                        String password = dis.readUTF();
                        
                        System.out.println("gateagent id : "+id);
                        
                        // The socket and both wrapped streams now belong to this MpetClient under
                        // the given id.
                        Server.putMpetClient(id,new MpetClient(id, password, soc, dis, dos));
                        
                    }else if( b == 'Y' && in.read() == 'P' ){     // menu tree Upload
                        System.out.println("menu tree upload process");
                        DataInputStream dis = new DataInputStream(in);
                        DataOutputStream dos = new DataOutputStream(out);
                        
                        String id = dis.readUTF();
                        String pass = dis.readUTF();
                        // A mismatch throws, and the catch below closes the connection without
                        // sending any reply.
                        if( !pass.equals(Server.getPassword(id)) ) throw new Exception("menu tree upload refused for id : "+id);
                        // An empty UTF string acknowledges the password; the client is expected to
                        // wait for it before sending the size.
                        dos.writeUTF("");
                        dos.flush();
                        
                        // A negative size makes the array allocation throw, and readFully blocks
                        // until all size bytes arrive or throws EOFException; both land in the
                        // catch below.
                        int size = dis.readInt();
                        byte[] treeData = new byte[size];
                        dis.readFully(treeData);
                        
                        Server.saveTreeToSer(treeData);
                        
                        
                        // A second empty string confirms the save.
                        dos.writeUTF("");
                        dos.flush();
                    }
                }catch(Exception e){
                    System.out.println(e);
                    if (out != null) {
                        try {
                            out.flush();
                            out.close();
                            if( debug ) System.out.println("out flushed");
                        } catch (Exception e1) {
                            System.out.println("WebHandler out.close : "+e1);
                        }
                    }
                    if( soc != null ){
                        try{
                            soc.close();
                        }catch (Exception e1){
                            System.out.println("WebHandler soc.close : "+e1);
                        }
                    }
                }
                // Reached after both success and failure of either X branch; the return skips HTTP
                // parsing, but the finally block still runs.
                if( debug ) System.out.println("gateagent register ok");
                return;
            }
            
            // Stays true until the blank line ending the header; until then every byte goes to
            // hbaos.
            boolean inHeader = true;
            // 이곳은 헤드 영역을 hbaos로 데이터를 빼고 body를 baos로 빼낸다.
            
            
            ByteArrayOutputStream hbaos = new ByteArrayOutputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            
            
            hbaos.write(inputByte);
            int readInt = -1;
            
            String hidden = null;
            String queryString = null;
            
            Parameters p = null;
            p = new Parameters();
            p.setRemoteAddr(ip);
            
            
            if( isPost == false ){
                p.setMethod("GET");
            }else{
                p.setMethod("POST");
            }
            
            String fileName = null;
            String httpHost = null;
            String userAgent = null;
            String contentTypeString = null;
            String contentLenString = null;
            String contentType = null;
            String referer = "";
            // Becomes 1 after a '\n' and stays 1 across '\r'; a second '\n' in that state ends the
            // header. For "Host: x\r\n\r\n", the first '\n' sets 1, '\r' keeps it, and the next
            // '\n' ends the header; a bare "\n\n" works too.
            int newlineCount = 0;
            // Reads one byte at a time and leaves at the break once the header, and for POST the
            // body, are read; if the stream ends first, fileName stays null.
            while ( ( readInt = in.read() ) != -1 ){
                if( inHeader ){
                    hbaos.write(readInt);
                    if( ( readInt == '\n' ) ){
                        if( newlineCount == 1){
                            inHeader = false;
                            
                            hbaos.flush();
                            hbaos.close();
                            // Decoded with the platform default charset.
                            String header = new String(hbaos.toByteArray());
                            try{
                                // Each raw header is appended to head.log in the working directory
                                // with a separator, the client ip and a timestamp; a write failure
                                // is only printed.
                                FileWriter hw = new FileWriter("head.log",true);
                                hw.write("------------------------------\r\n");
                                hw.write("ip: "+ip+"\r\n");
                                long now = System.currentTimeMillis();
                                String date = new SimpleDateFormat("yyyy.MM.dd-HH:mm:ss").format(new Date(now));
                                hw.write(date+"\r\n");
                                hw.write(header);
                                hw.write("\r\n");
                                hw.flush();
                                hw.close();
                            }catch(Exception e){
                                System.out.println(e);
                            }
                            
                            BufferedReader br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(hbaos.toByteArray())));
                            // 요청 라인: METHOD URI VERSION
                            String line = br.readLine();
                            // For "GET /a?x=1 HTTP/1.1", the first space is at 3 and the last at
                            // 10, so uri is "/a?x=1". With one space ("GET /a") both indexes
                            // match, so the uri runs to the line end; with no space both are -1
                            // and the whole line becomes the uri.
                            int uriEnd = line.lastIndexOf(" ");
                            if( uriEnd <= line.indexOf(" ") ) uriEnd = line.length();
                            String uri = line.substring(line.indexOf(" ")+1, uriEnd);
                            // Only the first '?' splits the path from the query string.
                            int qIndex = uri.indexOf("?");
                            if( qIndex == -1 ){
                                fileName = uri;
                                queryString = null;
                            }else{
                                fileName = uri.substring(0,qIndex);
                                queryString = uri.substring(qIndex+1);
                            }
                            if( debug ) System.out.println("query string : "+queryString);
                            
                            if( queryString != null ){
                                // Tokens without '=' are dropped, and empty tokens are skipped by
                                // StringTokenizer. Keys stay encoded; values go through
                                // URLDecoder, so "a=x%20y+z" stores "x y z". A value that fails to
                                // decode is stored as an empty string.
                                StringTokenizer qtok = new StringTokenizer(queryString,"&");
                                while( qtok.hasMoreTokens() ){
                                    String t = qtok.nextToken();
                                    int index = t.indexOf("=");
                                    if( index != -1 ){
                                        String key = t.substring(0,index);
                                        String value = t.substring(index+1);
                                        String decoded = "";
                                        try{
                                            decoded = URLDecoder.decode(value);
                                        }catch(Exception e){
                                            System.out.println(value+": "+e);
                                        }
                                        p.put(key, decoded);
                                    }
                                }
                            }
                            
                            String headerLine;
                            // Header names are matched case-insensitively, and the value is cut
                            // from the original line after the name's length, so "Content-Length:
                            // 42" gives " 42", trimmed to "42".
                            while( ( headerLine = br.readLine() ) != null ){
                                if( debug ) System.out.println(headerLine);
                                if( headerLine.equals("") ) break;
                                
                                String lower = headerLine.toLowerCase();
                                if( lower.startsWith("user-agent:") ){
                                    userAgent = headerLine.substring(11).trim();
                                }else if( lower.startsWith("host:") ){
                                    httpHost = headerLine.substring(5).trim();
                                }else if( lower.startsWith("cookie:") ){
                                    p.setCookieHeader(headerLine.substring(7).trim());
                                }else if( lower.startsWith("content-length:") ){
                                    contentLenString = headerLine.substring(15).trim();
                                }else if( lower.startsWith("referer:") ){
                                    referer = headerLine.substring(8).trim();
                                }else if( lower.startsWith("content-type:") ){
                                    contentTypeString = headerLine.substring(13).trim();
                                }
                                
                                // Every line containing a colon is also stored in Parameters,
                                // including the ones picked out above.
                                int colon = headerLine.indexOf(":");
                                if( colon != -1 ){
                                    p.setHeader(headerLine.substring(0,colon).trim(), headerLine.substring(colon+1).trim());
                                }
                            }
                            if( userAgent == null ) userAgent = "";
                            br.close();
                            
                            if( isPost ){
                                try{
                                    // Reads exactly contentLength bytes, or fewer if the stream
                                    // ends. With no Content-Length header, parseInt gets null and
                                    // throws, and the catch reads until the client closes its
                                    // side.
                                    int contentLength = Integer.parseInt(contentLenString);
                                    for( int i = 0; i < contentLength; i++ ){
                                        int b = in.read();
                                        if( b == -1 ) break;
                                        baos.write(b);
                                    }
                                }catch(Exception e){
                                    // Content-Length가 없으면 스트림 끝까지 읽는다.
                                    System.out.println("Post: Content-Length not found.");
                                    int r = -1;
                                    while( ( r = in.read() ) != -1 ){
                                        baos.write(r);
                                    }
                                }
                            }
                            // Leaves the read loop; bytes after the body are left in the socket
                            // stream.
                            break;
                        }
                        // A '\n' that does not end the header only arms the check for the next
                        // one.
                        newlineCount = 1;
                    }else if( readInt == '\r'){
                        // 이 경우 위의 조건과 만나게 되면 ok 
                    }else{
                        // Any other byte means the current line has content, so the blank-line
                        // check starts over.
                        newlineCount = 0;
                    }
                        
                    continue;
                }
            }
            if( debug ) System.out.println("http in end");
            
            if( debug ) System.out.println("INFO: "+fileName+" "+queryString+" "+userAgent);
            PhoneInfo info = null;
            try{
                // Built from the parsed parameters; a failure is only printed and the request goes
                // on with info null.
                info = new PhoneInfo(p);
                
                // KTF 단말은 두 바이트를 더 읽는다
                if( info.isKTF() ){
                    FileWriter w = new FileWriter("head.log",true);
                    w.write("KTF try read two bytes\r\n");
                    // For the device type PhoneInfo flags here, two more bytes are taken from the
                    // socket and discarded; each read blocks until a byte arrives or the stream
                    // ends.
                    int a = in.read();
                    int b = in.read();
                    w.write("KTF two bytes read ok\r\n");
                    w.flush();
                    w.close();
                }
            }catch (Exception e){
                System.out.println("WebHandler PhoneInfo "+e+" "+userAgent);
            }
            
            if( baos != null){
                baos.flush();
                baos.close();
            }

            if( httpHost == null ) httpHost = "";
            
            // web.log 기록 (cmd.exe, root.exe 요청 제외)
            if( debug ) System.out.println("web virus check");
            // Paths ending in cmd.exe or root.exe, and requests with no parsed path, are kept out
            // of web.log.
            if (fileName == null || fileName.endsWith("cmd.exe") || fileName.endsWith("root.exe")) {
                
            } else {
                // Only requests whose Host header contains one of the two name fragments, and does
                // not start with "curl", are written to web.log.
                if ((httpHost.indexOf("samplehost") != -1 ||
                    httpHost.indexOf("demohost") != -1) && !httpHost.startsWith("curl") && !httpHost.equals("") ) {
                    String date;
                    // The static formatter is shared by all handler threads, and SimpleDateFormat
                    // is not thread-safe, so each use locks on it.
                    synchronized (format) { date = format.format(new Date()); }
                    
                    if (userAgent == null)
                        userAgent = "";
                    
                    // Keeps the user agent from the "MSIE" token onward, which shortens the logged
                    // field.
                    if (userAgent.indexOf("MSIE") != -1)
                        userAgent = userAgent.substring(userAgent.indexOf("MSIE"));
                    
                    // For this page, the log records the command and id parameters in place of the
                    // query string.
                    if (fileName.endsWith("mcafe.jsp"))  //명령가장하여 로그자료에 쌓이지 않게 하기
                        queryString = p.getParameter("command") + " " + p.getParameter("id");
                    
                    // Space-separated fields; a null query string appears as the text "null".
                    String logstr = date + " " + httpHost + " " + fileName + " " + queryString + " " + ip + " " + referer + " " + userAgent + "\r\n";
                    
                    try {
                        FileWriter fw2 = new FileWriter("web.log", true);
                        fw2.write(logstr);
                        fw2.flush();
                        fw2.close();
                    } catch(Exception e) {
                        System.out.println(e);
                    }
                } // end if http host
            } // end if virus cmd.exe
            if( debug ) System.out.println(httpHost + " " + fileName);
            
            // Covers a stream that ended before the header was complete.
            if( fileName == null){
                fileName = "/";
            }
            
            if( fileName.startsWith("/hidden/") ){
                // For "/hidden/a=1&b=2/page", the slash after offset 8 ends the segment, so hidden
                // is "a=1&b=2" and fileName is "/page". With no later slash, fileName becomes "",
                // which falls to the final Index branch.
                int index = fileName.indexOf("/",8);
                if( index == -1 ) index = fileName.length();
                hidden = fileName.substring(8,index);
                
                fileName = fileName.substring(index);
                
                if( hidden != null )
                        hidden = URLDecoder.decode(hidden);
                
                // The whole segment is decoded before splitting, so an encoded '&' or '=' also
                // acts as a separator.
                StringTokenizer tok = new StringTokenizer(hidden,"&");
                while( tok.hasMoreElements() ){
                    String t = tok.nextToken();
                    int index1 = t.indexOf("=");
                    if( index1 != -1 ){
                        p.put(t.substring(0,index1),t.substring(index1+1));
                    }
                }
            }else if( fileName.startsWith("/servlet/HiddenServlet/")){
                // 23 is the length of "/servlet/HiddenServlet/"; everything after it is decoded
                // once and split into key=value pairs.
                hidden = fileName.substring(23);
                if( debug ) System.out.println("hidden : "+hidden);
                if( hidden != null ){
                    hidden = URLDecoder.decode(hidden);
                }
                StringTokenizer tok = new StringTokenizer(hidden,"&");
                while( tok.hasMoreElements() ){
                    String t = tok.nextToken();
                    int index = t.indexOf("=");
                    if( index != -1 ){
                        String key = t.substring(0,index);
                        String value = t.substring(index+1);
                        if( debug ) System.out.println("hidden put: "+key+"="+value);
                        p.put(key, value);
                    }
                }
                // The path used for dispatch below comes from the url parameter rather than the
                // request line.
                fileName = p.getParameter("url");
            }
            
            // "/" and every path starting with "/rd" go to Index, so the rdagent.jsp branch is
            // reached only by paths that do not start with "/rd". Errors are printed here and the
            // connection is still closed.
            if( fileName.equals("/") || fileName.startsWith("/rd") ){
                try{
                    new Index(server, dataSource, p,httpHost,userAgent,out).process();
                }catch (Exception e){
                    e.printStackTrace();
                    System.out.println("WebHandler Index.java:"+e);
                }
            }else if(fileName.equals("/dogshop/menu.jsp")){
                System.out.println("dogshop menu sample");
                if( isPost ){
                    if( isPost == true ){
                        // The content type selects the body handling: multipart and octet-stream
                        // bodies are passed as raw bytes, and form-encoded or any other type is
                        // URL-decoded.
                        contentType = p.getContentType().toLowerCase();
                        if( contentType.startsWith("multipart/form-data") ){
                            p.setBodyData(baos.toByteArray());
                        }else if( contentType.startsWith("application/octet-stream") ){
                            p.setBodyData(baos.toByteArray());
                        }else if( contentType.startsWith("application/x-www-form-urlencoded") ){
                            p.setBodyDataWithUrlDecoder(baos.toByteArray());
                        }else{
                            System.out.println("POST method content type is "+contentType);
                            p.setBodyDataWithUrlDecoder(baos.toByteArray());
                        }
                    }
                }
                System.out.println("dogshop menu bodydata set");
                // Writes its reply straight to the socket stream, which is closed in finally.
                DogShopMenuJsp menu = new DogShopMenuJsp(p,httpHost,userAgent,out);
                System.out.println("dogshop menu creation");
                menu.process();
                System.out.println("dogshop menu process ok");
            }else if( fileName.endsWith("rdagent.jsp") ){
                // Only the body is stored; nothing is written back before the connection closes.
                if( isPost == true ){
                    p.setBodyDataWithUrlDecoder(baos.toByteArray());
                }
            }else{
                // Every other path, including the "" left by a hidden segment with no trailing
                // page, is served by Index.
                new Index(server, dataSource, p,httpHost,userAgent,out).process();
            }

        }catch (Exception e) {
            // Any uncaught failure is printed, and the finally block still closes the connection.
            System.out.println("WebHandler: "+e);
            e.printStackTrace();
        } finally {
            // Closing a socket's output stream also closes the socket, so soc.close afterwards
            // only covers the case where out was never obtained.
            if( isSocketClose ){
                
                if (out != null) {
                    try {
                        out.flush();
                        out.close();
                        if( debug ) System.out.println("out flushed");
                    } catch (Exception e) {
                        System.out.println("WebHandler out.close : "+e);
                    }
                }
                if( soc != null ){
                    try{
                        soc.close();
                    }catch (Exception e){
                        System.out.println("WebHandler soc.close : "+e);
                    }
                }
            }
        }
    }
    /**
     * Formats the timestamps in web.log and is shared by all threads, which lock on it before use.
     */
    static SimpleDateFormat format = null;
    
    static{
        format = new SimpleDateFormat("yyyyMMdd-HHmmss");
    }
    
    
}
