/*
 * Checked exception that UrlSMS throws for a carrier code other than its three constants.
 */
package com.jallaria.mobile.smsasp;

public class UnknownTelecomException extends Exception {
    public UnknownTelecomException(String msg) {
        super(msg);
    }
}
