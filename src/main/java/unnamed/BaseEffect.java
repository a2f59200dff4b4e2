package unnamed;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.util.Hashtable;

/**
 * An animated effect that the applet paints frame after frame (see ClientApplet.showEffect).
 */
public abstract class BaseEffect {
    protected final ClientContext container;
    protected final Hashtable transitions;
    protected final int layer;

    public BaseEffect(ClientContext container, Hashtable transitions, int layer) {
        this.container = container;
        this.transitions = transitions;
        this.layer = layer;
    }

    /**
     * Paints the moving part of a frame.
     *
     * @return whether the effect is done
     */
    protected abstract boolean render(Graphics g, int x, int y, int width, int height, ImageObserver observer);

    protected abstract void paintStatic(Graphics g, int x, int y, ImageObserver observer);

    /**
     * Paints one frame over the given area.
     *
     * @return whether the effect is done
     */
    public boolean paint(Graphics g, int x, int y, int width, int height, ImageObserver observer) {
        paintStatic(g, x, y, observer);
        return render(g, x, y, width, height, observer);
    }

    protected long now() {
        return ClientApplet.getNanoTime();
    }

    protected float progress(long startNanos, int durationMillis) {
        return Animation.progress(startNanos, durationMillis);
    }

    protected CachedImage loadImage(String name) {
        return container.getImage(name);
    }

    protected void prepare(Image image) {
        Toolkit.getDefaultToolkit().prepareImage(image, -1, -1, null);
    }
}
