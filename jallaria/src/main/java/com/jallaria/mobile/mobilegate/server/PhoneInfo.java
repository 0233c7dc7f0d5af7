/*
 * Works out which mobile carrier (SKT, LGT or KTF) or desktop web browser sent a request, which
 * handset browser it uses, and the caller's phone number, all in the constructor, then exposes the
 * results through getters. A non-empty HTTP_PHONE_NUMBER header decides the carrier from the
 * number's prefix and returns at once, so the user agent and the t and mode parameters are then
 * ignored. Otherwise the user-agent and x-up-subno headers are matched in several passes. After
 * that the t parameter and finally the mode parameter override the carrier flags, so mode wins.
 */
package com.jallaria.mobile.mobilegate.server;

public class PhoneInfo {
	
	/**
	 * Static and shared by every instance; when true the constructor prints the phone number
	 * header.
	 */
	public static boolean debug = false;
 	boolean isWeb = false;
 	boolean isSKT = false;
 	boolean isLGT = false;
 	boolean isKTF = false;
 	String userAgent = null;
 	
	String id = null;
	boolean isAURBrowser = false;
	boolean isMSIE = false;
	boolean isNetscape = false;
	/**
	 * Stays 0 unless a UP.Browser match sets it to 3.1, 4.0 or 4.1.
	 */
	float version = 0;
	boolean isUPBrowser = false;
	boolean isSimulator = false;
	boolean isMEBrowser = false;
	boolean isKUNBrowser = false;	
	boolean isNGBrowser = false;
	boolean isKBrowser = false;
	boolean isMMEBrowser = false;
	
	public boolean isSimulator() {
		return isSimulator;
	}

	public PhoneInfo(Parameters params) {
 	
	  	String sPhoneNumber = params.getHeader("HTTP_PHONE_NUMBER");
		
		if (debug) System.out.println("HTTP_PHONE_NUMBER is " + sPhoneNumber);
		if (sPhoneNumber!=null && !sPhoneNumber.equals("")) {
			if (sPhoneNumber.startsWith("82")) {
				try {
					// Drops the leading 82, and the next step adds a 0: 821012345678 becomes
					// 1012345678, then 01012345678.
					id = sPhoneNumber.substring(2);
				} catch (Exception e) {
					System.out.println("PhoneInfo 82 id "+ sPhoneNumber +" : "+ e); 
				}
			} else {
				id = sPhoneNumber;	
			}
			
			// id is non-null here because sPhoneNumber was non-empty.
			if (!id.startsWith("0")) id = "0" + id;
			// Prefixes 016 and 018 mean KTF, 019 means LGT, and 011 and 017 mean SKT; any other
			// prefix, such as 010, leaves all three flags false.
			if (id.startsWith("016")) isKTF = true; // 016XXXXXXX
			else if (id.startsWith("018")) isKTF = true; // 018XXXXXXX
			else if (id.startsWith("019")) isLGT = true; // 019XXXXXXX
			else if (id.startsWith("011")) isSKT = true; //011XXXXXXX 
			else if (id.startsWith("017")) isSKT = true; //017XXXXXXX
			
			// Returning here skips the user-agent matching and the t and mode overrides, and
			// leaves userAgent null.
			return;
		}
		
	  	String user_agent = params.getHeader("user-agent");
	  	String subno = params.getHeader("x-up-subno");
	  	if(user_agent == null) user_agent = "";
	  	if(subno == null) subno = "";

	  	if(subno.startsWith("KB")) {
			try {
				// Takes the 11 characters at indexes 28 to 38 of the agent; an agent shorter than
				// 39 characters throws, which is caught and leaves id null. A later SKT or
				// CellPhone match can overwrite this id.
				id = user_agent.substring(28, 28+11);
			} catch (Exception e) {
				System.out.println("019 KB phonenumber: "+e);
			}
		}
	  	
	  	// Keeps the agent before padding; getUserAgent and the exact-name checks further down use
	  	// this copy.
	  	userAgent = user_agent;
	  	// pad short agents so the fixed-position substrings below stay in range
	  	if(user_agent.length() < 12)
	  		user_agent = user_agent + "             ";
	  	
	  	// Only the first matching branch applies. SKT or STI with characters 9 and 10 equal to 15
	  	// means an NG browser, otherwise AUR; an agent starting with 1 whose characters 7 and 8
	  	// are 00 or 07 means LGT with an AUR or K browser. The itouch and ezweb subno cases give
	  	// SKT or LGT with UP.Browser 4.1 when the agent names 4.1, else 3.1.
	  	if((user_agent.substring(0, 3).equals("SKT") || user_agent.substring(0, 3).equals("STI"))&& user_agent.substring(9, 11).equals("15")) {
	  		isSKT = true;
	  		isNGBrowser = true;	
	  	} else if(user_agent.substring(0, 3).equals("SKT") || user_agent.substring(0, 3).equals("STI")) {
	  		isSKT = true;
	  		isAURBrowser = true;
	  	} else if(user_agent.substring(0, 1).equals("1") && user_agent.substring(7, 9).equals("00")) {
	  		isLGT = true;
	  		isAURBrowser = true;
	  	} else if(user_agent.substring(0, 1).equals("1") && user_agent.substring(7, 9).equals("07")) {
	  		isLGT = true;
    		isKBrowser = true;
    	} else if((subno != null && subno.indexOf("itouch") >= 0) && user_agent.indexOf("UP.Browser/4.1") >= 0) {
	  		isSKT = true;
    		isUPBrowser = true;
    		version = 4.1f;
    	} else if((subno != null && subno.indexOf("itouch") >= 0)) {
	  		isSKT = true;  		
    		isUPBrowser = true;
    		version = 3.1f;
    	} else if((subno != null && subno.indexOf("ezweb") >= 0) && user_agent.indexOf("UP.Browser/4.1") >= 0) {
	  		isLGT = true;
    		isUPBrowser = true;
    		version = 4.1f;
    	} else if((subno != null && subno.indexOf("ezweb") >= 0)) {
	  		isLGT = true;
    		isUPBrowser = true;
    		version = 3.1f;
    	} else if(user_agent.indexOf("KUN") >= 0) {
	  		isKTF = true;
    		isKUNBrowser = true;
    	} else if(user_agent.indexOf("CellPhone") >= 0) {
	  		isKTF = true;
	  		isMEBrowser = true;
    	} else if(user_agent.indexOf("MMEF300") >= 0) {
	  		isSimulator = true;
    		isMMEBrowser = true;
    	} else if(user_agent.indexOf("UP.Browser") >= 0) {
	  		// UP.Browser agents not matched earlier are treated as simulators: version 3 agents
	  		// get 3.1, any other version gets 4.0.
	  		if(user_agent.indexOf("UP.Browser/3") >= 0) {
	  	  		isSimulator = true;
	    		isUPBrowser = true;
	    		version = 3.1f;
	        } else {
	        	isSimulator = true;
	    		isUPBrowser = true;
	    		version = 4.0f;
	        }
	  	}

		// Runs independently of the chain above, so an agent already matched as a phone can also
		// be marked web here; msie and netscape match in any case.
		if (user_agent.toLowerCase().indexOf("msie") != -1) {
			isWeb = true;
			isMSIE = true;
		} else if (user_agent.toLowerCase().indexOf("netscape") != -1) {
			isWeb = true;
			isNetscape = true;
		} else if (user_agent.startsWith("SKT") || user_agent.startsWith("STI")) {
			int i = user_agent.indexOf(";");
			// Takes the 8 characters just before the first ';' as the number. If there is no ';'
			// or it comes before index 8, the agent holds no number.
			if (i >= 8) {
				// For example, 01234567 before the ';' loses its 0, and an SKT agent gets
				// 0111234567; 12345678 becomes 01112345678.
				String tmpNumber = user_agent.substring(i - 8, i);
				if (tmpNumber.startsWith("0"))
					tmpNumber = tmpNumber.substring(1);
				
				
				if (user_agent.startsWith("SKT"))
					id = "011"+tmpNumber;
				else if (user_agent.startsWith("STI"))
					id = "017"+tmpNumber;
			}
				
			isSKT = true;
			
		} else if (user_agent.indexOf("CellPhone")>-1) { 
			String tmpNumber = params.getHeader("http_phone_number");
			// A missing http_phone_number header leaves the number empty.
			if (tmpNumber != null && tmpNumber.startsWith("820")) {
				// 8201012345678 loses its 82 to give 01012345678.
				id = tmpNumber.substring(2);
			} else {
				try {
					// Drops the first two characters, whatever they are, and adds a 0:
					// 821012345678 gives 01012345678. A null or one-character header throws and is
					// caught.
					id = "0"+ tmpNumber.substring(2); // HTTP_PHONE_NUMBER 는 KTF 일 경우 앞에 0이 짤린다.
				} catch(Exception e) {
					id = "";
				}
			}
		}
		
		// Whole-agent names such as "skt" are matched on the agent as sent, before its padding.
		if(userAgent.toLowerCase().equals("lgt")) {
			isLGT = true;
		} else if(userAgent.toLowerCase().equals("skt")) {
			isSKT = true;
		} else if(userAgent.toLowerCase().equals("ktf")) {
			isKTF = true;
		}
		
		
		// Compared without case; lgt, ktf or skt leaves exactly that carrier flag set and isWeb
		// untouched, and any other value changes nothing.
		String t = params.getParameter("t");
		
		if (t!=null && !t.equals("")) {
			t = t.toLowerCase();
			if (t.equals("lgt")) {
				isLGT = true;
				isSKT = false;
				isKTF = false;
			} else if (t.equals("ktf")) {
				isLGT = false;
				isSKT = false;
				isKTF = true;				
			} else if (t.equals("skt")) {
				isLGT = false;
				isSKT = true;
				isKTF = false;				
			}
		}
		
		// Checked after t and case-sensitive, so it overrides t; each known value leaves exactly
		// one of the four flags set, including isWeb.
		String mode = params.getParameter("mode");				//	mode : skt, ktf, lgt, web
		if (mode != null && mode.length()!=0) {
			if (mode.equals("skt")){
				isSKT = true;
				isKTF = false;
				isLGT = false;
				isWeb = false;
			}				
			else if (mode.equals("ktf")){
				isSKT = false;
				isKTF = true;
				isLGT = false;
				isWeb = false;
			}				
			else if (mode.equals("lgt")){
				isSKT = false;
				isKTF = false;
				isLGT = true;
				isWeb = false;
			}				
			else if (mode.equals("web")){
				isSKT = false;
				isKTF = false;
				isLGT = false;
				isWeb = true;
			}				
		}	
	}
	
	public boolean isWeb() {
		return isWeb;
	}
	public boolean isSKT() {
		return isSKT;
	}
 	public boolean isLGT() {
 		return isLGT;
 	}
	public boolean isKTF() {
		return isKTF;
	}
	
	public String getPhoneNumber() {
		// Returns an empty string, not null, when no number was found.
		if (id==null) return "";
		return id;
	}
	
	public String getUserAgent() {
		// Null when the phone-number header path returned early.
		return userAgent;
	}
	
	/**
	 * Checks web, then KTF, then SKT, then LGT.
	 */
	public String getNetworkName() {
		// When no flag is set the result is unknown; a request flagged both web and SKT reports
		// web.
		if (isWeb()) return "web";
		else if (isKTF()) return "ktf";
		else if (isSKT()) return "skt";
		else if (isLGT()) return "lgt";
		else return "unknown";
		
	}
}
