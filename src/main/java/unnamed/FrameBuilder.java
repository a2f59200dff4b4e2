package unnamed;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

/**
 * Builds the pieces of a dialog's frame: the backing over the whole bounds, and the top and bottom
 * edges, each as wide as the bounds and as tall as the border.
 */
public class FrameBuilder {

    public static Component[] build(String style, ColorParser panel, Rectangle bounds, int border) {
        Color edge = panel.getBackground() != null ? panel.getBackground().darker() : Color.darkGray;
        return new Component[] {
            piece(style, Color.gray, bounds.x, bounds.y, bounds.width, bounds.height),
            piece(style, edge, bounds.x, bounds.y, bounds.width, border),
            piece(style, edge, bounds.x, bounds.y + bounds.height - border, bounds.width, border)
        };
    }

    private static Component piece(String style, Color color, int x, int y, int width, int height) {
        Canvas piece = new Canvas();
        piece.setName(style);
        piece.setBackground(color);
        piece.setBounds(x, y, width, height);
        return piece;
    }
}
