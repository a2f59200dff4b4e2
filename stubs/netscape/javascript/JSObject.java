package netscape.javascript;

import java.applet.Applet;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ClientApplet;
import unnamed.StringPool;

/**
 * Stand-in for the page's JavaScript window, as a browser hands it to an applet (not the real
 * page). It answers the checks that the applet's image cache makes of the page: the page and its
 * script have loaded, the script is ready, the page is not busy. For each image that the applet
 * asks for, it reads the URL's bytes and, on the page's own thread, hands them back as base64 text
 * to the applet's imageCache.handleUpdate; a URL it cannot read is answered with the status 404.
 */
public class JSObject {
    private final ClientApplet applet;
    private final ExecutorService page = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "page script");
        thread.setDaemon(true);
        return thread;
    });

    private JSObject(ClientApplet applet) {
        this.applet = applet;
    }

    public static JSObject getWindow(Applet applet) {
        return new JSObject((ClientApplet) applet);
    }

    public Object eval(String script) {
        // Whether the page, then the script, is still loading.
        if (script.equals(StringPool.get(75911)) || script.equals(StringPool.get(76076)))
            return Boolean.FALSE;
        return null;
    }

    public Object call(String function, Object[] args) {
        if (function.equals(StringPool.get(76351)))
            return Integer.valueOf(1);
        if (function.equals(StringPool.get(75386)))
            return Boolean.FALSE;
        if (function.equals(StringPool.get(75800))) {
            request((String) args[0]);
            return null;
        }
        throw new JSException(function + " is not a function");
    }

    private void request(final String url) {
        if (url.equals(StringPool.get(75578))) {
            System.out.println("page: the applet's image cache is ready");
            return;
        }
        page.execute(() -> {
            Object data;
            try (InputStream in = new URL(url).openStream()) {
                data = Base64.getEncoder().encodeToString(in.readAllBytes());
            } catch (IOException e) {
                data = Integer.valueOf(404);
            }
            applet.imageCache.handleUpdate(url, data);
        });
    }
}
