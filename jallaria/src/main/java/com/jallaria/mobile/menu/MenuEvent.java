/*
 * Carries a menu selection: the menu name, a phone number, the MenuPage and parameter properties.
 * The page is also the EventObject source, so it must be non-null or the superclass constructor
 * throws IllegalArgumentException. The package-private constructor limits creation to this
 * package.
 */
package com.jallaria.mobile.menu;

import java.util.EventObject;
import java.util.Properties;

public class MenuEvent extends EventObject {
    static final long serialVersionUID = 7236346344781276312L;
    String menuName = null;
    String phoneNumber = null;
    MenuPage menuPage = null;
    Properties params = null;

    MenuEvent(String menuName, String phoneNumber, MenuPage menuPage, Properties params) {
        super(menuPage);
        this.menuName = menuName;
        this.phoneNumber = phoneNumber;
        this.menuPage = menuPage;
        this.params = params;
    }

    public String getMenuName() {
        return this.menuName;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public MenuPage getMenuPage() {
        return this.menuPage;
    }

    public Properties getParameterProperties() {
        return this.params;
    }
}
