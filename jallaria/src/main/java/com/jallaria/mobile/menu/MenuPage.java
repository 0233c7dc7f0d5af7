/*
 * Renders a menu page as a WML card with soft keys, an HTML page or a WML card with one select
 * list, chosen by the telecom field. The page is built from its title, memo, plain link strings,
 * menu linkages and an optional form. Pages link to one another through menus, and each link
 * written out carries the target page's serial as pid, which PageManager uses to find that page
 * again. Setting a super linkage marks a page as non-root, which adds a back control in two of the
 * layouts. SQL titles, memos and menus run their queries inside getMobilePage with the connection
 * given there, so their text is read at render time.
 */
package com.jallaria.mobile.menu;

import java.io.BufferedReader;
import java.io.Serializable;
import java.io.StringReader;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 * This class builds a mobile page (WML or HTML)
 * from its title, memo, link strings and menus.
 */
public final class MenuPage 
			implements Serializable, MobilePage {
	/**
	 * Shared by every page; when true, getMobilePage logs each menu's class in the WML card and
	 * some menus it skips for lacking a linked page.
	 */
	public static boolean debug = false;

	static final long serialVersionUID = -4585845738936592465L;
	/**
	 * 	page title
	 */
	Title			title = null;
	/**
	 * 	page memo
	 */
	Memo			memo = null;
	/**
	 * 	containing links  <br>
	 *  menu, sqlmenu, parametermenu
	 */
	Vector<Linkage>		menus = new Vector<Linkage>();
	/**
	 * 	menu listener
	 */
	Vector<MenuListener>	listeners = new Vector<MenuListener>();
	/**
	 * 	plain link strings
	 */
	Vector<String>		link_strings = new Vector<String>();
	/**
	 * 	terminal type
	 */
	int			telecom = Telecom.SKTelecom;
	/**
	 * 	form
	 */
	Form 			form = null;
	/**
	 * 	master serial
	 */
	static int			master_serial = 0;
	/**
	 * 	serial
	 */
	int			serial = 0;
	/**
	 * 	command
	 */
	Command			command = null; 
	/**
	 * 	super linkage
	 */
	Linkage 		superlink = null; 
	/**
	 * Key that PageManager.getMenuPage(String) compares against; it is null until set, and
	 * isLinkParam never matches null.
	 */
	String link_param = null;
	/**
	 * Holds the last value given to setRequestParameters so that getRequestParameters can return
	 * it.
	 */
	Properties requestParameters = null;
	/**
	 * constructor
	 *
	 */
	public MenuPage() {
		// Each new page takes the next value of the class-wide counter, so the first page gets 0,
		// the next 1, and so on; this serial is the pid written into links that point at the page.
		serial = (master_serial++);
	}

	/**
	 * Hands the values to the title, the memo and every menu held now, skipping null ones; menus
	 * added later do not receive them, so this belongs after the page is built.
	 */
	public void setRequestParameters(Properties parameters) {
		this.requestParameters = parameters;
		if (title != null)
			title.setParameters(parameters);
		if (memo != null)
			memo.setParameters(parameters);
		int mc = menus.size();
		for (int i = 0; i < mc; i++) {
			Menu menu = (Menu) menus.elementAt(i);
			if (menu != null)
				menu.setParameters(parameters);
		}
		
	}

	public Properties getRequestParameters() {
		return requestParameters;
	}
	
	/**
	 * True as soon as the title, the memo or any linkage is an SQL kind, which tells a caller
	 * whether getMobilePage needs a Connection.
	 */
	public boolean hasSql() {
		if (title instanceof SqlTitle)
			return true;
		if (memo instanceof SqlMemo)
			return true;
		Linkage[] linkages = getLinkages();
		for (int i = 0; i < linkages.length; i++) {
			if (linkages[i] instanceof SqlMenu)
				return true;
		}
		return false;
	}	

	public void setLinkParam(String param) {
		link_param = param;
	}

	public String getLinkParam() {
		return link_param;
	}

	/**
	 * Null never matches, even when no link param has been set.
	 */
	public boolean isLinkParam(String param) {
		if (param == null)
			return false;
		if (param.equals(link_param))
			return true;
		return false;
	}
	/**
	 * set super link
	 *
	 * @param link super linkage
	 */
	public void setSuperPageLinkage(Linkage link) {
		superlink = link;
	}
	/**
	 * get super link
	 *
	 * @return super linkage
	 */
	public Linkage getSuperPageLinkage() {
		return superlink;
	}
	/**
	 * is root page
	 *
	 * @return root page or not
	 */
	public boolean isRootPage() {
		// A page is root exactly when no super linkage is set.
		if (superlink == null)
			return true;
		else
			return false;
	}
	/**
	 * constructor
	 *
	 * @param title page title
	 */
	public MenuPage(String title) {
		this.title = new Title(title);
		serial = (master_serial++);
	}
	/**
	 * set command
	 *
	 * @param command command object
	 */
	public void setCommand(Command command) {
		this.command = command;
	}
	/**
	 * set command
	 *
	 * @param s is set command or not <br>
	 * true: default command use title <br>
	 * false: delete command 
	 */
	public void setCommand(boolean s) {
		// True builds a Command from the title text, so a title must already be set or
		// getTitle().toString() throws NullPointerException.
		if (s == true) 
			setCommand(new Command(getTitle().toString()));
		else
			command = null;
	}
	/**
	 * has command or not
	 *
	 * @return has command or not 
	 */
	public boolean hasCommand() {
		if (command == null)
			return false;
		else
			return true;
	}
	/**
	 * get command object
	 *
	 * @return command object
	 */
	public Command getCommand() {
		return command;
	}
	/**
	 * number of link strings
	 *
	 * @return link string count
	 */
	public int getLinkStringCount() {
		return link_strings.size();
	}
	/**
	 * menu count
	 *
	 * @return menu count
	 */
	public int getMenuCount() {
		return menus.size();
	}
	/**
	 * has menu or not 
	 *
	 * @return has menu or not
	 */
	public boolean hasMenu() {
		if (menus.size() > 0)
			return true;
		else
			return false;
	}
	/**
	 * master serial number
	 *
	 * @return master serial
	 */
	public static int getMasterSerial() {
		// Equals the serial the next constructed page will receive.
		return master_serial;
	}
	/**
	 * serial number of this page
	 *
	 * @return serial number
	 */
	public int getSerial() {
		return serial;
	}
	/**
	 * set form
	 *
	 * @param form form object
	 */
	public void setForm(Form form) {
		this.form = form;
	}

	public static void setDebug(boolean b) {
		debug = b;
	}

	public static boolean isDebug() {
		return debug;
	}
	/**
	 * add link string <br>
	 * link string can be just text
	 *
	 * @param s link string
	 */
	public void addLinkString(String s) {
		// Duplicates are kept, and each one renders as its own link.
		link_strings.addElement(s);
	}
	/**
	 * remove link string
	 *
	 * @param s removing string
	 */
	public void removeLinkString(String s) {
		// Vector.removeElement drops only the first equal entry, so one copy of a duplicate stays.
		link_strings.removeElement(s);
	}
	/**
	 * notify the menu listeners of a menu selection
	 *
	 * @param text selected menu
	 * @param link linked page
	 */
	public void fireMenuSelection(String text, String link, Properties params) {
		// One event object is built and passed to each listener in the order the listeners were
		// added.
		int size = listeners.size();
		MenuEvent event = new MenuEvent(text, link, this, params);
		for (int i = 0; i < size; i++) {
			listeners.elementAt(i).menuSelected(event);
		}
	}
	/**
	 * add menu selection listener <br>
	 * when user select menu it execute listener event
	 *
	 * @param listener menu listener
	 */
	public void addMenuListener(MenuListener listener) {
		listeners.addElement(listener);
	}
	/**
	 * remove menu listener
	 *
	 * @param listener menu listener
	 */
	public void removeMenuListener(MenuListener listener) {
		listeners.removeElement(listener);
	}
	/**
	 * set memo
	 *
	 * @param s memo string
	 */
	public void setMemo(String s) {
		memo = new Memo(s);
	}
	/**
	 * set memo
	 *
	 * @param memo memo object
	 */
	public void setMemo(Memo memo) {
		this.memo = memo;
	}
	/**
	 * set description
	 * is same setMemo(String)
	 *
	 * @param description description string
	 */
	public void setDescription(String description) {
		setMemo(description);
	}
	/**
	 * get memo object
	 *
	 * @return memo object
	 */
	public Memo getMemo() {
		return memo;
	}
	/**
	 * set title string
	 *
	 * @param title title string
	 */
	public void setTitle(String title) {
		this.title = new Title(title);
	}
	/**
	 * set title object
	 *
	 * @param title title object
	 */
	public void setTitle(Title title) {
		this.title = title;
	}
	/**
	 * get title object
	 *
	 * @return title object
	 */
	public Title getTitle() {
		return title;
	}
	/**
	 * add menu
	 *
	 * @param menu menu object
	 */
	public void addMenu(Menu menu) {
		// Menus render in the order they are added, which also fixes their soft key numbers in the
		// WML card.
		menus.addElement(menu);
	}

	public void addSqlMenu(SqlMenu menu) {
		menus.addElement(menu);
	}

	/**
	 * set linkages
	 *
	 * @param linkage linkage object
	 */
	void setLinkages(Linkage[] linkage) {
		// Menu is tested before SqlMenu, so a linkage that is both goes through addMenu; any other
		// kind is only logged, and a null element throws NullPointerException at getClass.
		for (int i = 0; i < linkage.length; i++) {
			Linkage link = linkage[i];
			if (link instanceof Menu)
				addMenu((Menu) link);
			else if (link instanceof SqlMenu)
				addSqlMenu((SqlMenu) link);
			else 
				System.out.println("unknown linkage : " + link.getClass().getName());
		}
	}
	/**
	 * add menu page
	 *
	 * @param link linked page
	 */
	public void addMenuPage(MenuPage link) {
		// The menu label is the linked page's title text, so that page needs a title.
		addMenu(new Menu(link.getTitle().toString(), link));
	}
	/**
	 * get all linkages
	 *
	 * @return linkage array
	 */
	public Linkage[] getLinkages() {
		// Returns a new array, so a caller may change it without touching this page's menu list.
		int size = menus.size();
		Linkage[] r = new Linkage[size]; 
		for (int i = 0; i < size; i++)
			r[i] = menus.elementAt(i); 
		return r; 
	}
	/**
	 * set terminal type <br>
	 * WML: (1) <br>
	 * HTML: (2) <br>
	 * WML with a select list: (3) <br>
	 *
	 * @param telecom terminal type number
	 */
	public void setTelecom(int telecom) {
		this.telecom = telecom;
	}

	public String toString() {
		// Renders with a null connection, so any SQL title, memo or menu runs its query with null.
		return getMobilePage();
	}

	public String getMobilePage() {
		return getMobilePage(null);
	}
	/**
	 * create mobile page
	 *
	 * @param conn DB connection
	 */
	public String getMobilePage(Connection conn) {
		Title tit = getTitle();
		String title_string = null; 
		// A missing title, or one whose text is null, renders as empty; an SQL title runs its
		// query first, and an SQLException puts its message where the title goes.
		if (tit == null)
			title_string = "";
		else try {
			if (tit instanceof SqlTitle) {
				((SqlTitle) tit).runSql(conn);
			}
			title_string = tit.toString();
			if (title_string == null)
				title_string = "";
			} catch (SQLException sqlx) {
				title_string = sqlx.getMessage();	
			} 
					
		StringBuffer buf = new StringBuffer();
		// Title goes in the card attribute, then the memo lines, the link strings and menus as
		// numbered soft keys, the form and, for a non-root page, a back key.
		if (telecom == Telecom.SKTelecom) {
			buf.append("<wml>");
			buf.append("<card title=\"" + escapeMarkup(title_string) + "\">");
			if (memo != null) {
				String mt = memo.toString();
				// The test uses memo.toString() before any query runs, so when that text is empty
				// no paragraph is written and an SQL memo's query is not run.
				if (!mt.equals("")) {	
					String memo_string = null;
					if (memo instanceof SqlMemo) {
						try {	
							// If the query fails, the exception message is shown in place of the
							// memo.
							memo_string = ((SqlMemo) memo).runSql(conn); 
						} catch (Exception ex) {
							memo_string = ex.getMessage();
						}
					} else {
						memo_string = memo.toString();			
					}

					buf.append("<p>");
					// Each memo line is escaped on its own and followed by a break, so "a\nb"
					// gives a<br/>b<br/>.
					BufferedReader rd = new BufferedReader(new StringReader(memo_string));
					try {
						String temp = null;
						while ((temp = rd.readLine()) != null) {
							buf.append(escapeMarkup(temp) + "<br/>");
						}
					} catch (Exception ex) {
						
					} finally {
						try {
							if (rd != null) rd.close();
						} catch (Exception e) {}
					}	
					buf.append("</p>");
				}
			}

			int ls = link_strings.size();
			// softkey_no numbers the soft keys in order across link strings, then menus, giving
			// vnd.skmn1, vnd.skmn2 and so on. A menu entry with no linked page does not use up a
			// number.
			int softkey_no = 1;
			if (ls > 0) {
				for (int i = 0; i < ls; i++) {
					String ls_s = link_strings.elementAt(i);
					buf.append("<do type=\"vnd.skmn" + softkey_no + "\" label=\"" + escapeMarkup(ls_s) + "\">");
					// The label is markup-escaped, but the URL value is URL-encoded instead;
					// URLEncoder output has none of the characters escapeMarkup replaces, and the
					// one-argument encode uses the platform default charset.
					buf.append("<go href=\"/mobilegate/mobilegate.jsp?link=" + URLEncoder.encode(ls_s) + "\"/></do>");
					softkey_no++;
				}
			}

			if (hasMenu()) {
				int menu_size = getMenuCount();
				Linkage[] linkages = getLinkages();
				for (int i = 0; i < menu_size; i++) {
					Linkage link = linkages[i]; 
					if (debug)
						System.out.println("Menu class : " + link.getClass().getName());
					if (link instanceof SqlMenu) {
						SqlMenu lmenu = (SqlMenu) link;
						MenuPage link_page = lmenu.getLinkedPage();
						PresentationSet pres_set = null;
						ParameterSet para_set = null;
						try {
							// The query must run before the result sets are read. Any failure
							// skips all rows of this menu only; the message is only logged.
							lmenu.runSql(conn);
							pres_set = lmenu.getPresentationSet();
							para_set = lmenu.getParameterSet();
							StringRow[] data = pres_set.getStringRows();
							StringRow[] params = para_set.getStringRows();
							StringRow row = null;
							String query = null;
							int pid = 0;
							// pid stays 0 when the SQL menu has no linked page, so every row then
							// points at serial 0.
							if (lmenu.hasLinkedPage()) {
								if (link_page != null)
									pid = link_page.getSerial();
							}
							String[] query_strings = para_set.getQueryStrings();
							// The loop runs over the parameter rows but reads the same index from
							// the display rows and the query strings, so both need at least
							// params.length entries.
							for (int j = 0; j < params.length; j++) {
								row = data[j];
								query = query_strings[j];
								
								String display = row.toString(); 
								buf.append("<do type=\"vnd.skmn" + softkey_no + "\" ");
								buf.append("label=\"" + escapeMarkup(display) + "\">");
								buf.append("<go href=\"/mobilegate/mobilegate.jsp?");
								// The query string goes straight before pid= with nothing added,
								// so it must be empty or end in its own & separator.
								buf.append(query);
								buf.append("pid=" + pid + "&link=" + URLEncoder.encode(display) + "\"/></do>");

								softkey_no++;
							}
						} catch (Exception sqlx) {
							System.out.println("MenuPage: " + sqlx);
							sqlx.printStackTrace();
						}
					} else if (link instanceof ParameterMenu) {
						ParameterMenu menu = (ParameterMenu) link;
						String name = menu.toString();
						MenuPage page = menu.getLinkedPage();
						if (page != null) { 
							int pid = page.getSerial();
							buf.append("<do type=\"vnd.skmn" + softkey_no + "\" label=\"" + escapeMarkup(name) + "\">");
							buf.append("<go href=\"/mobilegate/mobilegate.jsp?pid=" + pid + "&link=" + URLEncoder.encode(name) + "\"/></do>");
							softkey_no++;
						} else {
							if (debug)
								System.out.println("MenuPage: ParameterMenu has not linked page : " + name);
						}
						
					} else if (link instanceof Menu) {
						Menu menu = (Menu) link;
						String name = menu.getName();
						MenuPage page = menu.getLinkedPage();
						if (page != null) { 
							int pid = page.getSerial();
							buf.append("<do type=\"vnd.skmn" + softkey_no + "\" label=\"" + escapeMarkup(name) + "\">");
							buf.append("<go href=\"/mobilegate/mobilegate.jsp?pid=" + pid + "&link=" + URLEncoder.encode(name) + "\"/></do>");
							softkey_no++;
						} else {
							if (debug)
								System.out.println("MenuPage: Menu has not linked page : " + name);
						}
					}
				}
			}

			// The form comes after all links and is rendered for the same terminal type as the
			// page.
			if (form != null) {
				buf.append(form.getMobileString(Telecom.SKTelecom));
			}

			if (!isRootPage()) {
				// prev goes back in the browser's history, not to a page looked up by serial.
				buf.append("<do type=\"vnd.up\" label=\"상위\"><prev/></do>");				
			}
			buf.append("</card></wml>");
		} else if (telecom == Telecom.KTF) {
			buf.append("<html><head>");
			buf.append("<title>" + escapeMarkup(title_string) + "</title></head><body>");
			if (memo != null) {
				String mt = memo.toString();
				if (!mt.equals("")) {	
					buf.append("<p align=\"left\">");
					String memo_string = null;
					if (memo instanceof SqlMemo) {
						try {	
							memo_string = ((SqlMemo) memo).runSql(conn); 
						} catch (Exception ex) {
							memo_string = ex.getMessage();
						}
					} else {
						memo_string = memo.toString();			
					}
						
					BufferedReader rd = new BufferedReader(new StringReader(memo_string));
					try {
						String temp = null;
						while ((temp = rd.readLine()) != null) {
							buf.append(escapeMarkup(temp) + "<br>");
						}
					} catch (Exception ex) {
						
					} finally {
						try {
							if (rd != null) rd.close();
						} catch (Exception e) {}
					}	
					buf.append("</p>");
				}
			}

			int ls = link_strings.size();
			int softkey_no = 1;
			if (ls > 0) {
				for (int i = 0; i < ls; i++) {
					String ls_s = link_strings.elementAt(i);
					// The HTML link strings and plain menus write href without quotes and never
					// use softkey_no.
					buf.append("<a href=/mobilegate/mobilegate.jsp?link=" + URLEncoder.encode(ls_s) + ">");
					buf.append(escapeMarkup(ls_s) + "</a><br>");
					softkey_no++;
				}
			}

			if (hasMenu()) {
				int menu_size = getMenuCount();
				Linkage[] linkages = getLinkages();
				for (int i = 0; i < menu_size; i++) {
					Linkage link = linkages[i]; 
					if (link instanceof SqlMenu) {
						SqlMenu lmenu = (SqlMenu) link;
						MenuPage link_page = lmenu.getLinkedPage();
						PresentationSet pres_set = null;
						ParameterSet para_set = null;
						try {
							lmenu.runSql(conn);
							pres_set = lmenu.getPresentationSet();
							para_set = lmenu.getParameterSet();
							StringRow[] data = pres_set.getStringRows();
							StringRow[] params = para_set.getStringRows();
							StringRow row = null;
							String query = null;
							int pid = 0;
							if (lmenu.hasLinkedPage()) {
								if (link_page != null)
									pid = link_page.getSerial();
							}
							String[] query_strings = para_set.getQueryStrings();
							for (int j = 0; j < params.length; j++) {
								row = data[j];
								query = query_strings[j];

								String display = row.toString(); 
								buf.append("<a href=\"/mobilegate/mobilegate.jsp?");
								buf.append(query);
								buf.append("pid=" + pid + "&link=" + URLEncoder.encode(display) + "\">" + escapeMarkup(display) + "</a><br>");

								softkey_no++;
							}
						} catch (Exception sqlx) {
							System.out.println("MenuPage: " + sqlx);
							sqlx.printStackTrace();
						}
					} else if (link instanceof ParameterMenu) {
						ParameterMenu menu = (ParameterMenu) link;
						String name = menu.toString();
						MenuPage page = menu.getLinkedPage();
						if (page != null) { 
							int pid = page.getSerial();
							buf.append("<a href=/mobilegate/mobilegate.jsp?pid=" + pid + "&link=" + URLEncoder.encode(name) + ">" + escapeMarkup(name) + "</a><br>");
							softkey_no++;
						} else {
							if (debug)
								System.out.println("MenuPage: ParameterMenu has not linked page : " + name);
						}
						
					} else if (link instanceof Menu) {
						Menu menu = (Menu) link;
						String name = menu.getName();
						MenuPage page = menu.getLinkedPage();
						// A plain Menu without a linked page is left out, and no debug message is
						// written.
						if (page != null) { 
							int pid = page.getSerial();
							buf.append("<a href=/mobilegate/mobilegate.jsp?pid=" + pid + "&link=" + URLEncoder.encode(name) + ">" + escapeMarkup(name) + "</a><br>");
						}
					}
				}
			}

			if (form != null) {
				buf.append(form.getMobileString(Telecom.KTF));
			}
			if (!isRootPage()) {					
				// The back button links to the site root, not to the parent page.
				buf.append("<btn name=\"상위\" href=\"/\">");
			}
			buf.append("</body></html>");
		} else if (telecom == Telecom.LGTelecom) {
			buf.append("<wml><card>");
			if (title_string != null && !title_string.equals(""))
				buf.append("<p align=\"center\">" + escapeMarkup(title_string) + "</p>");
			if (memo != null) {
				String mt = memo.toString();
				if (!mt.equals("")) {	
					String memo_string = null;
					if (memo instanceof SqlMemo) {
						try {	
							memo_string = ((SqlMemo) memo).runSql(conn); 
						} catch (Exception ex) {
							memo_string = ex.getMessage();
						}
					} else {
						memo_string = memo.toString();			
					}
						
					buf.append("<p>");
					BufferedReader rd = new BufferedReader(new StringReader(memo_string));
					try {
						String temp = null;
						while ((temp = rd.readLine()) != null) {
							buf.append(escapeMarkup(temp) + "<br/>");
						}
					} catch (Exception ex) {
						
					} finally {
						try {
							if (rd != null) rd.close();
						} catch (Exception e) {}
					}	
					buf.append("</p>");
				}
			}

			int ls = link_strings.size();
			int ms = getMenuCount();

			// The select opens and closes on the same count, so its tags stay balanced; that count
			// includes menus that yield no option, so one Menu with no linked page still writes an
			// empty select.
			if ((ls + ms) > 0) {
				buf.append("<p mode=\"nowrap\">");
				buf.append("<select>");
			}
			if (ls > 0) {
				for (int i = 0; i < ls; i++) {
					String ls_s = link_strings.elementAt(i);
					buf.append("<option onpick=\"/mobilegate/mobilegate.jsp?link=" + URLEncoder.encode(ls_s) + "\" title=\"확인\">" + escapeMarkup(ls_s) + "</option>");
				}
			}

			if (hasMenu()) {
				int menu_size = getMenuCount();
				Linkage[] linkages = getLinkages();
				for (int i = 0; i < menu_size; i++) {
					Linkage link = linkages[i]; 
					if (link instanceof SqlMenu) {
						SqlMenu lmenu = (SqlMenu) link;
						MenuPage link_page = lmenu.getLinkedPage();
						PresentationSet pres_set = null;
						ParameterSet para_set = null;
						try {
							lmenu.runSql(conn);
							pres_set = lmenu.getPresentationSet();
							para_set = lmenu.getParameterSet();
							StringRow[] data = pres_set.getStringRows();
							StringRow[] params = para_set.getStringRows();
							StringRow row = null;
							String query = null;
							int pid = 0;
							if (lmenu.hasLinkedPage()) {
								if (link_page != null)
									pid = link_page.getSerial();
							}
							String[] query_strings = para_set.getQueryStrings();
							for (int j = 0; j < params.length; j++) {
								row = data[j];
								query = query_strings[j];

								String display = row.toString(); 
								buf.append("<option onpick=\"/mobilegate/mobilegate.jsp?");
								buf.append(query);
								buf.append("pid=" + pid + "&link=" + URLEncoder.encode(display) + "\" title=\"확인\">");
								buf.append(escapeMarkup(display) + "</option>");
							}
						} catch (Exception sqlx) {
							System.out.println("MenuPage: " + sqlx);
							sqlx.printStackTrace();
						}
					} else if (link instanceof ParameterMenu) {
						ParameterMenu menu = (ParameterMenu) link;
						String name = menu.toString();
						MenuPage page = menu.getLinkedPage();
						if (page != null) { 
							int pid = page.getSerial();
							buf.append("<option onpick=\"/mobilegate/mobilegate.jsp?pid=" + pid + "&link=" + URLEncoder.encode(name) + "\" title=\"확인\">" + escapeMarkup(name) + "</option>");
						} else {
							if (debug)
								System.out.println("MenuPage: ParameterMenu has not linked page : " + name);
						}
						
					} else if (link instanceof Menu) {
						Menu menu = (Menu) link;
						String name = menu.getName();
						MenuPage page = menu.getLinkedPage();
						if (page != null) { 
							int pid = page.getSerial();
							buf.append("<option onpick=\"/mobilegate/mobilegate.jsp?pid=" + pid + "&link=" + URLEncoder.encode(name) + "\" title=\"확인\">" + escapeMarkup(name) + "</option>");
						}
					}
				}
			}

			if ((ls + ms) > 0) {
				buf.append("</select>");
				buf.append("</p>");
			}

			if (form != null) {
				buf.append(form.getMobileString(Telecom.LGTelecom));
			}
			buf.append("</card></wml>");
		} else {
			// Any other terminal value writes nothing, so the returned page is an empty string.
			System.out.println("not mobile terminal");
		}
		return buf.toString();
	}

	/**
	 * Replaces the five markup-special characters with entities, so Tom's <b> becomes Tom&#39;s
	 * &lt;b&gt;; null comes back as null, which string concatenation then writes as the text null.
	 */
	private static String escapeMarkup(String s) {
		if (s == null)
			return s;
		StringBuffer out = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}
	/**
	 * get content type
	 *
	 * @return content type
	 */
	public String getContentType() {
		// Follows the branches of getMobilePage: both WML layouts get the WML type with the euc-kr
		// charset, while HTML and unknown values get text/html.
		String cont = null;
		if (telecom == Telecom.SKTelecom) {
			cont = "text/vnd.wap.wml;charset=euc-kr";
		} else if (telecom == Telecom.KTF) {
			cont = "text/html";
		} else if (telecom == Telecom.LGTelecom) {
			cont = "text/vnd.wap.wml;charset=euc-kr";
		} else {
			cont = "text/html";
		}
		return cont;
	}
}
