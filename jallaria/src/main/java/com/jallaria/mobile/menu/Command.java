/*
 * Names a command and can attach string properties to it. The properties map is created lazily on
 * first access. put goes through getProperties, so the first put allocates the map. hasProperties
 * treats a missing map and an empty map the same way.
 */
package com.jallaria.mobile.menu;

import java.io.Serializable;
import java.util.Properties;

public final class Command implements Serializable {
    static final long serialVersionUID = 6291917073266923847L;

    String name = null;
    Properties properties = null;

    public Command(String commandName) {
        this.name = commandName;
    }

    public Command(String commandName, Properties properties) {
        this.name = commandName;
        this.properties = properties;
    }

    public Command(String commandName, String propertyKey, String propertyValue) {
        this.name = commandName;
        this.properties = new Properties();
        // Properties is a Hashtable, so a null key or value here throws NullPointerException.
        this.properties.put(propertyKey, propertyValue);
    }

    public String getName() {
        return this.name;
    }

    public void put(String key, String value) {
        this.getProperties().put(key, value);
    }

    public boolean hasProperties() {
        if (this.properties == null)
            return false;
        if (this.properties.size() == 0) {
            return false;
        } else {
            return true;
        }
    }

    public Properties getProperties() {
        if (this.properties == null) {
            this.properties = new Properties();
        }
        return this.properties;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        // Prints "name : null" when the properties were never created, and the map's own text
        // otherwise.
        buf.append(this.name).append(" : ").append(this.properties);
        return buf.toString();
    }
}
