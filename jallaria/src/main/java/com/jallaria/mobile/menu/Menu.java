/*
 * A named menu entry that implements Linkage. It may point to a MobilePage and carries
 * package-private parameters. getLinkedPage narrows the link to MenuPage, and getAnchor turns the
 * name into a URL query fragment.
 */
package com.jallaria.mobile.menu;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.Properties;

public class Menu implements Serializable, Linkage {
    static final long serialVersionUID = 4125719759113373754L;

    String name = null;
    MobilePage linkedPage = null;
    Properties parameters = null;

    public Menu(String menuName) {
        this.name = menuName;
    }

    void setParameters(Properties prop) {
        this.parameters = prop;
    }

    Properties getParameters() {
        return this.parameters;
    }

    public Menu(String menuName, MenuPage menuPage) {
        this.name = menuName;
        this.linkedPage = menuPage;
    }

    public void setLinkedMobilePage(MobilePage menuPage) {
        // This reads menuPage's title for the log line, so a null argument throws
        // NullPointerException. Use removeLinkedPage to clear the link.
        System.out.println("Menu " + name + " -> " + menuPage.getTitle());
        this.linkedPage = menuPage;
    }

    public MobilePage getLinkedMobilePage() {
        return this.linkedPage;
    }

    public MenuPage getLinkedPage() {
        if (linkedPage == null)
            return null;

        // A linked page of another MobilePage type is logged and returned as null, while
        // hasLinkedPage still returns true.
        if (linkedPage instanceof MenuPage) {
            return (MenuPage) linkedPage;
        } else {
            System.out.println("linkedpage is not MenuPage : " + linkedPage.getClass().getName());
        }

        return null;
    }

    public boolean hasLinkedPage() {
        if (linkedPage != null) {
            return true;
        } else {
            return false;
        }
    }

    public void removeLinkedPage() {
        linkedPage = null;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public String getAnchor() {
        // The one-argument URLEncoder.encode uses the platform default charset. "Main Menu" yields
        // name=Main+Menu.
        return "name=" + URLEncoder.encode(name);
    }
}
