/*
 * Pairs an AWT image with its load name; size queries and drawing pass straight through to the
 * image, and copy() draws it into a new ARGB buffer of its own.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

/**
 * An image together with the name it was loaded under.
 */
public class CachedImage {
    private final Image image;
    private final String name;

    public CachedImage(Image image, String name) {
        this.image = image;
        this.name = name;
    }

    public Image getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public int getWidth(ImageObserver observer) {
        return image.getWidth(observer);
    }

    public int getHeight(ImageObserver observer) {
        return image.getHeight(observer);
    }

    /**
     * A copy with pixels of its own; the image must be loaded.
     */
    public CachedImage copy() {
        // While the image is still loading, getWidth(null) returns -1, and a BufferedImage with a
        // size that is not positive throws IllegalArgumentException.
        BufferedImage copy = new BufferedImage(getWidth(null), getHeight(null), BufferedImage.TYPE_INT_ARGB);
        Graphics g = copy.getGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        // The copy keeps the same name, so it still matches the name it was loaded under.
        return new CachedImage(copy, name);
    }

    public void draw(Graphics g, int x, int y, int width, int height, ImageObserver observer) {
        g.drawImage(image, x, y, width, height, observer);
    }
}
