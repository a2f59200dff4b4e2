package unnamed;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import host.AppletViewer;
import host.GameServer;

/**
 * Starts the program as the README does: the server stand-in on loopback, and the applet in the
 * viewer with the program's art as its code base. One of each serves all tests.
 */
final class Harness {
    private static GameServer server;
    private static ClientApplet applet;

    static synchronized GameServer server() throws Exception {
        if (server == null)
            server = new GameServer(0, Arrays.asList("apple", "apricot", "banana", "blueberry", "cherry"));
        return server;
    }

    /**
     * The started applet, connected, with its image cache built through the page script.
     */
    static synchronized ClientApplet applet() throws Exception {
        if (applet == null) {
            applet = start(server().getPort());
            waitFor(() -> applet.imageCache != null);
        }
        return applet;
    }

    static ClientApplet start(int port) {
        Map parameters = new HashMap();
        parameters.put("name", "test");
        parameters.put("host", "localhost");
        parameters.put("port", String.valueOf(port));
        parameters.put("debug", "true");
        ClientApplet started = new ClientApplet();
        new AppletViewer(started, ClientApplet.class.getResource("/art/"), parameters);
        return started;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            Thread.sleep(10);
        }
    }

    /**
     * The next record of the type that the server receives; records of other types are skipped.
     */
    static ParameterTable received(String type) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ParameterTable record = (ParameterTable) server().received.poll(100, TimeUnit.MILLISECONDS);
            if (record != null && record.isType(type))
                return record;
        }
        throw new AssertionError("the server received no " + type);
    }
}
