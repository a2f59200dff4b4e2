/*
 * Tests three TextDecorator painters and a timed renderer by painting one label onto a grey 260x80
 * ARGB canvas and checking chosen pixels and colour counts. Class setup fetches the shared applet
 * once. It then waits until three images, looked up through the string table, are prepared, so
 * later paints find them loaded. label builds a context at 20,40 with bounds 20,25,10x20. paint
 * clears the canvas to grey, sets the pen colour and returns the painter's result. count tallies
 * pixels of one exact ARGB value, so every check reads what the latest paint left.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.*;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class PaintersTest {
    static ClientApplet applet;
    /**
     * GREY equals Color.gray (128,128,128) as opaque ARGB, the fill that paint lays down, so a
     * pixel still GREY was not drawn on; TEXT and BLACK are the opaque values the text checks
     * count.
     */
    static final int GREY = 0xff808080, TEXT = new Color(61, 71, 136).getRGB(), BLACK = 0xff000000;
    /**
     * These are instance fields, so JUnit 4 gives each test method its own canvas and Graphics.
     */
    BufferedImage canvas = new BufferedImage(260, 80, BufferedImage.TYPE_INT_ARGB);
    Graphics g = canvas.getGraphics();

    @BeforeClass
    public static void loaded() throws Exception {
        applet = Harness.applet();
        // After a 300 ms pause, each image is polled through Harness.waitFor until prepareImage
        // returns true, meaning it is fully loaded.
        Thread.sleep(300);
        for (int id : new int[] {22792, 22836, 22884}) {
            Image image = applet.getImage(StringTable.get(id)).getImage();
            Harness.waitFor(() -> applet.prepareImage(image, null));
        }
    }

    static TextDecorator.DrawContext label(String text, String prefix, Color color) {
        TextDecorator.DrawContext ctx = new TextDecorator.DrawContext();
        ctx.x = 20; ctx.y = 40; ctx.spacing = 200;
        ctx.text = text; ctx.prefix = prefix; ctx.color = color;
        // The starting bounds width of 10 lets tests see whether a painter rewrote it: it grows
        // when an icon is added and stays 10 on the plain-text fallback.
        ctx.bounds = new Rectangle(20, 25, 10, 20);
        return ctx;
    }

    boolean paint(TextDecorator painter, TextDecorator.DrawContext ctx, Color color) {
        g.setColor(Color.gray);
        g.fillRect(0, 0, 260, 80);
        g.setColor(color);
        // g draws on the canvas, so the colour set here is the current colour the painter finds;
        // its boolean is returned unchanged.
        return painter.paint(g, ctx);
    }

    int count(int rgb) {
        // Reads all 260*80 = 20800 pixels and counts exact matches only, so blended edge shades
        // are not counted.
        return (int) Arrays.stream(canvas.getRGB(0, 0, 260, 80, null, 0, 260)).filter(c -> c == rgb).count();
    }

    @Test
    public void labelsGetIconsAndWidthOrFallBackToPlainText() {
        TextDecorator shadow = new ShadowTextPainter(applet), shadowed = new ShadowedTextPainter(applet);
        TextDecorator.DrawContext wide = label("Hello world", "Hello", Color.black), narrow = label("Hi there", "H", Color.black);
        // The first paint of "Hello world" with prefix "Hello" returns true, widens bounds to the
        // text width plus 16, and colours 16,23, left of the original bounds at x 20.
        assertTrue(paint(shadow, wide, Color.black));
        assertEquals(g.getFontMetrics().stringWidth(wide.text) + 16, wide.bounds.width);
        assertEquals(0xffb2b2b2, canvas.getRGB(16, 23));
        // Painting the same context object again, whose bounds the first call already rewrote,
        // returns false.
        assertFalse(paint(shadow, wide, Color.black));
        assertTrue(paint(shadow, narrow, Color.black));
        assertEquals(0xffb2b2b2, canvas.getRGB(41, 42));
        // ShadowedTextPainter widens by 27 instead of 16 and leaves 0xffd0d0d0 at 19,24.
        assertTrue(paint(shadowed, narrow, Color.black));
        assertEquals(g.getFontMetrics().stringWidth(narrow.text) + 27, narrow.bounds.width);
        assertEquals(0xffd0d0d0, canvas.getRGB(19, 24));
        for (TextDecorator painter : new TextDecorator[] {shadow, shadowed}) {
            // "abc" is not a prefix of "ab", so both painters still return true but keep width 10,
            // leave both icon pixels grey and draw the text in black.
            TextDecorator.DrawContext wrong = label("ab", "abc", Color.black);
            assertTrue(paint(painter, wrong, Color.black));
            assertEquals(10, wrong.bounds.width);
            assertEquals(GREY, canvas.getRGB(16, 23));
            assertEquals(GREY, canvas.getRGB(19, 24));
            assertTrue(count(BLACK) > 0);
        }
    }

    @Test
    public void theOutlineIsLeftOutWhenSelectedOrClashing() {
        TextDecorator shadowed = new ShadowedTextPainter(applet);
        TextDecorator.DrawContext plain = label("Hello", "He", Color.red), selected = label("Hello", "He", Color.red);
        selected.selected = true;
        // Red comes only from ctx.color, so red pixels mean the outline was drawn; the selected
        // copy draws none.
        paint(shadowed, plain, Color.blue);
        assertTrue(count(Color.red.getRGB()) > 0);
        paint(shadowed, selected, Color.blue);
        assertEquals(0, count(Color.red.getRGB()));
        // A white label over a black pen loses its white, while the same label over a yellow pen
        // keeps it.
        paint(shadowed, label("Hello", "He", Color.white), Color.black);
        assertEquals(0, count(Color.white.getRGB()));
        paint(shadowed, label("Hello", "He", Color.white), Color.yellow);
        assertTrue(count(Color.white.getRGB()) > 0);
    }

    @Test
    public void ticksAndBadgesFollowTheLastHit() {
        TimedLabelRenderer renderer = new TimedLabelRenderer(applet);
        TextDecorator.DrawContext idle = label("Hello", "idle", null), fresh = label("Hello", "fresh", null);
        // Times are nanoseconds from ClientApplet.getNanoTime, so now - 5000000000L records a hit
        // 5 s ago under the prefix "idle".
        long now = ClientApplet.getNanoTime();
        renderer.lastHitTimes.put("idle", now - 5000000000L);
        paint(renderer, idle, Color.black);
        assertNotEquals(GREY, canvas.getRGB(47, 28));
        assertTrue(count(TEXT) > 0);
        // "fresh" has no recorded hit: paint returns true, marks 52,28, leaves 47,28 grey and
        // draws no TEXT or BLACK pixels.
        assertTrue(paint(renderer, fresh, Color.black));
        assertNotEquals(GREY, canvas.getRGB(52, 28));
        assertEquals(GREY, canvas.getRGB(47, 28));
        assertEquals(0, count(TEXT) + count(BLACK));
        // A hit 3 s ago for "fresh" brings TEXT-coloured pixels back.
        renderer.lastHitTimes.put("fresh", now - 3000000000L);
        paint(renderer, fresh, Color.black);
        assertNotEquals(GREY, canvas.getRGB(52, 28));
        assertTrue(count(TEXT) > 0);
        // With a null prefix the renderer still returns true and draws the text in black.
        assertTrue(paint(renderer, label("Hello", null, null), Color.black));
        assertTrue(count(BLACK) > 0);
    }

    @Test
    public void pressResetAndHighlight() {
        TimedLabelRenderer renderer = new TimedLabelRenderer(applet);
        TextDecorator.DrawContext ctx = label("Hello", "key", null);
        long now = ClientApplet.getNanoTime();
        renderer.lastHitTimes.put("key", now - 5000000000L);
        renderer.markPressed("key");
        // startTimes is written after markPressed, so the press appears to have started 1 s ago;
        // with the 5 s old hit, 47,45 is drawn and TEXT pixels appear.
        renderer.startTimes.put("key", now - 1000000000L);
        paint(renderer, ctx, Color.black);
        assertNotEquals(GREY, canvas.getRGB(47, 45));
        assertTrue(count(TEXT) > 0);
        // After reset the pressed mark at 47,45 is gone and neither text colour is painted.
        renderer.reset("key");
        paint(renderer, ctx, Color.black);
        assertEquals(GREY, canvas.getRGB(47, 45));
        assertEquals(0, count(TEXT) + count(BLACK));
        // After highlight and a hit 1 s ago the text is drawn in black, with no TEXT pixels.
        renderer.highlight("key");
        renderer.lastHitTimes.put("key", now - 1000000000L);
        paint(renderer, ctx, Color.black);
        assertTrue(count(BLACK) > 0);
        assertEquals(0, count(TEXT));
    }
}
