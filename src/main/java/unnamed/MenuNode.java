/*
 * A menu button drawn as a filled box with a one-pixel border and a "v" marker at the right.
 * Inside it shows either the grey helper label, while the title is empty, or the title, wrapped to
 * the width less 16 when wrap is on. Each added option becomes a popup item that sets the title to
 * its label and then fires its value. A click attaches the popup to the view if needed and shows
 * it just under the node.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.util.Vector;

/**
 * A menu button that shows its title, or its helper's text while it has none. A click opens the
 * options under it; choosing one makes its label the title and carries its value.
 */
public class MenuNode extends ViewNode {
    private static final Font font = ColorParser.createFont(false, false, 12);

    final PopupMenu menu = new PopupMenu();
    private final LabelNode helper;
    private String title = "";
    private Color color = Color.white;
    private Color foreground = Color.black;
    private boolean wrap;

    public MenuNode(int y, String id, NodeFactory view, ClientContext container) {
        super(y, id, 0, 0);
        helper = new LabelNode(y, "", (short) 12, 0, Color.gray);
        // addNode sets this node's view, which handleClick needs as the popup's parent.
        view.addNode(this);
    }

    public void setTitle(String title) {
        this.title = title;
        repaint();
    }

    public void addOption(final String label, final String value) {
        MenuItem item = new MenuItem(label);
        // The title is set before the action fires, so a listener that repaints already sees the
        // chosen label.
        item.addActionListener(e -> {
            setTitle(label);
            fireAction(value);
        });
        menu.add(item);
    }

    public LabelNode getHelper() {
        return helper;
    }

    public void setColor(Color color) {
        this.color = color;
        repaint();
    }

    public void setForeground(Color foreground) {
        this.foreground = foreground;
        repaint();
    }

    /**
     * Whether a long title is broken into lines.
     */
    public void setWrap(boolean wrap) {
        this.wrap = wrap;
        repaint();
    }

    @Override
    public void handleClick() {
        // The popup is attached to the view on the first click and not again, since show needs it
        // to have a parent.
        if (menu.getParent() != view)
            view.add(menu);
        menu.show(view, x, y + height);
    }

    @Override
    protected void paint(Graphics g) {
        g.setColor(color);
        g.fillRect(x, y, width, height);
        g.setColor(foreground);
        g.drawRect(x, y, width - 1, height - 1);
        g.drawString("v", x + width - 10, y + height - 4);
        if (title.length() == 0) {
            // The helper is moved to the same inset (3, 2) as the title on every paint, because
            // the node's position may have changed since the last one.
            helper.x = x + 3;
            helper.y = y + 2;
            helper.paint(g);
            return;
        }
        g.setFont(font);
        FontMetrics metrics = g.getFontMetrics();
        // Wrapping at width - 16 keeps the title clear of the "v" marker: a node 120 wide wraps at
        // 104.
        Vector lines = wrap(title, metrics, wrap ? width - 16 : Integer.MAX_VALUE);
        for (int i = 0; i < lines.size(); i++)
            g.drawString((String) lines.elementAt(i), x + 3, y + 2 + metrics.getAscent() + i * metrics.getHeight());
    }
}
