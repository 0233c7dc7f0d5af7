/*
 * Checked exception for a failed send, holding the SMS it concerns for the caller.
 */
package com.jallaria.mobile.smsasp;

public class SMSException extends Exception {
    SMS sms = null;

    public SMSException(SMS sms, String msg) {
        super(msg);
        this.sms = sms;
    }

    public SMS getSMS() {
        return sms;
    }
}
