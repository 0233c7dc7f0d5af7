/*
 * Read-only view of a page's title, memo and linkages, implemented by MenuPage.
 */
package com.jallaria.mobile.menu;

public interface MobilePage {
	public Title getTitle();
	public Memo getMemo();
	public Linkage[] getLinkages();
}
