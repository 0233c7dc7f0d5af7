/*
 * Carries one text message's sender, recipient and body, all set in the constructor; toString
 * joins them with single spaces.
 */
package com.jallaria.mobile.smsasp;

import java.io.Serializable;

/**
 * 일반 문자 메시지 (URL 없음)
 */
public class SMS implements Serializable {
    String from = null;
    String to = null;
    String message = null;

    public SMS(String from, String to, String message) {
        this.from = from;
        this.to = to;
        this.message = message;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Null fields print as "null".
        return from + " " + to + " " + message;
    }
}
