package com.jallaria.mobile.smsasp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;

import org.junit.Test;

import stubs.SmsGateway;

public class SMSAgentTest {

    /**
     * Binding port 0 lets the OS pick an unused port, and closing it leaves the port free, either
     * for the gateway or with no listener at all.
     */
    static int freePort() throws Exception {
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        return port;
    }

    static SMSAgent agentFor(int port) {
        System.setProperty("sms.gateway.host", "localhost");
        System.setProperty("sms.gateway.port", "" + port);
        return new SMSAgent("ASP_ID", "ASP_PASSWORD");
    }

    @Test
    public void plainAndUrlSmsReachTheGatewayWithAllTheirFields() throws Exception {
        final int port = freePort();
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            Thread gateway = new Thread() {
                public void run() {
                    try { SmsGateway.main(new String[] {"" + port}); } catch (Exception e) { e.printStackTrace(); }
                }
            };
            // The gateway loops forever accepting connections, so as a daemon thread it does not
            // keep the JVM alive after the test.
            gateway.setDaemon(true);
            gateway.start();
            while (!printed.toString("UTF-8").contains("sms gateway on port")) Thread.sleep(20);

            SMSAgent agent = agentFor(port);
            agent.send(new SMS("01011112222", "01033334444", "안녕"));
            agent.send(new UrlSMS("01011112222", "01033334444", "주문", UrlSMS.LGT, "http://link.example/a"));
        } finally {
            System.setOut(console);
        }
        String[] lines = printed.toString("UTF-8").split("\n");
        assertEquals("request 1 from 01011112222 to 01033334444: 안녕", lines[1]);
        assertEquals("request 2 from 01011112222 to 01033334444: 주문 (carrier LGT, url http://link.example/a)", lines[2]);
    }

    @Test
    public void sendWithNoGatewayThrowsWithTheSms() throws Exception {
        SMS sms = new SMS("01011112222", "01033334444", "안녕");
        try {
            agentFor(freePort()).send(sms);
            fail();
        } catch (SMSException e) {
            assertSame(sms, e.getSMS());
        }
    }

    @Test(expected = UnknownTelecomException.class)
    public void urlSmsRefusesAnUnknownCarrier() throws Exception {
        new UrlSMS("01012345678", "01087654321", "테스트", 7, "http://link.example");
    }
}
