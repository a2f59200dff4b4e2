package unnamed;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * An element of a node view (NodeFactory). It has an id, bounds and a layer, and paints itself in
 * the view; a user action on it (a click, a choice, a new value) goes to its action listener with
 * the value that the action carries.
 */
public abstract class ViewNode {
    private static final Graphics measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics();

    private final String id;
    NodeFactory view;
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    protected Center center;
    protected String tooltip;
    int layer;
    private ActionListener listener;

    protected ViewNode(int y, String id, int width, int height) {
        this.y = y;
        this.id = id;
        this.width = width;
        this.height = height;
    }

    public String getId() {
        return id;
    }

    /**
     * The view that the node was last added to, or null. A node that left it keeps it, so that its
     * listeners can tell that it is no longer found there.
     */
    public NodeFactory getView() {
        return view;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
        placed();
    }

    public void setHeight(int height) {
        this.height = height;
        placed();
    }

    /**
     * Centres the node on the given point.
     */
    public void setPosition(Center center) {
        this.center = center;
        placed();
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    /**
     * Nodes of a higher layer are painted over those of a lower one.
     */
    public void setLayer(int layer) {
        this.layer = layer;
        repaint();
    }

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    public void handleClick() {
        fireAction(id);
    }

    /**
     * A mouse press at the given point, relative to the node.
     */
    void press(int px, int py) {
        handleClick();
    }

    protected void fireAction(String value) {
        if (listener != null)
            listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, value));
    }

    boolean contains(int px, int py) {
        return px >= x && py >= y && px < x + width && py < y + height;
    }

    /**
     * Called when the node's size or position changed.
     */
    protected void placed() {
        if (center != null) {
            x = center.x - width / 2;
            y = center.y - height / 2;
        }
        repaint();
    }

    protected void repaint() {
        if (view != null)
            view.repaint();
    }

    protected abstract void paint(Graphics g);

    static FontMetrics metrics(Font font) {
        return measure.getFontMetrics(font);
    }

    /**
     * The text broken into lines no wider than the width, at spaces where possible; one line when
     * it fits.
     */
    static Vector wrap(String text, FontMetrics metrics, int width) {
        Vector lines = new Vector();
        while (metrics.stringWidth(text) > width && text.length() > 1) {
            int end = text.length() - 1;
            while (end > 1 && metrics.stringWidth(text.substring(0, end)) > width)
                end--;
            int space = text.lastIndexOf(' ', end);
            if (space > 0)
                end = space;
            lines.addElement(text.substring(0, end));
            text = text.substring(end).trim();
        }
        lines.addElement(text);
        return lines;
    }
}
