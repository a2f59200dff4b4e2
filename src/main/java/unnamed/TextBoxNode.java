package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * A box of text over a background image (or its background colour), with an icon at its left and
 * a caption under the text. Images are named as in the code base of the view's container.
 */
public class TextBoxNode extends ViewNode {
    private final String backgroundImage;
    private final String icon;
    private final int rowHeight;
    private final int padding;
    private final String text;
    private final Color background;
    private final String caption;
    private Color foreground;
    private Font font;

    /**
     * @param backgroundImage may be null
     * @param icon may be null
     * @param caption may be null
     */
    public TextBoxNode(int y, String id, String backgroundImage, String icon, int rowHeight, int padding, String text,
            int fontSize, Color background, Color foreground, String caption) {
        super(y, id, 0, rowHeight);
        this.backgroundImage = backgroundImage;
        this.icon = icon;
        this.rowHeight = rowHeight;
        this.padding = padding;
        this.text = text;
        this.background = background;
        this.foreground = foreground;
        this.caption = caption;
        setFontSize(fontSize);
    }

    public void setForeground(Color foreground) {
        this.foreground = foreground;
        repaint();
    }

    public void setFontSize(int size) {
        font = ColorParser.createFont(false, false, size);
        repaint();
    }

    private CachedImage image(String name) {
        return name != null && view != null ? view.getContainer().getImage(name) : null;
    }

    @Override
    protected void paint(Graphics g) {
        CachedImage back = image(backgroundImage);
        if (back != null && back.getWidth(view) > 0) {
            back.draw(g, x, y, width, height, view);
        } else {
            g.setColor(background);
            g.fillRect(x, y, width, height);
        }
        int left = x + padding;
        CachedImage picture = image(icon);
        if (picture != null && picture.getWidth(view) > 0) {
            g.drawImage(picture.getImage(), left, y + padding, view);
            left += picture.getWidth(view) + padding;
        }
        g.setColor(foreground);
        g.setFont(font);
        FontMetrics metrics = g.getFontMetrics();
        int baseline = y + padding + metrics.getAscent();
        String[] lines = text.split("\n");
        for (int i = 0; i < lines.length; i++, baseline += Math.min(rowHeight, metrics.getHeight()))
            g.drawString(lines[i], left, baseline);
        if (caption != null) {
            g.setFont(font.deriveFont(font.getSize2D() * 0.8f));
            g.drawString(caption, left, baseline);
        }
    }
}
