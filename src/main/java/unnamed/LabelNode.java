package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * A line of text, as wide as the text. Align bit 1 centres the text in the node, bit 2 puts it at
 * the right edge. A click carries the text.
 */
public class LabelNode extends ViewNode {
    private final Font font;
    private final int align;
    private final Color color;
    private String text;

    public LabelNode(int y, String text, short size, int align, Color color) {
        super(y, text, 0, 0);
        this.font = ColorParser.createFont(false, false, size);
        this.align = align;
        this.color = color;
        setText(text);
    }

    public LabelNode(int y, String text, int size, int align) {
        this(y, text, (short) size, align, Color.black);
    }

    public void setText(String text) {
        this.text = text;
        FontMetrics metrics = metrics(font);
        width = metrics.stringWidth(text);
        height = metrics.getHeight();
        placed();
    }

    @Override
    public void handleClick() {
        fireAction(text);
    }

    @Override
    protected void paint(Graphics g) {
        g.setFont(font);
        g.setColor(color);
        FontMetrics metrics = g.getFontMetrics();
        int room = width - metrics.stringWidth(text);
        int offset = (align & 1) != 0 ? room / 2 : (align & 2) != 0 ? room : 0;
        g.drawString(text, x + offset, y + metrics.getAscent());
    }
}
