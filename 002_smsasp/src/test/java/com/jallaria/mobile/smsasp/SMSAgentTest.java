package com.jallaria.mobile.smsasp;

import org.junit.Test;

public class SMSAgentTest {

    @Test(expected = UnknownTelecomException.class)
    public void urlSmsRefusesAnUnknownCarrier() throws Exception {
        new UrlSMS("01012345678", "01087654321", "테스트", 7, "http://link.example");
    }
}
