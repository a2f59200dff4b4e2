/*
 * Fills its whole bounds with one colour fixed at construction; the id, position and size are kept
 * by ViewNode, which calls paint.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;

/**
 * A plain area of one colour.
 */
public class PanelNode extends ViewNode {
    private final Color color;

    public PanelNode(int y, String id, Color color, int width, int height) {
        super(y, id, width, height);
        this.color = color;
    }

    @Override
    protected void paint(Graphics g) {
        g.setColor(color);
        g.fillRect(x, y, width, height);
    }
}
