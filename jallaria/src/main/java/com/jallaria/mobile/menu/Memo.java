/*
 * Wraps a design string, which toString returns unchanged. It also holds a Properties set
 * reachable only through package-private accessors.
 */
package com.jallaria.mobile.menu;

import java.io.Serializable;
import java.util.Properties;

public class Memo implements Serializable {
    static final long serialVersionUID = 119340971989884931L;

    String designString = null;
    Properties parameters = null;

    public Memo(String designString) {
        this.designString = designString;
    }

    void setParameters(Properties prop) {
        this.parameters = prop;
    }

    Properties getParameters() {
        return this.parameters;
    }

    public String getDesignString() {
        return this.designString;
    }

    public String toString() {
        return designString;
    }
}
