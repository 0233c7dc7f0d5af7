/*
 * Keeps one connected device link: the socket and its data streams, plus details such as nickname,
 * IP, video state and tree model. The constructor starts a background thread that sleeps for
 * sleep_time_interval and then sends an empty command as a keep-alive. If that send fails, the
 * thread closes the streams and removes the id from Server. Every request goes through the
 * synchronized command method, which writes one framed request and blocks for a single UTF reply.
 * The keep-alive loop and the diagnosis calls therefore never interleave frames on the shared
 * streams.
 */
package com.jallaria.mobile.mobilegate.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.tree.TreeModel;

/**
 * MPET 디바이스가 클라이언트인 경우 정보 클래스
 */
public class MpetClient implements Runnable {
	/**
	 * Static, so it holds the time of the latest successful reply from any client, not only this
	 * one.
	 */
	public static long getLastTriggerTime() { return last_trigger_time; }
	/**
	 * Zero or negative values are ignored and the previous interval stays in effect. The field is
	 * static, so every client thread uses the new value from its next sleep.
	 */
	public static void setSleepTimeInterval(long sleep) {
		if(sleep <=0) return;
		sleep_time_interval = sleep;
	}
	public static long getSleepTimeInterval() { return sleep_time_interval; }
	protected void finalize() { close(); }

	/**
	 * The stop flag is checked only at the top of each pass, so a thread that is already sleeping
	 * finishes that sleep and one send before it exits.
	 */
	public void run() {
		if(debug) System.out.println("gatekeeper start for id : "+id);
		while(! stop_thread) {
			try { Thread.sleep(sleep_time_interval); sendNoOp(); }
			catch(Throwable ee) { System.out.println("keeping alive thread : "+ee); }
		}
	}

	String applet_server = null;
	/**
	 * All fields are assigned before the thread starts, so the first keep-alive, sent after one
	 * interval, sees the streams.
	 */
	public MpetClient(String id, String password, Socket soc, DataInputStream in, DataOutputStream out) throws IOException {
		this.id = id;
		this.password = password;
		this.soc = soc;
		this.in = in;
		this.out = out;
		Thread t = new Thread(this); t.start();
		if(debug) System.out.println("mpet client creation for "+id);
	}
	public void setDebug(boolean flag) { debug = flag; }
	public boolean isDebug() { return debug; }
	String getClientInternetIP() { return soc.getInetAddress().getHostAddress(); }
	/**
	 * If no value has been set, this returns the socket's remote address.
	 */
	String getAppletServer() {
		if(applet_server ==null) return getClientInternetIP();
		return applet_server;
	}
	void setAppletServer(String val) {
		applet_server = val;
	}
	public boolean isVideoOpened() { return openVideo; }
	public void openVideo() {openVideo = true;}
	public void closeVideo() { openVideo = false; }
	/**
	 * The stop flag is set first, and each resource is closed on its own, so one failure does not
	 * keep the others open.
	 */
	public void close() {
		stop_thread = true;
		if(in !=null) try { in.close(); }catch(Exception ignore) {}
		if(out !=null) try { out.close(); }catch(Exception ignore) {}
		if(soc !=null) try { soc.close(); }catch(Exception ignore) {}
	}
	/**
	 * Each diagnosis call sends "/diagnosis" with a "command" property. For example, ping also
	 * adds an "ip" property.
	 */
	public String getAllEnvironment() throws AgentLinkException {
		Properties p = new Properties();
		p.put("command", "all");
		return command("admin", "admin", "/diagnosis", p);
	}
	public String getSystemProperties() throws AgentLinkException {
		Properties p = new Properties();
		p.put("command", "system_properties");
		return command("admin", "admin", "/diagnosis", p);
	}
	public String getMcafeConfig() throws AgentLinkException {
		Properties p = new Properties();
		p.put("command", "mcafe_config");
		return command("admin", "admin", "/diagnosis", p);
	}
	public String getIpconfig() throws AgentLinkException {
		Properties p = new Properties();
		p.put("command", "ipconfig");
		return command("admin", "admin", "/diagnosis", p);
	}
	public String ping(String ip) throws AgentLinkException {
		Properties p = new Properties();
		p.put("command", "ping");
		p.put("ip", ip);
		return command("admin", "admin", "/diagnosis", p);
	}
	/**
	 * Sends empty user, password and command strings with zero parameters. Any failure ends this
	 * client and deregisters its id.
	 */
	public void sendNoOp() {
		try {
			if(debug) System.out.println("send NOOP for "+id);
			command("", "", "", null);
		}catch(Exception e) {
			System.out.println(e);
			close(); Server.removeMpetClient(id);
		}
	}
	public String command(String user, String userpassword, String command_message) throws AgentLinkException {
		return command(user, userpassword, command_message, null);
	}
	/**
	 * Frame layout: int 1, user, password, command, parameter count, then name/value UTF pairs.
	 * Any I/O or cast failure becomes an AgentLinkException with a fixed message.
	 * last_trigger_time is updated only after a reply is read.
	 */
	public synchronized String command(String user, String userpassword, String command_message, Properties params) throws AgentLinkException {
		if(debug) System.out.println("mpet command "+id+" : "+command_message+","+params);
		try {
			out.writeInt(1);
			out.writeUTF(user);
			out.writeUTF(userpassword);
			out.writeUTF(command_message);
			// A null params counts as zero, so only the count is written.
			int params_size = (params ==null)? 0 : params.size();
			out.writeInt(params_size);
			if(params_size >0) {
				Enumeration keys = params.keys();
				while(keys.hasMoreElements()) {
					String param_name = (String)keys.nextElement();
					String param_value = params.getProperty(param_name);
					out.writeUTF(param_name);
					out.writeUTF(param_value);
				}
			}
			out.flush();
			String gate_message = in.readUTF();
			if(debug) System.out.println("from gate "+id+" : "+gate_message);
			last_trigger_time = System.currentTimeMillis();
			return gate_message;
		}catch(Exception e) {
			throw new AgentLinkException("RDServer가 연결되지 않았습니다");
		}
	}
	public String getNickname() { return nickname; }
	public void setNickname(String str) { nickname = str; }
	public String getIp() { return ip; }
	public void setIp(String str) { ip = str; }
	public String getId() { return id; }
	/**
	 * Returns the id; the id serves as the phone number.
	 */
	public String getPhoneNumber() { return id; }
	public String getPassword() { return password; }
	public Socket getSocket() { return soc; }
	public DataInputStream getDataInputStream() { return in; }
	public String toString() { return id+" "+password+" "+ip; }
	static long last_trigger_time = 0;
	String nickname = "whoami";
	String id = null;
	String password = null;
	String ip = null;
	boolean openVideo = false;
	Socket soc = null;
	boolean debug = false;
	boolean stop_thread = false;
	DataInputStream in = null;
	DataOutputStream out= null;
	/**
	 * Interval in milliseconds.
	 */
	static long sleep_time_interval = 20000; // 20초동안 기다린다
	public boolean isPublic() { return true; }
	public void setTreeModel(TreeModel t) { treeModel = t; }
	public boolean hasTreeModel() { if(treeModel ==null) return false; return true; }
	public TreeModel getTreeModel() { return treeModel; }
	TreeModel treeModel = null;
}
