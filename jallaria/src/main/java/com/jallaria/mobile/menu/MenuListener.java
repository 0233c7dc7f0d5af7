/*
 * Single-callback interface that receives a MenuEvent; implementations must also be Serializable.
 */
package com.jallaria.mobile.menu;

import java.io.Serializable;

public interface MenuListener extends Serializable {
    static final long serialVersionUID = 1853476028441431307L;

    public void menuSelected(MenuEvent event);
}
