/*
 * Sets out the hooks a text decorator supplies for painting a label, each taking a Graphics and a
 * shared DrawContext. ShadowTextPainter does all its drawing in paint and returns fixed values
 * from the other hooks.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public interface TextDecorator {
    /**
     * Draws the text.
     *
     * @param ctx       Data necessary for painting.
     * @return True to repaint.
     */
    boolean paint(Graphics g, DrawContext ctx);

    boolean prepare(Graphics g, DrawContext ctx);

    boolean needsRepaint();

    boolean postPaint(Graphics g, DrawContext ctx);

    boolean shouldPaint(Graphics g, DrawContext ctx);

    boolean isFixedSize();

    boolean isInteractive();

    boolean paintBackground(Graphics g, DrawContext ctx);


    static class DrawContext {
        int x;
        int y;

        String text;
        String prefix;

        /**
         * ShadowTextPainter.paint reads the height of this rectangle and may rewrite its width.
         */
        Rectangle bounds;
        int padding;
        int spacing;

        int baseline;

        Color color;
        boolean selected;
    }
}
