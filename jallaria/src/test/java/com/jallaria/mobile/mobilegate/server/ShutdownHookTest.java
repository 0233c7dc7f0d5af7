/*
 * Checks that running a ShutdownHook destroys every guide process added to a Server, five here,
 * and that a later removeAllGuideProcess destroys none of them a second time.
 */
package com.jallaria.mobile.mobilegate.server;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class ShutdownHookTest {

    @Test
    public void shutdownHookDestroysEveryGuideProcess() {
        final Vector<String> destroyed = new Vector<String>();
        // The server is only built, never started; it holds the guide processes for the hook.
        Server server = new Server(0, null);
        for (int i = 0; i < 5; i++) {
            final String id = "gate" + i;
            server.addGuideProcess(id, new GuideProcess() {
                public void init() {
                }

                public void destroy() {
                    destroyed.addElement(id);
                }
            });
        }
        // run is called directly, as the JVM would call it at shutdown.
        new ShutdownHook(server).run();
        assertEquals(5, destroyed.size());
        server.removeAllGuideProcess();
        // The count stays at 5, so no process is destroyed twice.
        assertEquals(5, destroyed.size());
    }
}
