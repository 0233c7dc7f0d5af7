/*
 * Holds the label and target URL of a form's submit action, both of which Form renders. The
 * one-argument constructor targets /mobilegate/mobilegate.jsp.
 */
package com.jallaria.mobile.menu;

import java.io.Serializable;

public class FormSubmit implements Serializable {
    static final long serialVersionUID = -6533309950231186734L;

    String label = null;
    String url = null;

    public FormSubmit(String label, String url) {
        this.label = label;
        this.url = url;
    }

    public FormSubmit(String label) {
        this.label = label;
        url = "/mobilegate/mobilegate.jsp";
    }

    public String getLabel() {
        return this.label;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isAbsoluteUrl() {
        if (this.url.toLowerCase().startsWith("http://") || this.url.toLowerCase().startsWith("https://")) {
            return true;
        }

        return false;
    }

    public boolean isRelativeUrl() {
        return !isAbsoluteUrl();
    }

}
