package unnamed;

import java.awt.Color;
import java.awt.Graphics;

/**
 * A {@link TextDecorator} that draws a label between a left and a right icon,
 * with a faint white glow behind the text.
 */
public class ShadowedTextPainter implements TextDecorator {

    /**
     * Used only to load the two icons drawn around the label.
     */
    final ClientApplet icons;

    public ShadowedTextPainter(ClientApplet icons) {
        this.icons = icons;
    }

    @Override
    public boolean isInteractive() {
        return false;
    }

    @Override
    public boolean isFixedSize() {
        return false;
    }

    @Override
    public boolean paintBackground(Graphics g, DrawContext ctx) {
        return false;
    }

    @Override
    public boolean paint(Graphics g, DrawContext ctx) {
        try {
            // Any exception, including a bad prefix length or an icon that cannot be measured,
            // ends in plain text, and the call still reports true.
            return paintShadowed(g, ctx);
        } catch (Exception e) {
            // Fall back to plain text if the decorated drawing fails.
            g.drawString(ctx.text, ctx.x, ctx.y);
            return true;
        }
    }

    public boolean paintShadowed(Graphics g, DrawContext ctx) {

        // Checks if we need special treatment due to exceptional colors.
        Color lastColor = g.getColor();
        Color textColor = ctx.color;
        boolean darkText = ColorUtil.brightness(textColor) < 400;
        boolean lastColorWasDark = (ColorUtil.brightness(lastColor) < 290);

        CachedImage leftIcon = icons.loadImage(StringTable.get(-21542), null);
        CachedImage rightIcon = icons.loadImage(StringTable.get(-21498), null);

        // The prefix length must not exceed the text length, or substring throws and paint falls
        // back to plain text.
        String prefix = ctx.text.substring(0, ctx.prefix.length());
        String suffix = ctx.text.substring(ctx.prefix.length());

        // The width of the left icon, less 4 pixels.
        int leftPrefixWidth = leftIcon.getWidth(null) - 4;
        int textPrefixOffsetX = ctx.x + leftPrefixWidth;
        int prefixTextWidth = g.getFontMetrics().stringWidth(prefix);

        // Extra horizontal space between the prefix and the suffix text.
        int textSuffixOffsetX = leftIcon.getWidth(null) + rightIcon.getWidth(null) / 2 + 3;

        // Centres the icons on the bounds. For y = 100, bounds height 20 and icon height 16 this
        // gives 100 - 10 - 8 + 1 = 83.
        int bgY = ctx.y - ctx.bounds.height / 2 - (leftIcon.getHeight(null) / 2) + 1;
        int bgX = ctx.x - 2;
        // The right icon starts just after the prefix text, pulled back 2 px for bold fonts or 3
        // px otherwise.
        int rightDecorXOffset = textPrefixOffsetX + prefixTextWidth - (g.getFont().isBold() ? 2 : 3);

        // The glow is 81 passes at offsets -4..4 in both axes, so even this low alpha builds up
        // where the passes overlap.
        int shadowOpacity = darkText ? 7 : 15;
        Color shadowBkg = new Color(255, 255, 255, shadowOpacity);
        for (int dx = -4; dx < 5; ++dx) {
            for (int dy = -4; dy < 5; ++dy) {
                g.setColor(shadowBkg);
                g.drawString(prefix, textPrefixOffsetX + dx, ctx.y + dy);
                g.drawString(suffix, ctx.x + prefixTextWidth + textSuffixOffsetX + dx, ctx.y + dy);
            }
        }

        // Icons go over the glow but under the outline and text.
        g.drawImage(leftIcon.getImage(), bgX, bgY, null);
        g.drawImage(rightIcon.getImage(), rightDecorXOffset, bgY, null);

        // Outline the text in its own color unless the colors clash or the
        // entry is selected.
        if ((darkText || (!darkText && !lastColorWasDark)) && !ctx.selected) {
            g.setColor(textColor);
            ColorParser.drawOutline(g, prefix, textPrefixOffsetX, ctx.y, 1);
            ColorParser.drawOutline(g, suffix, ctx.x + prefixTextWidth + textSuffixOffsetX, ctx.y, 1);
        }

        // Restores the caller's color, so the plain text is drawn last, on top, and the Graphics
        // is left as it was found.
        g.setColor(lastColor);
        g.drawString(prefix, textPrefixOffsetX, ctx.y);
        g.drawString(suffix, ctx.x + prefixTextWidth + textSuffixOffsetX, ctx.y);

        // Report whether the bounds had to be resized.
        int newWidth = textSuffixOffsetX + g.getFontMetrics().stringWidth(ctx.text);
        if (ctx.bounds.width != newWidth) {
            ctx.bounds.width = newWidth;
            return true;
        }
        return false;
    }

    @Override
    public boolean prepare(Graphics g, DrawContext ctx) {
        return false;
    }

    @Override
    public boolean needsRepaint() {
        return false;
    }

    @Override
    public boolean postPaint(Graphics g, DrawContext ctx) {
        return false;
    }

    @Override
    public boolean shouldPaint(Graphics g, DrawContext ctx) {
        return true;
    }

}
