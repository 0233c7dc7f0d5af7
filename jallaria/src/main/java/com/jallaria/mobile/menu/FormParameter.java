/*
 * Describes one visible form input: label, field name, input type, whether it may be left empty,
 * and a maximum length where 0 means no limit. Form reads these values when it renders its markup.
 */
package com.jallaria.mobile.menu;

import java.io.Serializable;

public class FormParameter implements Serializable {
    static final long serialVersionUID = -420130007870112417L;

    String name = null;
    /**
     * These are the defaults kept by the two- and three-argument constructors: text input, empty
     * allowed, no length limit.
     */
    String type = "text";
    boolean emptyOk = true;
    int maxLength = 0;
    String uiName = null;

    public FormParameter(String uiName, String name, String type, boolean emptyOk, int maxLength) {
        this.uiName = uiName;
        this.name = name;
        this.type = type;
        this.emptyOk = emptyOk;
        this.maxLength = maxLength;

        // A negative length is clamped to 0, so -5 becomes unlimited.
        if (maxLength < 0)
            this.maxLength = 0;
    }

    public FormParameter(String uiName, String name) {
        this.uiName = uiName;
        this.name = name;
    }

    public FormParameter(String uiName, String name, String type) {
        this.uiName = uiName;
        this.name = name;
        this.type = type;
    }

    public String getUIName() {
        return uiName;
    }

    public String getName() {
        return this.name;
    }

    public String getType() {
        return this.type;
    }

    public boolean isEmptyOk() {
        return this.emptyOk;
    }

    public int getMaxLength() {
        return this.maxLength;
    }

    public boolean isUnlimitedLength() {
        if (this.maxLength <= 0) {
            return true;
        }
        return false;
    }

}
