/*
 * The helpers speak two protocols to the server: raw HTTP/1.0 text, and the menu designer's
 * length-prefixed binary upload. start runs the server on a free port and polls until it answers.
 * send reads each reply until the server closes the socket, and link and follow scrape WML soft
 * keys to walk the menus as a phone would. The tests share the server's files in the working
 * directory, namely tree.ser, the .log files and the upload folder, which cleanup deletes.
 */
package com.jallaria.mobile.mobilegate.server;

import com.jallaria.mobile.menu.MenuPage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.GateAgent;

/**
 * Starts Server.main and the gate agent stand-in in this JVM and talks to them over real sockets.
 */
class ServerHarness {
    /**
     * A phone number header that starts with 011 makes the server answer as it would to an SKT
     * phone, in WML.
     */
    static final String SKT = "HTTP_PHONE_NUMBER: 0111234567\r\n";

    static int start(String... args) throws Exception {
        // Binding to port 0 yields a free port, which is closed again so that Server.main can bind
        // it.
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        final String[] all = new String[args.length + 1];
        // The port goes first as a server.port setting, followed by any settings the caller gives.
        all[0] = "server.port=" + port;
        System.arraycopy(args, 0, all, 1, args.length);
        // The server runs on a daemon thread, so it cannot keep the test JVM alive after the tests
        // end.
        daemon(new Runnable() {
            public void run() {
                try { Server.main(all); } catch (Exception e) { e.printStackTrace(); }
            }
        });
        // Up to 100 tries, 100 ms apart, give the server about 10 seconds. Only ConnectException
        // is retried; any other failure ends start at once.
        for (int i = 0; i < 100; i++) {
            try {
                send(port, "GET /?t=skt HTTP/1.0\r\n\r\n");
                return port;
            } catch (java.net.ConnectException e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("server did not start on " + port);
    }

    static void startAgent(final String id, final int port) throws Exception {
        daemon(new Runnable() {
            public void run() {
                try { GateAgent.main(new String[] {id, "localhost", "" + port}); } catch (Exception e) { e.printStackTrace(); }
            }
        });
        // Waits up to 100 times 50 ms for the server to register the agent under its id, and
        // returns even if it never appears.
        for (int i = 0; i < 100 && Server.getMpetClient(id) == null; i++) Thread.sleep(50);
    }

    static void daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    /** Sends the raw request and returns all that the server answers until it closes. */
    static String send(int port, String request) throws Exception {
        Socket s = new Socket("localhost", port);
        // If the server never closes the socket, the read fails after 10 seconds instead of
        // hanging the test.
        s.setSoTimeout(10000);
        s.getOutputStream().write(request.getBytes());
        InputStream in = s.getInputStream();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads until end of stream, so a reply is complete only once the server closes the
        // connection.
        for (int n; (n = in.read(buf)) != -1;) b.write(buf, 0, n);
        s.close();
        return b.toString();
    }

    static String get(int port, String path, String headers) throws Exception {
        // Each header in headers must end in CRLF; the CRLF added here ends the header block.
        return send(port, "GET " + path + " HTTP/1.0\r\n" + headers + "\r\n");
    }

    /** KTF phones send CRLF after the header. */
    static String getKtf(int port, String path, String headers) throws Exception {
        // The 016 phone number makes the server answer as it would to a KTF phone, in HTML.
        return send(port, "GET " + path + " HTTP/1.0\r\nHTTP_PHONE_NUMBER: 0161234567\r\n" + headers + "\r\n\r\n");
    }

    /** The href of the WML soft key with the given label. */
    static String link(String wml, String label) {
        // Finds the first soft key with this label and turns &amp; back into & so the href can be
        // requested as it is.
        Matcher m = Pattern.compile("label=\"" + label + "\"><go href=\"([^\"]*)\"").matcher(wml);
        if (!m.find()) throw new AssertionError(label + " not in " + wml);
        return m.group(1).replace("&amp;", "&");
    }

    /** Follows the soft keys from the root page, as an SKT phone would. */
    static String follow(int port, String... labels) throws Exception {
        String path = "/";
        // Each step fetches the current path as an SKT phone and moves to the href under the next
        // label. What is returned is the last href, not a page.
        for (int i = 0; i < labels.length; i++) path = link(get(port, path, SKT), labels[i]);
        return path;
    }

    /** The menu designer's upload, with the password that mpet_register.log holds for it. */
    static void upload(int port, MenuPage root) throws Exception {
        // The server checks the login below against this file, one line holding the name and
        // password.
        FileWriter register = new FileWriter("mpet_register.log");
        register.write("designer secret\n");
        register.close();
        Socket s = login(port, "secret");
        DataOutputStream out = new DataOutputStream(s.getOutputStream());
        DataInputStream in = new DataInputStream(s.getInputStream());
        // The server sends a string after login, and it must be read before the tree is written.
        in.readUTF();
        ByteArrayOutputStream tree = new ByteArrayOutputStream();
        ObjectOutputStream o = new ObjectOutputStream(tree);
        o.writeObject(root);
        o.close();
        // The serialized tree is sent after its length as an int.
        out.writeInt(tree.size());
        out.write(tree.toByteArray());
        in.readUTF();
        // After its final reply the server must close the connection, which shows up here as end
        // of stream.
        if (in.read() != -1) throw new AssertionError("upload connection left open");
        s.close();
    }

    static Socket login(int port, String password) throws Exception {
        Socket s = new Socket("localhost", port);
        s.setSoTimeout(10000);
        DataOutputStream out = new DataOutputStream(s.getOutputStream());
        // Three marker bytes come before the name and password, each of which is sent as modified
        // UTF-8.
        out.write('X');
        out.write('Y');
        out.write('P');
        out.writeUTF("designer");
        out.writeUTF(password);
        return s;
    }

    /** Removes what the server writes into its folder. */
    static void cleanup() {
        // Deletes tree.ser and every .log file in the working directory, mpet_register.log
        // included.
        String[] names = new File(".").list();
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals("tree.ser") || names[i].endsWith(".log")) new File(names[i]).delete();
        }
        // listFiles gives null when no upload folder exists, and the loop guards against that.
        File[] uploads = new File("upload").listFiles();
        for (int i = 0; uploads != null && i < uploads.length; i++) uploads[i].delete();
        new File("upload").delete();
    }
}
