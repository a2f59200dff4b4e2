/*
 * Checks that the harness-started applet is connected with a positive user id and a ready image
 * cache, and that one started against a port nobody listens on stays unconnected and keeps its
 * usage counter.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.junit.Test;

public class StartTest {

    @Test
    public void theViewerStartsTheAppletConnectedWithItsImageCacheBuiltThroughThePage() throws Exception {
        ClientApplet applet = Harness.applet();
        assertTrue(applet.isConnected());
        assertTrue(applet.getUserId() > 0);
        assertTrue(applet.imageCache.isReady());
    }

    @Test
    public void withoutAServerTheAppletStartsAndItsCountersStayUnsent() throws Exception {
        int port;
        // Binding port 0 takes a free port; closing the socket leaves nothing listening there.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        ClientApplet applet = Harness.start(port);
        assertFalse(applet.isConnected());
        applet.usage.increment("start");
        // Past the first flush, 5 s apart with debug on: nothing was taken out to be sent.
        Thread.sleep(5500);
        assertEquals(Integer.valueOf(1), applet.usage.counters.get("start"));
    }
}
