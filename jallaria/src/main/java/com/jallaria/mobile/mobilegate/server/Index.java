/*
 * Serves one menu request from a phone or browser. It derives a hosting id from the Host header,
 * or uses the server's forced id, and finds that id's agent client. The menu page is chosen in
 * this order: the root page, the page matching the pid serial, the page matching the link title,
 * or a new page carrying a command. A command is sent through the client and its reply becomes the
 * page description. After the headers, web requests go to WebIndex; other requests get the page's
 * mobile text, built with a pooled SQL connection when the page has SQL.
 */
package com.jallaria.mobile.mobilegate.server;

import com.jallaria.mobile.menu.Command;
import com.jallaria.mobile.menu.MenuPage;
import com.jallaria.mobile.menu.PageManager;
import com.jallaria.mobile.menu.Telecom;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.sql.DataSource;

public class Index {
	/**
	 * Static, so it switches debug logging for every instance at once.
	 */
	public static boolean debug = false;
	Server server = null;
	Parameters request = null;
	String host = null;
	String ua = null;
	OutputStream dout = null;
	DataSource dataSource = null;
	/**
	 * Creates Index Class.
	 */
	public Index(Server server,DataSource dataSource, Parameters request, String host,
			String ua, OutputStream dout) {
		if (debug) {
			if (request == null)
				System.out.println("Index constructor rquest is null");
			if (dout == null)
				System.out.println("Index constructor out is null");
		}
		this.server = server;
		this.dataSource = dataSource;
		this.request = request;
		this.host = host;
		this.ua = ua;
		this.dout = dout;
	}

	public void process() {
		if (debug)
			System.out.println("Index process");
		PrintWriter outWriter = new PrintWriter(new OutputStreamWriter(dout));
		Response response = new Response(dout);
		long current = System.currentTimeMillis();
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy.MM.dd-HH:mm:ss");
		String dateString = formatter.format(new Date(current));
		if (debug)
			System.out.println("Index date : " + dateString);
		// The port is cut off first, so a Host of "abc.host.net:8080" becomes "abc.host.net" and
		// then yields hosting id "abc".
		String host = request.getHost();
		int index = -1;
		// host 에서 포트 번호를 떼어낸다.
		if (host != null) {
			index = host.indexOf(":");
			if (index != -1) {
				host = host.substring(0, index);
			}
		}
		// host name 에서 첫 . 앞부분으로 hosting id 를 만든다.
		String hostingId = "";
		// When the server has a forced id, it is used for every host and the Host header is
		// ignored.
		boolean forcedUse = server.hasForcedPhoneHostingId();
		if (forcedUse) { //공통아이디를 쓸때.
			hostingId = server.getForcedPhoneHostingId();
			if (debug)
				System.out.println("mobile server: forced phone hosting id is "
						+ hostingId);
		} else if (host != null) {
			index = host.indexOf(".");
			if (index != -1) {
				hostingId = host.substring(0, index);
			}
		}
		
		PhoneInfo phoneInfo = null;
		try {
			// If the phone cannot be identified, the method returns before any header is written.
			phoneInfo = new PhoneInfo(request);
		} catch (Exception ex) {
			System.out.println("Index : PhoneInfo const:" + ex);
			ex.printStackTrace();
			return;
		}

		// 전화번호셋팅
		String phoneNumber = phoneInfo.getPhoneNumber();
		String link_param = request.getParameter("link");
		if (debug) {
			System.out.println("link_param " + link_param);
		}
		
		MenuPage page = null;
		String phoneName = "";
		if (phoneInfo.isSKT()) {
			phoneName = "SKT";
		} else if (phoneInfo.isKTF()) {
			phoneName = "KTF";
		} else if (phoneInfo.isLGT()) {
			phoneName = "LGT";
		} else if (phoneInfo.isWeb()) {
			phoneName = "WEB";
		}
		MpetClient client = null;
		
		if(hostingId != null){
			client = Server.getMpetClient(hostingId);
		}
		
		// A missing client does not stop the request. Pages that need a command later get the
		// description "gateagent not found".
		if(client == null){
			System.out.println("socket not connected for id "+hostingId);
		}
		
		if (debug) {
			System.out.println("link_param : " + link_param);
		}

		String cmd_name = "";
		Properties cmd_props = null;
		if (link_param == null || link_param.equals("")) {
			//root mapping
			page = PageManager.getRootPage();
			System.out.println("getting root menu page ");
		} else {
			//userdefined mapping
			boolean hasPid = request.getParameter("pid") != null;
			if (hasPid) {
				int pageSerialNo = -1;
				// A non-numeric pid leaves -1, which is still passed to the serial lookup.
				try { pageSerialNo = Integer.parseInt(request.getParameter("pid")); } catch (NumberFormatException e) {}
				if (debug)System.out.println("page serial selection mode pid : "+ pageSerialNo);
				page = PageManager.getMenuPage(pageSerialNo);
				if (page != null) {
					page.setRequestParameters(request);
				} else {
					System.out.println("MenuPage not found for serial no : "
							+ request.getParameter("pid"));
				}
			}
			// Reached when no pid was given or no page has that serial number, and it falls back
			// to matching by link title.
			if (page == null) {
				//link 로 찾아주는 단계.
				if (debug)System.out.println("page title selection mode link : "+ link_param);
				page = PageManager.getMenuPage(link_param);
				if (page == null) {
					System.out
							.println("page not found for link : "
									+ link_param);
					// For an unknown link a page is built on the spot. Its command is the
					// "command" parameter, or the link text itself when that parameter is absent.
					page = new MenuPage(link_param);
					if (client == null) { //gateagent connect fail.
						page.setDescription("gateagent not found");
					} else {
						String cmdString = request.getParameter("command");
						if (cmdString == null) {
							cmdString = link_param;
						}
						Command command = new Command(cmdString, request);
						page.setCommand(command);
					}
				}
			}
			//all cases
			page.fireMenuSelection(link_param, phoneNumber, request);
			if (page.hasCommand()) {
				if (client == null) {
					page.setDescription("gateagent not found");
				} else {
					Command commandObject = page.getCommand();
					cmd_name = commandObject.getName();
					cmd_props = commandObject.getProperties();
					if (debug)
						System.out.println("cmd: " + commandObject);
					String returnString = "";
					try {
						returnString = client.command(phoneNumber, phoneName, cmd_name,
								cmd_props);
						
					} catch (AgentLinkException ex) {
						returnString=ex.toString();
						// controlled disconnection
						client.close();
						// After an agent failure the exception text is shown as the description,
						// and the client is closed and removed from the server's registry for this
						// hosting id.
						Server.removeMpetClient(hostingId);						
					}
					page.setDescription(returnString);
				}
			}
		}
		

		//telecom type check.sk, kt, lg
		if (phoneInfo.isSKT()) {
			page.setTelecom(Telecom.SKTelecom);
			if (debug)
				System.out.println(hostingId + " SKT " + phoneInfo.getPhoneNumber()
						);
		} else if (phoneInfo.isKTF()) {
			page.setTelecom(Telecom.KTF);
			if (debug)
				System.out.println(hostingId + " KTF " + phoneInfo.getPhoneNumber()
						);
		} else if (phoneInfo.isLGT()) {
			page.setTelecom(Telecom.LGTelecom);
			if (debug)
				System.out.println(hostingId + " LGT " + phoneInfo.getPhoneNumber()
						);
		} else if (phoneInfo.isWeb()) {
			page.setTelecom(Telecom.WEB);
			if (debug)
				System.out.println(hostingId + " Web " + phoneInfo.getPhoneNumber()
						);
		}
		// rsp header setting first

		response.setContentType(page.getContentType());
		response.setHeader("Cache-Control", "no-cache, must-revalidate, no-store");
		response.setHeader("Pragma", "no-cache");
		//end of header
		
		response.endHeader();
		// WebIndex receives the same writer and response. The mobile page branch below is not used
		// for web requests.
		if (phoneInfo.isWeb()) {
			WebIndex windex = new WebIndex(hostingId, client, request, response, outWriter);
			windex.process();
		}else{
			String mobilePage = null;
			// sql call
			if (page.hasSql()) {
				Connection con = null;
				// A connection is taken per request and closed in finally. Any exception message
				// becomes the page text, and with no DataSource the page is empty.
				if(dataSource != null){
					try {
						con = dataSource.getConnection();
						mobilePage = page.getMobilePage(con);
					} catch (Exception ex) {
						ex.printStackTrace();
						mobilePage = ex.getMessage();
					} finally {
						try {
							if (con != null) con.close();
						} catch (Exception e) {}
					}
				}else{
					mobilePage = "";
					System.out.println("Index : dataSource not found");
				}
			} else {
				mobilePage = page.getMobilePage();
			}
			System.out.println(mobilePage);
			System.out.println();
			// Data Send
			outWriter.println(mobilePage);
		}
		// Needed because the writer buffers the body until it is flushed.
		outWriter.flush();
	}

}
