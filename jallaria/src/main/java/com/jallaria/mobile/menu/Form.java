/*
 * Models a mobile input form: visible FormParameter fields, HiddenParameter values, an optional
 * title and a FormSubmit target. getMobileString renders it as markup for one telecom family.
 * Callers add parameters and set the submit object before rendering. Both vectors keep insertion
 * order, and that order becomes the order of fields and query entries in the output. For KTF,
 * hidden values become hidden inputs. For WML, they are packed into one encoded path segment for a
 * relay servlet.
 */
package com.jallaria.mobile.menu;

import java.io.Serializable;
import java.util.Vector;

public class Form implements Serializable {
    static final long serialVersionUID = -5218491401376578309L;

    /**
     * Holds FormParameter objects. The getters copy them into typed arrays in insertion order.
     */
    Vector formParameterList = new Vector();
    FormSubmit submit = null;
    String title = null;
    Vector hiddens = new Vector();

    public Form(String title) {
        this.title = title;
    }

    public Form() {
    }

    /**
     * Adds a hidden parameter named "command". Calling this twice adds a second entry instead of
     * replacing the first.
     */
    public void setCommandName(String commandName) {
        addHiddenParameter(new HiddenParameter("command", commandName));

    }

    public void addHiddenParameter(HiddenParameter param) {
        this.hiddens.addElement(param);
    }

    /**
     * Vector.removeElement drops only the first element that equals param, so an earlier duplicate
     * stays.
     */
    public void removeHiddenParameter(HiddenParameter param) {
        this.hiddens.removeElement(param);
    }

    public HiddenParameter[] getHiddenParameters() {
        int size = this.hiddens.size();

        HiddenParameter[] params = new HiddenParameter[size];

        for (int n = 0; n < size; n++) {
            params[n] = (HiddenParameter) this.hiddens.elementAt(n);
        }

        return params;
    }

    /**
     * Returns names in the same order as getHiddenParameters, one per hidden entry, duplicates
     * included.
     */
    public String[] getHiddenParameterNames() {
        int size = this.hiddens.size();

        HiddenParameter[] params = this.getHiddenParameters();

        String[] names = new String[size];

        for (int n = 0; n < size; n++) {
            names[n] = params[n].getName();
        }

        return names;
    }

    public int getHiddenParameterCount() {
        return hiddens.size();
    }

    public boolean hasHiddenParameter() {
        if (hiddens.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public String getTitle() {
        return this.title;
    }

    public void addFormParameter(FormParameter param) {
        formParameterList.addElement(param);
    }

    public int getFormParameterCount() {
        return formParameterList.size();
    }

    public boolean hasFormParameter() {
        if (formParameterList.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public FormParameter[] getFormParameters() {
        int n_params = formParameterList.size();

        FormParameter[] list = new FormParameter[n_params];

        for (int i = 0; i < n_params; i++) {
            list[i] = (FormParameter) formParameterList.elementAt(i);
        }

        return list;
    }

    public void setFormSubmit(FormSubmit submit) {
        this.submit = submit;
    }

    public FormSubmit getFormSubmit() {
        return this.submit;
    }

    // KTF markup renders an HTML form, SKTelecom and LGTelecom markup a WML input card
    public String getMobileString(int markup) {
        // submit must be set before rendering, because both branches read its URL or label. A
        // markup value that matches neither branch returns an empty string.
        StringBuffer buf = new StringBuffer();

        if (markup == Telecom.KTF) {
            if (this.title != null)
                buf.append(this.title + "<br>");

            buf.append("<form method=\"get\" action=\"" + this.submit.getUrl() + "\" >");

            // With no form parameters, the KTF output is only the title and an empty form element.
            // Hidden inputs and the submit button are written only inside this block.
            if (this.hasFormParameter()) {
                int max_formparams = this.getFormParameterCount();
                FormParameter[] formparams = this.getFormParameters();

                for (int n = 0; n < max_formparams; n++) {
                    FormParameter fp = formparams[n];
                    buf.append(fp.getUIName() + ":<input type=\"" + fp.getType() + "\" name=\"" + fp.getName() + "\" >");
                }

                if (this.hasHiddenParameter()) {
                    HiddenParameter[] params = this.getHiddenParameters();
                    for (int i = 0; i < params.length; i++) {
                        HiddenParameter param = params[i];
                        String name = param.getName();
                        String value = param.getValue();
                        buf.append("<input type=\"hidden\" name=\"" + name + "\" value=\"" + value + "\" >");
                    }
                }

                buf.append("<input type=submit value=\"" + this.submit.getLabel() + "\" >");
            }

            buf.append("</form>");
        } else if (markup == Telecom.SKTelecom || markup == Telecom.LGTelecom) {
            if (this.title != null)
                buf.append("<p align=\"left\">" + this.title + "</p>\r\n");

            // The WML inputs, accept action and go link are all written only when at least one
            // form parameter exists. Otherwise only the title paragraph is output.
            if (this.hasFormParameter()) {
                String action_url = this.submit.getUrl();

                int max_formparams = this.getFormParameterCount();
                FormParameter[] formparams = this.getFormParameters();

                buf.append("<p>");

                for (int n = 0; n < max_formparams; n++) {
                    FormParameter fp = formparams[n];

                    // emptyok gets the boolean as the text true or false.
                    buf.append(fp.getUIName() + ":<input name=\"" + fp.getName() + "\" type=\"" + fp.getType() + "\" emptyok=\"" + fp.isEmptyOk()
                            + "\" ");
                    // maxlength is left out for unlimited fields, which FormParameter defines as a
                    // maxLength of 0 or less.
                    if (!fp.isUnlimitedLength()) {
                        buf.append("maxlength=\"" + fp.getMaxLength() + "\" ");
                    }
                    buf.append("/>");
                }

                // WML1.1 not support hidden parameter
                // <input name="a" type="hidden" >hidden not support
                // workaround : send hidden as url parameter to HiddenServlet
                // HiddenServlet process hidden parameters
                // and then, dispatch to url parameter(hidden removed)

                StringBuffer tmpBuf = null;
                String hiddenParam = null;

                if (this.hasHiddenParameter()) {
                    tmpBuf = new StringBuffer();
                    HiddenParameter[] params = this.getHiddenParameters();
                    for (int i = 0; i < params.length; i++) {
                        HiddenParameter param = params[i];
                        String name = param.getName();
                        String value = param.getValue();
                        tmpBuf.append(name + "=" + value + "&");
                    }

                    // For hidden values a=1 and b=2 with action /app, this builds
                    // a=1&b=2&url=/app. URLEncoder then turns it into
                    // a%3D1%26b%3D2%26url%3D%2Fapp, so the whole string fits in one path segment.
                    tmpBuf.append("url=" + action_url);

                    hiddenParam = java.net.URLEncoder.encode(tmpBuf.toString());
                }

                buf.append("</p>");

                buf.append("<do type=\"accept\" label=\"" + this.submit.getLabel() + "\">");

                // Only an action starting with "/" is redirected to HiddenServlet, with the
                // encoded hidden string as the path after it. The original action travels inside
                // that string as url.
                if (this.hasHiddenParameter() && action_url.startsWith("/")) {
                    action_url = "/servlet/HiddenServlet/" + hiddenParam;
                }

                buf.append("<go href=\"" + action_url);

                // Every entry ends with "&amp;", including the last, and each value is filled in
                // by the WML variable $(name).
                if (max_formparams > 0) {
                    // With no hidden values, parameters id and pw give
                    // href="/app?id=$(id)&amp;pw=$(pw)&amp;".
                    buf.append("?");
                    tmpBuf = new StringBuffer();
                    for (int n = 0; n < max_formparams; n++) {
                        FormParameter fp = formparams[n];

                        tmpBuf.append(fp.getName() + "=$(" + fp.getName() + ")");
                        tmpBuf.append("&amp;");
                    }// end of for

                    buf.append(tmpBuf.toString());
                }// end of if

                // transmit using "GET" as default
                buf.append("\" ");

                buf.append("/>");

                buf.append("</do>");
            }
        }

        return buf.toString();
    }
}
