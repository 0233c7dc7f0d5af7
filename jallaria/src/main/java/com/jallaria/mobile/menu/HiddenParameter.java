package com.jallaria.mobile.menu;

import java.io.Serializable;

/**
 * A form value that is sent with the form but not shown.
 */
public class HiddenParameter implements Serializable {
    static final long serialVersionUID = 1L;

    String name = null;
    String value = null;

    /**
     * Name and value are stored as given, and either may be null.
     */
    public HiddenParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }
}
