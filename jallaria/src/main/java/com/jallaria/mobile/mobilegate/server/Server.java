/*
 * Runs a TCP accept loop that passes each accepted socket, together with this server and its
 * DataSource, to a new WebHandler thread. A static Hashtable, peers, is the registry shared by
 * every instance. It maps an id to an MpetClient or Peer and supports registering, looking up,
 * listing, expiring and closing connected clients. The menu tree held by PageManager is saved to
 * and loaded from tree.ser, and main builds a default tree when loading fails. Guide processes are
 * keyed by gate id: init runs on add, destroy runs on remove, and a shutdown hook removes them all
 * when the JVM exits.
 */
package com.jallaria.mobile.mobilegate.server;

import com.jallaria.mobile.menu.Command;
import com.jallaria.mobile.menu.Form;
import com.jallaria.mobile.menu.FormParameter;
import com.jallaria.mobile.menu.FormSubmit;
import com.jallaria.mobile.menu.HiddenParameter;
import com.jallaria.mobile.menu.MenuPage;
import com.jallaria.mobile.menu.PageManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.sql.DataSource;

public class Server {
	/**
	 * Set by a "debug" argument in main. Because it is public and static, a debug.class line in
	 * server.conf naming this class can also switch it through ServerConfig.debugClass.
	 */
	public static boolean debug = false;
	ServerSocket ss = null;
	
	// 서버 boot 한 시간
	static long start_time = System.currentTimeMillis();

	
	/**
	 * Static, so each constructor overwrites it and getPort reports the port of the last Server
	 * built.
	 */
	static int port = 80;
	static String forwardHost = "forward.example";
	// 메일 발송부분
	static String smtpRelay = "localhost";

	/**
	 * Static and shared. It is set by stop() or by a failed accept, and start() clears it.
	 */
	public static boolean stop = false;

	/**
	 * Keys are client ids; removeMpetClient treats them as phone numbers. getMpetClients keeps
	 * only MpetClient values, while peers() and getOnlineIp cast every value to Peer. Hashtable
	 * rejects null keys and values, so put with a null id throws NullPointerException.
	 */
	public static Hashtable peers = new Hashtable();

	// 프로세스 가이드 정보.
	Hashtable guide_processes = new Hashtable();
	
	    DataSource jdbcDataSource = null;

	
	
	/**
	 * Null means no forced id; main sets it from a forced.phone.id= argument.
	 */
	String forced_phone_hosting_id = null;
	public void setForcedPhoneHostingId(String forced_phone_hosting_id) {
			System.out.println("mobile server: forced phone id is "+forced_phone_hosting_id);
			this.forced_phone_hosting_id = forced_phone_hosting_id;
	}
		public String getForcedPhoneHostingId() {
			return forced_phone_hosting_id;
	}
		public boolean hasForcedPhoneHostingId() {
			if(forced_phone_hosting_id == null) return false;
			return true;
		}
	
	
	
	/**
	 * Each constructed Server registers its own shutdown hook. That hook removes all of this
	 * instance's guide processes when the JVM exits.
	 */
	public Server(int port, DataSource jdbcDataSource) {		
		this.port = port;
		
		Server.addShutdownHook(new ShutdownHook(this));
		
		this.jdbcDataSource = jdbcDataSource;
	}

	public Server(int port, boolean bFromShellServer) {
		this.port = port;

		Server.addShutdownHook(new ShutdownHook(this));
	}

	public DataSource getDataSource() {
		return jdbcDataSource;
	}
	
	public void setDataSource(DataSource jdbcDataSource) {
		this.jdbcDataSource = jdbcDataSource;
	}
	
	public boolean hasDataSource() {
		if(jdbcDataSource==null)return false;
		return true;
	}
	
	/**
	 * init runs before the put, so a process is initialized before it can be looked up. The put
	 * replaces any earlier entry under the same gate_id, and destroy is called only through
	 * removeGuideProcess.
	 */
	public void addGuideProcess(String gate_id, GuideProcess p) {
		p.init();
		guide_processes.put(gate_id, p);
	}

	/**
	 * The entry is removed before destroy, so the process is no longer reachable while it shuts
	 * down. An unknown gate_id does nothing.
	 */
	public void removeGuideProcess(String gate_id) {
		GuideProcess p = (GuideProcess)guide_processes.get(gate_id);
		if(p!=null) {
			guide_processes.remove(gate_id);
			p.destroy();
		}
	}

	/**
	 * Going through removeGuideProcess means each process gets destroy, not only removal from the
	 * map.
	 */
	public void removeAllGuideProcess() {
		Enumeration keys = guide_processes.keys();
		while(keys.hasMoreElements()) {
			String gate_id = (String)keys.nextElement();
			removeGuideProcess(gate_id);
		}
	}


	/**
	 * Blocks the caller until the loop ends; the ServerSocket constructor throws if the port
	 * cannot be bound. Any exception from accept or from starting a handler sets stop and leaves
	 * the loop. This is how stop() ends it: closing the socket makes the blocked accept throw.
	 */
	public void start() throws Exception {
		stop = false;
		ss = new ServerSocket(port);

		System.out.println("server on port "+port+" ready");

		while (!stop) {
			Socket s = null;

			try {
				if(debug==true) {
					System.out.println("mobilegateserver: ready for client");
				}

				// 클라이언트의 접속을 기다린다.
				s = ss.accept();

				if(debug==true) {
					System.out.println("mobilegateserver: client in");
				}

				// jdbcDataSource may be null when main found no server.conf.
				new WebHandler(this, s, jdbcDataSource).start();
			} catch (Exception ex) {
				stop = true;
				System.out.println("mobilegateserver: exception");
				ex.printStackTrace();
				break;
			}
		}

		System.out.println("mobileserver stop");
	}

	public static int getPort() {
		return port;
	}

	public static void addShutdownHook(ShutdownHook hook) {
		Runtime r = Runtime.getRuntime();
		r.addShutdownHook(hook);
	}

	public static String getSmtpRelay() {
		return smtpRelay;
	}

	public static void setSmtpRelay(String host) {
		smtpRelay = host;
	}

	/**
	 * Closes every MpetClient in the static registry, not only clients tied to this instance.
	 */
	public void finalize() {
		System.out.println("Mpets instance finallized");
		closeAllClients();
	}

	/**
	 * Each key is prefixed with a comma, so keys "10" and "11" give ",10,11" in Hashtable order.
	 * An empty registry gives "".
	 */
	public static String getIDLine() {
		Enumeration enu = peers.keys();
		String ret = "";
		while(enu.hasMoreElements()) {
			Object o = enu.nextElement();
			String value = o.toString();
			ret = ret + "," + value;
		}

		return ret;
	}
	
	/**
	 * Only MpetClient entries are closed, and none are removed from peers.
	 */
	public static void closeAllClients() {
		MpetClient[] mpet_clients = getMpetClients();
		for(int i=0;i<mpet_clients.length;i++) {
			mpet_clients[i].close();
		}
	}



	/**
	 * Collects matches in a Vector first because the array size is unknown until the enumeration
	 * ends. Values that are not MpetClient are skipped.
	 */
	public static MpetClient[] getMpetClients() {
		Enumeration enu = peers.elements();
		Vector v = new Vector();

		while(enu.hasMoreElements()) {
			Object obj = enu.nextElement();
			if(obj==null)continue;
			if(obj instanceof MpetClient) {
				v.addElement(obj);
			}
		}

		MpetClient [] clients = new MpetClient[v.size()];

		for(int i=0;i<clients.length;i++) {
			clients[i]=(MpetClient)v.elementAt(i);
		}

		return clients;
	}

	/**
	 * Keeps public MpetClients whose phone number differs from me. me must not be null, because
	 * me.equals is called on it.
	 */
	public static MpetClient[] getPublicMpetClients(String me) {
		Enumeration enu = peers.elements();
		Vector v = new Vector();

		while(enu.hasMoreElements()) {
			Object obj = enu.nextElement();
			if(obj!=null && obj instanceof MpetClient && ((MpetClient)obj).isPublic() ) {
				if(!me.equals(((MpetClient)obj).getPhoneNumber()))v.addElement(obj);
			}
		}

		MpetClient [] clients = new MpetClient[v.size()];

		for(int i=0;i<clients.length;i++) {
			clients[i]=(MpetClient)v.elementAt(i);
		}

		return clients;
	}
	public static long getStartTime() {
		return start_time;
	}

	/**
	 * True only after start created the socket and before stop is set.
	 */
	public boolean isServerStarted() {
		if(ss==null)return false;
		else if(stop)return false;
		else return true;
	}

	/**
	 * Closing the socket makes the accept blocked in start() throw, which ends its loop. Close
	 * errors are ignored.
	 */
	public void stop() {
		stop = true;
		if(ss!=null) {
			try {
			ss.close();
			}catch(Exception e) {
			}
		}
	}

	/**
	 * Does nothing.
	 */
	public static void logRegister(String id) {
	}

	/**
	 * Appends one line to "<msg>_register.log" in the working directory. getPassword(msg, id)
	 * reads the same file and expects lines shaped like "<id> ... <password>". IO errors are
	 * printed and swallowed.
	 */
	public static void logRegister(String msg, String id) {
		try {
		 PrintWriter fw = new PrintWriter( new FileWriter(msg +"_register.log",true));

		 fw.println(id);
		 fw.flush();
		 fw.close();
		} catch(IOException ive) {
			 System.out.println(ive);
		}

	}


	public static void putMpetClient(String id, MpetClient client) {
		peers.put(id,client);
	}

	/**
	 * Removes the entry without closing the client, unlike remove(p).
	 */
	public static void removeMpetClient(String phone) {
		System.out.println("removed gateagent for id : "+phone);
		peers.remove(phone);
	}

	public static void put(String p,MpetClient client) {
		peers.put(p,client);
	}

	public static MpetClient getMpetClient(String p) {
		return (MpetClient)peers.get(p);
	}

	/**
	 * The cast sits outside the try, so a value that is not an MpetClient throws before removal.
	 * Close errors are printed and the entry is still removed.
	 */
	public static void remove(String p) {
		Object obj = peers.get(p);
		if(obj!=null) {
			MpetClient client = (MpetClient)obj;
			try {
				client.close();
			} catch(Exception e) {System.out.println(e);}
		}
		peers.remove(p);
	}


	/**
	 * Returns the text after the last space of the first line that starts with id plus a space.
	 * For "u1 a b" it returns "b". The trailing space keeps id "u1" from matching "u10 ...".
	 * Returns null when no line matches, the file is absent, or reading fails.
	 */
	public static String getPassword(String id) {
		 File file = new File("mpet_register.log");
		 String pass = null;

		 if(file.exists()) {
			try {
			 BufferedReader reader = new BufferedReader(new FileReader(file));
			 String line = null;

			 while( (line=reader.readLine())!=null) {
				 if( line.startsWith( id + " ") ) {
					 pass = line.substring(line.lastIndexOf(" ")+1);
					 break;
				 }
			 }
			reader.close();
			} catch(Exception e) {
				System.out.println(e);
			}
		 } else {
			System.out.println("file not found: "+file);
		 }
		 return pass;
	}

	/**
	 * Same lookup as getPassword(id), but in "<msg>_register.log".
	 */
	public static String getPassword(String msg, String id) {
		 File file = new File(msg+"_register.log");
		 String pass = null;

		 if(file.exists()) {
			try {
			 BufferedReader reader = new BufferedReader(new FileReader(file));
			 String line = null;

			 while( (line=reader.readLine())!=null) {
				 if( line.startsWith( id + " ") ) {
					 pass = line.substring(line.lastIndexOf(" ")+1);
					 break;
				 }
			 }
			reader.close();
			} catch(Exception e) {
				System.out.println(e);
			}
		 } else {
			System.out.println("file not found: "+file);
		 }
		 return pass;
	}

	/**
	 * Writes "peer: " plus toString and CRLF for each entry still inside its timeout, and removes
	 * the others by getID. With current=1000 and timeout=300, timestamp 800 gives 1100, which is
	 * greater than 1000, so the peer is kept. Timestamp 600 gives 900, so that peer is removed.
	 */
	public static void peers(Writer o, long current, long timeout) throws IOException {
		Enumeration enu = peers.elements();

		while(enu.hasMoreElements()) {
			Object obj = enu.nextElement();
			if(obj==null)continue;
			Peer peer = (Peer) obj;
			if(current < peer.getTimestamp()+timeout) {
				String msg="peer: "+peer.toString();
				o.write(msg+"\r\n");
			} else {
				peers.remove(peer.getID());
			}
		}
	}

	/**
	 * Null when no entry exists for from.
	 */
	public static String getOnlineIp(String from) {
		Object o = peers.get(from);
		String ip = null;
		if(o!=null) {
			ip = ((Peer)o).getIP();
		}
		return ip;
	}


	/**
	 * Any read failure leaves obj null. If the stream constructor fails, in is still null, and the
	 * exception from close is swallowed. The filter accepts classes directly in
	 * com.jallaria.mobile.menu (".*" does not cover subpackages), java.lang and java.util, and
	 * rejects all others. Returns true only when a MenuPage was installed as root and written to
	 * tree.ser, which is created or overwritten.
	 */
	public static boolean saveTreeToSer(byte[] bs) {
			 ObjectInputStream in=null;
			 Object obj = null;
			 try {
				in = new ObjectInputStream(new ByteArrayInputStream(bs));
				// The filter must be set before readObject, because it applies only to objects
				// read after it is installed.
				in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("com.jallaria.mobile.menu.*;java.lang.*;java.util.*;!*"));
				obj = in.readObject();
			 } catch(Exception e) {
			 } finally {
			 	 try {
					 in.close();
				 } catch(Exception e) {}
			 }

			 MenuPage root_page= null;

			 if(obj instanceof MenuPage) {
				root_page = (MenuPage)obj;
				PageManager.setRootPage(root_page);
			 } else {
			 	System.out.println("The posted obj is not a MenuPage instance");
			 }

			 boolean bSuccess = false;

			 try {
				if(root_page!=null) {
					File file = new File("tree.ser");
		    		ObjectOutputStream objectout = new ObjectOutputStream(new FileOutputStream(file));
					objectout.writeObject(PageManager.getRootPage());
					objectout.flush();
					objectout.close();
					bSuccess = true;
				} // if page
			 } catch(Exception e) {
				System.out.println(e);
			 }
			return bSuccess;
	}


	/**
	 * Writes the current root only when tree.ser already exists; otherwise it returns false
	 * without creating the file.
	 */
	public static boolean saveTreeToSer() {
			 boolean bSuccess = false;
			 File file = new File("tree.ser");
			 if(file.exists()) {
			 try {
			 	    ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
					out.writeObject(PageManager.getRootPage());
					out.flush();
					out.close();
					bSuccess = true;
			 } catch(Exception e) {
					System.out.println(e);
			 }
			}
			return bSuccess;
	}

	/**
	 * Returns true only when tree.ser exists and holds a MenuPage, which then becomes
	 * PageManager's root.
	 */
	public static boolean loadTreeFromSer() {
			 boolean success = false;
			 File file = new File("tree.ser");
			 if(file.exists()) {
					try {
						ObjectInputStream objectin = new ObjectInputStream(new FileInputStream(file));
	    				Object obj = objectin.readObject();
						objectin.close();
						if(obj!=null && obj instanceof MenuPage) {
							MenuPage root_page = (MenuPage)obj;
							PageManager.setRootPage(root_page);
							success=true;
						}
					} catch(Exception e) {
						System.out.println(e);
					}
			 }
			return success;
	}
	
	/**
	 * Builds the default tree with two child pages under the root, each with its own submenu.
	 * Pages either use setCommand(true), carry a Command, or hold only a description.
	 */
	static void createTree() {
		 MenuPage root = new MenuPage("RD mobile");
		 PageManager.setRootPage(root);

		 MenuPage admin = new MenuPage("관리자모드");
		 MenuPage user = new MenuPage("사용자모드");

		 root.addMenuPage(admin);
		 root.addMenuPage(user);

		 // admin shell
		 MenuPage server_status = new MenuPage("서버상태");
		 server_status.setCommand(true);
		 MenuPage login_user_count = new MenuPage("현재동시접속자수");
		 login_user_count.setCommand(new Command("users"));
		 MenuPage scheduling = new MenuPage("등록된서비스명");
		 scheduling.setCommand(true);
		 MenuPage scheduling_status = new MenuPage("스케쥴링상태");
		 scheduling_status.setDescription("등록된 스케쥴링이 없습니다");

		 MenuPage printer_status = new MenuPage("프린터상태");
		 printer_status.setDescription("프린터 상태 메뉴입니다");

		 admin.addMenuPage(server_status);
		 admin.addMenuPage(login_user_count);
		 admin.addMenuPage(scheduling);
		 admin.addMenuPage(scheduling_status);
		 admin.addMenuPage(printer_status);

		 // user shell
		 MenuPage notice = new MenuPage("공지사항");
		 notice.setDescription("examplesoft 리포트디자이너가 모바일 환경을 지원합니다.");
		 MenuPage report_print = new MenuPage("보고서출력");
		 MenuPage tax_print = new MenuPage("세금계산서");
		 // Passes the page's own title as the default "name" parameter of the print command.
		 tax_print.setCommand(new Command("print", "name", tax_print.getTitle().toString())); // default parameter

		 MenuPage salebill_print = new MenuPage("판매보고서");
		 salebill_print.setCommand(new Command("print", "name", salebill_print.getTitle().toString())); // default parameter
		 MenuPage report_print2 = new MenuPage("지역별거래업체목록");

		 // The form submits the print command with two hidden parameters and one user-entered
		 // field named "parameter".
		 Form form = new Form("출력인자입력");
		 form.setCommandName("print");
		 HiddenParameter h1 = new HiddenParameter("link","지역별거래출력");
		 HiddenParameter h2 = new HiddenParameter("name","지역별거래업체목록");
		 form.addHiddenParameter(h1);
		 form.addHiddenParameter(h2);
		 form.addFormParameter(new FormParameter("파라미터","parameter"));
		 form.setFormSubmit(new FormSubmit("실행"));


		report_print2.setForm(form);

		 report_print.addMenuPage(tax_print);
		 report_print.addMenuPage(salebill_print);
		 report_print.addMenuPage(report_print2);

		 MenuPage my_info = new MenuPage("고객정보");
		 my_info.setDescription("등록된 고객정보가 없습니다");
		 MenuPage rserver = new MenuPage("스케쥴링");
		 rserver.setDescription("등록된 스케쥴링 정보가 없습니다");

		 user.addMenuPage(notice);
		 user.addMenuPage(report_print);
		 user.addMenuPage(my_info);
		 user.addMenuPage(rserver);
	}



	/**
	 * A missing server.conf throws FileNotFoundException, which main catches, leaving the data
	 * source null. Both results computed here are discarded, and main calls createDataSource again
	 * on the returned config.
	 */
	static ServerConfig loadConfig() throws FileNotFoundException, ClassNotFoundException {
		ServerConfig config=null;

		File file = new File("server.conf");
		if(!file.exists()) {
			System.out.println(file+" not found config file");
			throw new FileNotFoundException("mobilegateserver cat not find 'server.conf' . Server will use a default properties");
			
		} else {
			config = new ServerConfig(file);

			config.getDbmsName();
			config.createDataSource();
		}
		
		return config;
	}

	
	/**
	 * Uses the saved tree if it loads, else the default tree. The port defaults to 88 unless a
	 * server.port= argument is given: "server.port=8080" gives 8080, and a non-numeric value
	 * throws out of main.
	 */
	public static void main(String [] args) throws Exception {
		if(!loadTreeFromSer()) createTree();
		
		DataSource jdbcDataSource=null;
		int port=88;
		
		String forced_phone_hosting_id = null;
		
		if(args.length>0) {
			for(int i=0;i<args.length;i++) {
				// Matching uses the lowercased form, so "DEBUG" or "Server.Port=" also match. The
				// forced id is cut from the original argument so its case is kept.
				String v = args[i].toLowerCase().trim();
				if(v.equals("debug")){
					System.out.println("mobileserver debug mode");
					debug = true;
				} else {
					if(v.startsWith("server.port=")){
						int index = v.indexOf("=");
						if(index!=-1) {
							port = Integer.parseInt(v.substring(index+1));
						}
					}  else if(v.startsWith("forced.phone.id=")) {
						int index = v.indexOf("=");
						if(index!=-1) {
							forced_phone_hosting_id = args[i].trim().substring(index+1);
						}
					}
				}
			}
		}
		
		try {
			jdbcDataSource = loadConfig().createDataSource();
		} catch(FileNotFoundException fe) {
			System.out.println(fe);
		} 
		
		Server server = new Server(port,jdbcDataSource);
				
		if(forced_phone_hosting_id!=null) server.setForcedPhoneHostingId(forced_phone_hosting_id);
			
		server.start();
	}

}
