package host;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.ClientApplet;

/**
 * Stand-in for the browser page: it does for the applet what a browser does for an applet tag. It
 * shows the applet in a window, gives it its code base and parameters (AppletStub) and an
 * AppletContext, and calls init and start.
 *
 * Arguments: name=value parameters of the page; codebase=URL sets the code base, which defaults to
 * the program's art on the class path.
 */
public class AppletViewer implements AppletStub, AppletContext {
    private final Applet applet;
    private final URL codeBase;
    private final Map parameters;
    public final Frame frame;

    /**
     * Shows the applet in a new window and starts it.
     */
    public AppletViewer(Applet applet, URL codeBase, Map parameters) {
        this.applet = applet;
        this.codeBase = codeBase;
        this.parameters = parameters;
        frame = new Frame(String.valueOf(parameters.get("name")));
        frame.add(applet);
        frame.setSize(640, 480);
        applet.setStub(this);
        applet.init();
        frame.setVisible(true);
        applet.start();
    }

    public static void main(String[] args) throws Exception {
        Map parameters = new HashMap();
        parameters.put("name", "client");
        parameters.put("host", "localhost");
        parameters.put("port", "4040");
        for (int i = 0; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            parameters.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        Object base = parameters.remove("codebase");
        URL codeBase = base != null ? new URL(base.toString()) : ClientApplet.class.getResource("/art/");
        final AppletViewer viewer = new AppletViewer(new ClientApplet(), codeBase, parameters);
        viewer.frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                viewer.applet.stop();
                viewer.applet.destroy();
                System.exit(0);
            }
        });
    }

    public boolean isActive() {
        return true;
    }

    public URL getDocumentBase() {
        return codeBase;
    }

    public URL getCodeBase() {
        return codeBase;
    }

    public String getParameter(String name) {
        Object value = parameters.get(name);
        return value != null ? value.toString() : null;
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
        frame.setSize(width, height);
    }

    public AudioClip getAudioClip(URL url) {
        return null;
    }

    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().createImage(url);
    }

    public Applet getApplet(String name) {
        return name.equals(getParameter("name")) ? applet : null;
    }

    public Enumeration getApplets() {
        return Collections.enumeration(Collections.singleton(applet));
    }

    public void showDocument(URL url) {
        System.out.println("page: show " + url);
    }

    public void showDocument(URL url, String target) {
        showDocument(url);
    }

    public void showStatus(String status) {
        System.out.println("status: " + status);
    }

    public void setStream(String key, InputStream stream) {
    }

    public InputStream getStream(String key) {
        return null;
    }

    public Iterator getStreamKeys() {
        return Collections.emptyIterator();
    }
}
