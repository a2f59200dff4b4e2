package unnamed;

import java.applet.AppletContext;
import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The program's start. Run by a browser, it connects to the server that its page names, hands
 * every record that arrives to its message dispatcher, runs scheduled work, and loads its images
 * from the code base: through the page's script once the image cache is ready, directly before.
 *
 * Page parameters: host and port of the server, name (of the usage counters), debug.
 */
public class ClientApplet extends AppletHost implements JsImageCache.JsCapableApplet {
    private static final long serialVersionUID = 1L;

    public static boolean debugEnabled;

    /**
     * The image cache that loads through the page's script; null until the image task built it.
     */
    public JsImageCache imageCache;
    AppletContext appletContext;
    URL codeBase;
    public final MessageDispatcher messageDispatcher = new MessageDispatcher();
    public final Scheduler scheduler = new Scheduler();
    public final Settings settings = new Settings();
    public final PropertyChangeListener propertyListener = e -> repaint();
    public CounterFlusher usage;

    private final ParameterTable protocol = ParameterTable.create("");
    private final Hashtable images = new Hashtable();
    private final Vector effects = new Vector();
    private volatile Socket socket;
    private DataOutputStream out;
    private int userId;
    private volatile String currentId;

    @Override
    public void init() {
        appletContext = getAppletContext();
        codeBase = getCodeBase();
        debugEnabled = Boolean.parseBoolean(getParameter("debug"));
        connect(getParameter("host"), getParameter("port"));
        new TextUpdateHandler(this);
        logMessage("text update handler registered");
        usage = new CounterFlusher(this, getParameter("name"));
        startTask(2);
    }

    private void connect(String host, String port) {
        try {
            Socket s = new Socket(host, Integer.parseInt(port));
            final DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            // The server's first word is this user's id.
            userId = in.readInt();
            socket = s;
            logMessage("connected to " + host + ':' + port + " as user " + userId);
            Thread receiver = new Thread(() -> receive(in), "receiver");
            receiver.setDaemon(true);
            receiver.start();
        } catch (Exception e) {
            logError(e);
        }
    }

    private void receive(DataInputStream in) {
        try {
            while (true) {
                ParameterTable record = protocol.withData(MessageBuffer.readFrame(in));
                try {
                    messageDispatcher.dispatch(record);
                } catch (RuntimeException e) {
                    logError(e);
                }
            }
        } catch (IOException e) {
            logError(e);
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                logError(e);
            }
        }
    }

    public boolean isConnected() {
        return socket != null && !socket.isClosed();
    }

    public int getUserId() {
        return userId;
    }

    public void send(ParameterTable record) {
        if (!isConnected())
            return;
        try {
            synchronized (out) {
                new MessageBuffer(record).writeFrame(out);
            }
        } catch (IOException e) {
            logError(e);
        }
    }

    public ParameterTable getProtocol() {
        return protocol;
    }

    public ParameterTable getMessageFactory() {
        return protocol;
    }

    public MessageDispatcher getDispatcher() {
        return messageDispatcher;
    }

    public void schedule(AppEvent event) {
        scheduler.schedule(event);
    }

    public String getCurrentId() {
        return currentId;
    }

    public void setCurrentId(String id) {
        currentId = id;
    }

    /**
     * Builds the image cache through the page's script on a thread of its own, retrying as often as
     * given.
     */
    public void startTask(int retries) {
        Thread task = new Thread(new ClientAppletImageTask(this, retries), "image cache");
        task.setDaemon(true);
        task.start();
    }

    /**
     * The named image from the code base, loaded once and kept.
     */
    public CachedImage getImage(String name) {
        synchronized (images) {
            CachedImage image = (CachedImage) images.get(name);
            if (image == null) {
                try {
                    URL url = new URL(codeBase, name);
                    image = new CachedImage(imageCache != null ? imageCache.getImage(url, this) : getImage(url), name);
                } catch (MalformedURLException e) {
                    throw new IllegalArgumentException(e);
                }
                images.put(name, image);
            }
            return image;
        }
    }

    public CachedImage loadImage(String name, Component observer) {
        CachedImage image = getImage(name);
        long end = System.currentTimeMillis() + 5000;
        while (!prepareImage(image.getImage(), observer) && System.currentTimeMillis() < end)
            pause(10);
        return image;
    }

    /**
     * Forgets the images loaded so far, so that they are loaded again through the image cache.
     */
    public void purgeLoadedImages() {
        int count;
        synchronized (images) {
            count = images.size();
            images.clear();
        }
        logMessage("purged " + count + " loaded images");
    }

    /**
     * Paints the effect over the whole applet, frame after frame, until it reports done.
     */
    public void showEffect(BaseEffect effect) {
        effects.addElement(effect);
        repaint();
    }

    /**
     * Paints each frame off screen first, so that no frame shows half drawn.
     */
    @Override
    public void update(Graphics g) {
        Image frame = createImage(Math.max(1, getWidth()), Math.max(1, getHeight()));
        Graphics offscreen = frame.getGraphics();
        paint(offscreen);
        offscreen.dispose();
        g.drawImage(frame, 0, 0, null);
    }

    @Override
    public void paint(Graphics g) {
        g.clearRect(0, 0, getWidth(), getHeight());
        super.paint(g);
        Object[] running = effects.toArray();
        boolean ended = false;
        for (int i = 0; i < running.length; i++) {
            if (((BaseEffect) running[i]).paint(g, 0, 0, getWidth(), getHeight(), this))
                ended |= effects.removeElement(running[i]);
        }
        // One more frame after an effect has ended, so that its last frame is painted over.
        if (!effects.isEmpty() || ended)
            schedule(new DelayedTask(40, this::repaint));
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static long getNanoTime() {
        return System.nanoTime();
    }

    public static void logMessage(String message) {
        System.err.println(message);
    }

    public static void logDebug(String message) {
        if (debugEnabled)
            logMessage(message);
    }

    public static void logError(Exception e) {
        logMessage("error: " + e);
    }

    public static float getGraphicsAlpha(Graphics g) {
        Composite composite = ((Graphics2D) g).getComposite();
        return composite instanceof AlphaComposite ? ((AlphaComposite) composite).getAlpha() : 1f;
    }

    public static void setGraphicsAlpha(Graphics g, float alpha) {
        ((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
    }

    /**
     * Lays the group out again and repaints it.
     */
    public static void rebuildGroup(ComponentGroup group) {
        group.invalidate();
        group.validate();
        group.repaint();
    }

    public static class Settings {
        public final FrameSettings frame = new FrameSettings();
    }

    /**
     * The size of a dialog's frame and the width of its border.
     */
    public static class FrameSettings {
        public Dimension size = new Dimension(300, 200);
        public int border = 4;
    }
}
