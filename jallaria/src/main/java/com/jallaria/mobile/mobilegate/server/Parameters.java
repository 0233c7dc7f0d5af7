package com.jallaria.mobile.mobilegate.server;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * HTTP 요청 정보(파라미터, 헤더, 쿠키, 바디)를 담는 Parameter 클래스.
 */
public class Parameters extends Properties implements RDHttpRequest {
	/**
	 * Each call returns a new stream over the same body, so every reader starts at the beginning.
	 */
	public InputStream getInputStream() { if(body ==null) return null; return new ByteArrayInputStream(body); }
	public void put(String key, String value) {
		// put("a","1") then put("a","2") stores "1^2". Headers go through here too, so a repeated
		// header is joined the same way. A value that itself contains '^' cannot be told apart
		// from two values.
		if(containsKey(key)) { String ori= getProperty(key); value = ori+"^"+value; } // 같은 이름의 파라미터가 있으면 ^로 구분해서 추가한다
		super.put(key, value);
	}
	/**
	 * A missing name gives an empty array and "" gives {""}. "^" gives {"",""}, "^a" gives
	 * {"","a"} and "a^" gives {"a",""}.
	 */
	public String[] getParameterValues(String name) { // 파라미터 같은 이름이 여러개 넘어온 경우 리턴해주는 메소드
		// form의 파라미터에서 tttt 9 33333333 값이 있다면 tttt = 9^33333333 이렇게 ^로 구분됨
		String q = getProperty(name);
		if(q ==null) return new String[0];
		Vector v = new Vector();
		if(q !=null && ! q.equals(""))
		while(true) {
			if(q.equals("^")) { v.addElement("");v.addElement(""); break; } // q 가 "^" 하나만 있으면 2개 집어넣고 종료
			int pos = q.indexOf("^");
			if(pos ==-1) { v.addElement(q); break; } // 이 값이 마지막인 경우 ^ 없음
			if(pos ==0) { v.addElement(""); q = q.substring(1); continue; } // ^ 바로 다음부터 다시 시작
			try { v.addElement(q.substring(0, pos)); q = q.substring(pos+1); }catch(Exception e) { 
				System.out.println("parsing q : "+e);
				break;
			}
		}else { // 정보가 빈 문자열 하나 들어있는 경우
			v.addElement("");
		}
		int size = v.size();
		String[] s =new String[size];
		for(int i = 0; i < size; i++) s[i] = (String)v.elementAt(i);
		return s;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	public String getMethod() { return method; }
	public void setCookieHeader(String content) {
		this.cookie_header = content;
		// When session_id appears more than once, the last one sets sessionID.
		StringTokenizer tokenizer = new StringTokenizer(content, ";");
		while(tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken().trim();
			int pos = token.indexOf("=");
			if(pos !=-1) {
				String name = token.substring(0, pos);
				String value = token.substring(pos +1);
				if(name.equals("session_id")) {
					sessionID = value;
				}
				cookies.put(name, value);
			}
		}
	}
	public Properties getCookieProperties() { return cookies; }
	boolean hasSession() { if(sessionID ==null) return false; return sessions.containsKey(sessionID); }
	public RDHttpSession getSession(boolean flag) {
		RDHttpSession session = null;
		if(hasSession() ) { session = (RDHttpSession)sessions.get(sessionID); }
		else if(flag){
			long t = System.currentTimeMillis();
			// 세션 아이디는 추측할 수 없도록 난수로 만든다
			String id = String.valueOf(session_random.nextLong() & Long.MAX_VALUE);
			session = new RDHttpSessionImpl(id, t);
			// sessions is static, so a session created here is visible to every later request that
			// sends this id.
			sessions.put(id, session);
			sessionID = id;
		}
		return session;
	}
	public String getParameter(String name) { return getProperty(name); }
	public String getHeader(String name) {
		String lowercase = name.toLowerCase();
		// Headers are stored under "&" plus the lowercased name, so getHeader("Host") reads
		// "&host".
		return getProperty("&"+lowercase);
	}
	public void setHeader(String headername, String headervalue) {
		if(headername ==null || headervalue ==null) return;
		String lowercase = headername.toLowerCase();
		// 헤더명에 & 를 붙여 parameter와의 충돌을 막는다. 대소문자는 상관없이 다 소문자로 한다.
		put("&"+lowercase, headervalue);
	}
	public String getContentType() { return this.getHeader("content-type"); }
	public String getHost() { return getProperty("&host"); }
	public String getHostID() {
		String host = getHost();
		if(host ==null) return null;
		int pos = host.indexOf(".");
		// A host without a dot gives null here.
		if(pos ==-1) return null;
		return host.substring(0, pos);
	}
	public String getUserAgent() { return getProperty("&user-agent"); }
	String remote_ip = null;
	public String getRemoteAddr() { return remote_ip; }
	public void setRemoteAddr(String ip) { remote_ip = ip; }

	/**
	 * URL 디코딩 없이 바디 데이터만 설정한다.
	 */
	public void setBodyData(byte[] in) { body = in; }
	/**
	 * 바디 데이터를 설정하고, & 로 구분된 name=value 쌍의 value를
	 * URL 디코딩해서 파라미터로 넣는다.
	 */
	public void setBodyDataWithUrlDecoder(byte[] in) {
		body = in;
		String bodystring = new String(in);
		if(bodystring ==null) return;
		StringTokenizer st = new StringTokenizer(bodystring, "&");
		while(st.hasMoreTokens()) {
			String param = st.nextToken();
			int equalpos = param.indexOf("=");
			if(equalpos !=-1) {
				String name = param.substring(0, equalpos);
				String pure_value = param.substring(equalpos +1); // 딜리미터 바로 다음부터 진짜 값임
				// Only values are decoded. Names are stored as received. URLDecoder.decode(String)
				// uses the platform default charset.
				pure_value = URLDecoder.decode(pure_value);
				put(name, pure_value);
			}
		}
	}
	public int getContentLength() { 
		String len = getHeader("content-length");
		// A missing or non-numeric Content-Length gives 0.
		try { return Integer.parseInt(len); }catch(Exception e) { return 0; }
	}
	public InputStream getBodyInputStream() { if(body ==null) return null; return new ByteArrayInputStream(body); }
	public String getPathInfo() { return pathinfo; }
	public String getQueryString() { return query; }

	String pathinfo = ""; // 요청명을 제하면 남는 정보
	String query =""; // get 방식 쿼리 문자열
	byte[] body = null; // get 방식일 경우 null로 두면 된다.
	String sessionID = null; // 쿠키의 session_id 값
	static Hashtable sessions = new Hashtable();
	static SecureRandom session_random = new SecureRandom();
	String cookie_header = null; // 요청의 쿠키 헤더
	String method = "GET";
	Properties cookies = new Properties();

	public void setParameters(Properties p) { // 주어진 속성을 이름과 값의 앞뒤 공백을 지워 파라미터로 넣는다
		for(Enumeration enu = p.keys(); enu.hasMoreElements();) {
			String name = (String)enu.nextElement();
			String value = p.getProperty(name);
			// Both name and value are trimmed, so " a " and "a" end up as the same parameter.
			put(name.trim(), value.trim());
		}
	}
}
