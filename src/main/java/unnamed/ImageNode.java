package unnamed;

import java.awt.Graphics;
import java.awt.event.ActionListener;

/**
 * An image, centred on the node's position once its size is known. A click shows the alternate
 * image in its place, or back, and carries the name of the image shown.
 */
public class ImageNode extends ViewNode {
    private final CachedImage image;
    private final CachedImage alternate;
    private boolean showingAlternate;

    /**
     * @param alternate may be null
     * @param tooltip may be null
     * @param listener may be null
     */
    public ImageNode(int y, CachedImage image, CachedImage alternate, String tooltip, ActionListener listener) {
        super(y, image.getName(), Math.max(0, image.getWidth(null)), Math.max(0, image.getHeight(null)));
        this.image = image;
        this.alternate = alternate;
        this.tooltip = tooltip;
        setActionListener(listener);
    }

    private CachedImage shown() {
        return showingAlternate ? alternate : image;
    }

    @Override
    public void handleClick() {
        if (alternate != null) {
            showingAlternate = !showingAlternate;
            repaint();
        }
        fireAction(shown().getName());
    }

    @Override
    protected void paint(Graphics g) {
        CachedImage shown = shown();
        int w = shown.getWidth(view);
        int h = shown.getHeight(view);
        if (w > 0 && (width != w || height != h)) {
            width = w;
            height = h;
            placed();
        }
        g.drawImage(shown.getImage(), x, y, view);
    }
}
