/*
 * Checks how PhoneInfo picks a carrier and a phone number from request headers and parameters. A
 * phone number header decides alone. Otherwise the User-Agent sets a first guess, which the t
 * parameter and then the mode parameter each override. carrier joins every flag that is set, so an
 * empty result means no carrier was recognised.
 */
package com.jallaria.mobile.mobilegate.server;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PhoneInfoTest {

    /**
     * A null t or mode leaves that parameter out of the request.
     */
    static PhoneInfo info(String userAgent, String t, String mode) {
        Parameters p = new Parameters();
        p.setHeader("User-Agent", userAgent);
        if (t != null) p.put("t", t);
        if (mode != null) p.put("mode", mode);
        return new PhoneInfo(p);
    }

    static String carrier(PhoneInfo info) {
        return (info.isSKT() ? "SKT" : "") + (info.isKTF() ? "KTF" : "") + (info.isLGT() ? "LGT" : "") + (info.isWeb() ? "WEB" : "");
    }

    @Test
    public void phoneNumberHeaderDecidesAloneAndGetsItsLeadingZero() {
        Parameters p = new Parameters();
        // The header wins over the browser agent and over t=lgt and mode=web. Its value
        // 821612345678 loses its first two digits and gains a leading 0, which gives 01612345678.
        p.setHeader("HTTP_PHONE_NUMBER", "821612345678");
        p.setHeader("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0)");
        p.put("t", "lgt");
        p.put("mode", "web");
        PhoneInfo info = new PhoneInfo(p);
        assertEquals("KTF", carrier(info));
        assertEquals("01612345678", info.getPhoneNumber());
    }

    @Test
    public void userAgentThenTThenModeEachOverrideTheOneBefore() {
        // With no override, the SKT agent string alone yields SKT and the number 01112345678.
        PhoneInfo skt = info("SKT11abcd12345678;MB1", null, null);
        assertEquals("SKT", carrier(skt));
        assertEquals("01112345678", skt.getPhoneNumber());
        assertEquals("KTF", carrier(info("SKT11abcd12345678;MB1", "ktf", null)));
        assertEquals("LGT", carrier(info("SKT11abcd12345678;MB1", "ktf", "lgt")));
        // The network name keeps the lowercase value of t.
        assertEquals("lgt", info("SKT11abcd12345678;MB1", "lgt", null).getNetworkName());
        assertEquals("WEB", carrier(info("Mozilla/4.0 (compatible; MSIE 6.0)", null, null)));
        assertEquals("SKT", carrier(info("Mozilla/4.0 (compatible; MSIE 6.0)", null, "skt")));
        // An agent that matches no carrier leaves every flag unset and gives an empty phone
        // number, not null.
        assertEquals("", carrier(info("curl/7.88.1", null, null)));
        assertEquals("", info("curl/7.88.1", null, null).getPhoneNumber());
    }
}
