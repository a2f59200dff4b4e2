/*
 * Tests TextFieldComponent input and StyledTextField styles and painting. The first test builds
 * two fields through NodesTest and checks masking. It then shows the dialog in a real Frame,
 * clicks with a Robot to place the caret and focus, and sends key events on the event thread; the
 * frame is disposed in finally. The second test feeds a style table to StyledTextField, types into
 * it, and counts pixels of what paintText renders.
 */
package unnamed;

import static java.awt.event.KeyEvent.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTextField;

import org.junit.Test;

public class TextFieldTest {

    static void key(Component c, int id, int code, char ch) {
        // Builds the event with time 0 and no modifiers and dispatches it synchronously.
        c.dispatchEvent(new KeyEvent(c, id, 0, 0, code, ch));
    }

    static int[] paint(Component c) {
        BufferedImage img = new BufferedImage(80, 20, BufferedImage.TYPE_INT_RGB);
        c.paint(img.getGraphics());
        // Paints into a fresh 80x20 RGB image and returns its pixels for comparison.
        return img.getRGB(0, 0, 80, 20, null, 0, 80);
    }

    @Test
    public void keysAndClicksForwardedByTheFieldTypeItsTextEnterSendsItAndFocusGoesByTheView() throws Exception {
        NodesTest t = new NodesTest();
        TextFieldComponent[] f = new TextFieldComponent[2];
        for (int i = 0; i < 2; i++)
            f[i] = (TextFieldComponent) ((ComponentNode) t.build(NodesTest.desc("f" + i, 27346, null, "xy",
                    i == 0 ? new int[] {27383, 27360} : new int[] {27360}))[0]).getComponent();
        f[1].setSize(80, 20);
        int[] masked = paint(f[1]);
        f[1].setMask('\0');
        f[1].setText("**");
        // Painting the unmasked text "**" gives the same pixels as the masked "xy", so the mask
        // shows each character as an asterisk.
        assertArrayEquals(masked, paint(f[1]));
        TextFieldComponent h = t.view.createTextField(0, "h", "hello world", 14, 150, 20, new Center(100, 120), false, false,
                false, true);
        Frame frame = new Frame();
        frame.add(t.view.dialog);
        frame.setSize(300, 200);
        frame.setVisible(true);
        try {
            Harness.waitFor(h::isShowing);
            Robot robot = new Robot();
            robot.waitForIdle();
            Point p = h.getLocationOnScreen();
            // Clicking 2 px in plus the width of "hello" puts the caret at 5; 'x' makes "hellox
            // world" with the caret at 6, two lefts move it to 4, and 'y' gives "hellyox world".
            robot.mouseMove(p.x + 2 + h.getFontMetrics(h.getFont()).stringWidth("hello"), p.y + 10);
            robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
            Harness.waitFor(h::isFocusOwner);
            EventQueue.invokeAndWait(() -> {
                key(h, KEY_TYPED, VK_UNDEFINED, 'x');
                key(h, KEY_PRESSED, VK_LEFT, CHAR_UNDEFINED);
                key(h, KEY_PRESSED, VK_LEFT, CHAR_UNDEFINED);
                key(h, KEY_TYPED, VK_UNDEFINED, 'y');
            });
            assertEquals("hellyox world", h.getText());
            Vector sent = new Vector();
            f[0].setActionListener(e -> sent.add(e.getActionCommand()));
            EventQueue.invokeAndWait(() -> {
                // Pressing Shift types nothing; after "ab", Enter sends "ab" to the action
                // listener and leaves the text in place.
                key(f[0], KEY_PRESSED, VK_SHIFT, CHAR_UNDEFINED);
                for (char c : "ab".toCharArray())
                    key(f[0], KEY_TYPED, VK_UNDEFINED, c);
                key(f[0], KEY_PRESSED, VK_ENTER, '\n');
            });
            assertEquals("ab", f[0].getText());
            assertEquals(Arrays.asList("ab"), sent);
            for (int i = 1; i >= 0; i--) {
                // Focus is requested on f[1] and then f[0], waiting each time until it arrives.
                f[i].field.requestFocus();
                Harness.waitFor(f[i]::isFocusOwner);
            }
        } finally {
            frame.dispose();
        }
    }

    @Test
    public void stylesApplyAndPaintTextDrawsTextSelectionAndCaretInView() throws Exception {
        ColorParser parser = new ColorParser(Harness.applet(), 50, 200, true, true, false, "k");
        Hashtable styles = new Hashtable();
        // Pairs of string table id and value; the value for 7437 is itself a table string.
        Object[] kv = {7372, "zz", 7388, "0000FF", 7400, "p", 7408, "0123456789", 7421, "3",
                7437, StringTable.get(7431), 7443, "40", 7449, "18", 7456, "1"};
        for (int i = 0; i < kv.length; i += 2)
            styles.put(StringTable.get((Integer) kv[i]), kv[i + 1]);
        StyledTextField s = new StyledTextField(0, "12", 12, null, styles, Color.black, parser);
        assertEquals(Color.white, s.getBackground());
        assertEquals("p", s.getPlaceholder());
        assertEquals(JTextField.RIGHT, s.getHorizontalAlignment());
        // The 40x18 size matches the "40" and "18" values, and the initial text "12" starts
        // selected.
        assertEquals(new Dimension(40, 18), s.getSize());
        assertEquals("12", s.getSelectedText());
        EventQueue.invokeAndWait(() -> {
            for (char c : "5x678".toCharArray())
                s.keyTyped(new KeyEvent(s, KEY_TYPED, 0, 0, VK_UNDEFINED, c));
        });
        assertEquals("567", s.getText());
        BufferedImage img = new BufferedImage(40, 18, BufferedImage.TYPE_INT_RGB);
        s.paintText(img.getGraphics(), false);
        // The corner pixel is pure blue, and no black falls in the left 10 columns of the inner
        // rows.
        assertEquals(Color.blue.getRGB(), img.getRGB(0, 0));
        for (int x = 0; x < 10; x++)
            for (int y = 1; y < 17; y++)
                assertNotEquals(Color.black.getRGB(), img.getRGB(x, y));
        assertTrue(NodesTest.count(img, Color.black) > 0);

        StyledTextField l = new StyledTextField(0, "abcdefghijklmnopqrstuvwxyz", 12, null, new Hashtable(), Color.black, parser);
        l.setSize(40, 18);
        // The 26-letter text overflows 40 px, and the first three letters are selected so the
        // selection colour appears.
        l.select(0, 3);
        img = new BufferedImage(40, 18, BufferedImage.TYPE_INT_RGB);
        l.paintText(img.getGraphics(), false);
        assertTrue(NodesTest.count(img, Color.blue) > 0);
        l.setCaretPosition(26);
        int[] lines = new int[2];
        for (int i = 0; i < 2; i++) {
            img = new BufferedImage(40, 18, BufferedImage.TYPE_INT_RGB);
            // Both paints wait until the blink is on; the second, with the caret flag true, has
            // more black pixels.
            Harness.waitFor(StyledTextField::isCursorBlinkOn);
            l.paintText(img.getGraphics(), i == 1);
            lines[i] = NodesTest.count(img, Color.black);
        }
        assertTrue(lines[1] > lines[0]);
    }
}
