/*
 * Sends one SMS to a gateway over a new TCP socket on each call. It first logs in by writing an
 * 'X','S' marker, the ID and the password. It then writes a message count and, for each message, a
 * request code, sender, recipient and text, plus carrier and URL for a UrlSMS. Each batch of
 * writes is followed by reading an int code and a string reply. Host and port come from system
 * properties.
 */
package com.jallaria.mobile.smsasp;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.Serializable;
import java.net.Socket;

/**
 * SMS 게이트웨이 접속 정보
 */
public class SMSAgent implements Serializable {
    String aspID = null;
    String aspPassword = null;

    /**
     * Read once for each instance when it is built, so changing the property later does not affect
     * existing agents.
     */
    String host = System.getProperty("sms.gateway.host", "www.smsgateway.example");
    /**
     * Integer.getInteger falls back to 80 when the property is absent or not a valid integer.
     */
    int port = Integer.getInteger("sms.gateway.port", 80);

    boolean debug = false;

    public SMSAgent(String aspID, String aspPassword) {
        this.aspID = aspID;
        this.aspPassword = aspPassword;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getAspID() {
        return aspID;
    }

    public String getAspPassword() {
        return aspPassword;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public void send(SMS sms) throws SMSException {
        String from = sms.getFrom();
        String to = sms.getTo();
        String msg = sms.getMessage();

        Socket sock = null; 
        DataOutputStream out = null;
        DataInputStream in = null;

        try {
            sock = new Socket(host, port);
            // Output is buffered, so bytes reach the gateway only at each flush, and each flush
            // must come before the matching blocking read.
            out =
                new DataOutputStream(new BufferedOutputStream(sock.getOutputStream()));
            in = new DataInputStream(sock.getInputStream());

            // SMS 게이트웨이 로그인
            out.write('X');
            out.write('S');
            out.writeUTF(aspID);
            out.writeUTF(aspPassword);
            out.flush();

            int loginCode = in.readInt();
            String loginMsg = in.readUTF();
            if (debug) System.out.println("sms gw login: " + loginCode + " " + loginMsg);

            int count = 1; // 메시지 1건

            // Request code 1 is a plain message; 2 marks a UrlSMS, which also sends carrier and
            // URL strings after the text.
            int request = 1; // 메시지 전송 요청

            if (sms instanceof UrlSMS) {
                request = 2;
            }

            out.writeInt(count);
            for (int i = 0; i < count; i++) {
                out.writeInt(request);
                out.writeUTF(from);
                out.writeUTF(to);
                out.writeUTF(msg);

                if (sms instanceof UrlSMS) {
                    UrlSMS urlsms = (UrlSMS) sms;
                    
                    String carrier = urlsms.getTelecomString();
                    String urlinfo = urlsms.getUrlString();

                    out.writeUTF(carrier);
                    out.writeUTF(urlinfo);
                }
                out.flush();

                if (debug) System.out.println("sms 보냇음: " + from + " " + to + " " + msg);

                int res = in.readInt();
                String rmsg = in.readUTF();
                if (debug) System.out.println("from sms gw: " + res + " " + rmsg);
            }
        }
        catch (Exception e) {
            // Any failure, such as a refused connection or writeUTF rejecting a null field, is
            // wrapped in an SMSException that carries the SMS.
            System.out.println("sms proxy: " + e);
            throw new SMSException(sms, "sms send exception: " + e.getMessage());
        }
        finally {
            // Close errors are ignored so they cannot replace the exception thrown above.
            if (out != null) try { out.close(); } catch (Exception e2) {}
            if (sock != null) try { sock.close(); } catch (Exception e2) {}
        }
    }

    public static void main(String args[]) throws Exception {
        SMSAgent agent = new SMSAgent("ASP_ID", "ASP_PASSWORD");

        agent.send(new UrlSMS("01012345678",  // from number
            "01012345678",                       // to
            "테스트",                            // msg
            UrlSMS.SKT,
            "http://link.example"));
    }
}
