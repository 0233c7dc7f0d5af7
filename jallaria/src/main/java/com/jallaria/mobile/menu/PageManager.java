package com.jallaria.mobile.menu;

import java.io.Serializable;
import java.util.Vector;

public class PageManager implements Serializable {
	static final long serialVersionUID = -2918607948518474044L;
	static MenuPage rootPage = null;
	public PageManager() {
	}
	public static void setRootPage(MenuPage page) {
		rootPage = page;
	}
	public static MenuPage getRootPage() {
		return rootPage;
	}

	/**
	 * Looks up a page by serial with a depth-first search from the root. It returns null when no
	 * root is set or nothing matches.
	 */
	public static MenuPage getMenuPage(int serial) {
		MenuPage result = null;
		if (rootPage == null)
			return result;
		Vector v = new Vector();
		result = searchTree(serial, rootPage, v);
		return result;
	}
	public static MenuPage getMenuPage(String link_param) {
		MenuPage result = null;
		if (rootPage == null)
			return result;
		Vector v = new Vector();
		result = searchTree(link_param, rootPage, v);
		return result;
	}
	/**
	 * Depth-first search that follows only Menu linkages with a linked page, so pages reachable
	 * only through other linkage types are never found. The first match is both added to v and
	 * returned. A link_param of null throws NullPointerException. v also collects the pages searched,
	 * so a page linked again, as by a link back to an ancestor, is searched once.
	 */
	static MenuPage searchTree(String link_param, MenuPage page, Vector v) {
		if (link_param.equals(page.getLinkParam())) {
			v.addElement(page);
			return page;
		}
		if (v.contains(page))
			return null;
		v.addElement(page);
		Linkage[] links = page.getLinkages();
		for (int i = 0; i < links.length; i++) {
			Linkage link = links[i];
			if (link instanceof Menu) {
				Menu menu = (Menu) link;
				MenuPage result = menu.getLinkedPage();		
				if (result != null) {
					MenuPage r = searchTree(link_param, result, v);		
					if (r != null)
						return r;
				}
			}
		}
		return null;
	}
	/**
	 * Same traversal as the link_param search, matching on serial instead. Serials of deserialized
	 * pages may repeat, and then the first one found wins.
	 */
	static MenuPage searchTree(int serial, MenuPage page, Vector v) {
		if (page.getSerial() == serial) {
			v.addElement(page);
			return page;
		}
		if (v.contains(page))
			return null;
		v.addElement(page);
		Linkage[] links = page.getLinkages();
		for (int i = 0; i < links.length; i++) {
			Linkage link = links[i];
			if (link instanceof Menu) {
				Menu menu = (Menu) link;
				MenuPage result = menu.getLinkedPage();		
				if (result != null) {
					MenuPage r = searchTree(serial, result, v);		
					if (r != null)
						return r;
				}
			}
		}
		return null;
	}
}
