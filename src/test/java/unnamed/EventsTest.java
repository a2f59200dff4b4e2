/*
 * Checks three adapters. AwtEventConverter maps AWT events to old-style Event objects,
 * WheelToKeyAdapter turns wheel motion into key presses, and ThrottledChoice holds items in a
 * queue before they reach the choice. The first test runs a table of events through the converter
 * with a filter that rejects the key 'q', and compares id, key or x, argument and target for each.
 * The wheel test sends wheel events of each scroll type and counts the keys delivered.
 */
package unnamed;

import static java.awt.event.KeyEvent.*;
import static org.junit.Assert.*;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Event;
import java.awt.Frame;
import java.awt.List;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.*;
import java.util.Vector;

import org.junit.Test;

public class EventsTest {

    @Test
    public void eachAwtEventGivesTheMatchingOldEventOrNull() {
        Panel p = new Panel();
        Frame f = new Frame();
        f.setLocation(7, 9);
        Scrollbar sb = new Scrollbar();
        // A row with null as its second cell expects no Event. A shift key alone, a MOUSE_CLICKED,
        // an unknown adjustment type and a move of a component that is not a window all give null.
        // Other rows give the expected id, then the key or x value, then arg.
        Object[][] rows = { // event, id, key or x, arg
                {new KeyEvent(p, KEY_PRESSED, 0, InputEvent.BUTTON1_MASK | InputEvent.SHIFT_MASK, VK_HOME, CHAR_UNDEFINED), Event.KEY_ACTION, Event.HOME, null},
                {new KeyEvent(p, KEY_RELEASED, 0, 0, VK_F12, CHAR_UNDEFINED), Event.KEY_ACTION_RELEASE, Event.F12, null},
                {new KeyEvent(p, KEY_PRESSED, 0, 0, VK_A, 'a'), Event.KEY_PRESS, (int) 'a', null},
                {new KeyEvent(p, KEY_PRESSED, 0, 0, VK_SHIFT, CHAR_UNDEFINED), null},
                {new KeyEvent(p, KEY_PRESSED, 0, 0, VK_Q, 'q'), null},
                {new MouseEvent(p, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, 3, 4, 2, false), Event.MOUSE_DOWN, 3, null},
                {new MouseEvent(p, MouseEvent.MOUSE_CLICKED, 0, 0, 3, 4, 1, false), null},
                {new AdjustmentEvent(sb, 601, AdjustmentEvent.TRACK, 5, true), Event.SCROLL_ABSOLUTE, 0, 5},
                {new AdjustmentEvent(sb, 601, AdjustmentEvent.TRACK, 6, false), Event.SCROLL_END, 0, 6},
                {new AdjustmentEvent(sb, 601, AdjustmentEvent.BLOCK_DECREMENT, 1, false), Event.SCROLL_PAGE_UP, 0, 1},
                {new AdjustmentEvent(sb, 601, 99, 1, false), null},
                {new ItemEvent(new List(), 701, "x", ItemEvent.DESELECTED), Event.LIST_DESELECT, 0, "x"},
                {new ItemEvent(new Choice(), 701, "y", ItemEvent.SELECTED), Event.ACTION_EVENT, 0, "y"},
                {new ItemEvent(new Checkbox(), 701, "z", ItemEvent.SELECTED), Event.ACTION_EVENT, 0, true},
                {new ActionEvent(new Button("b"), 1001, "c"), Event.ACTION_EVENT, 0, "b"},
                {new ActionEvent(p, 1001, "c"), Event.ACTION_EVENT, 0, "c"},
                {new FocusEvent(p, FocusEvent.FOCUS_LOST), Event.LOST_FOCUS, 0, null},
                {new WindowEvent(f, WindowEvent.WINDOW_CLOSING), Event.WINDOW_DESTROY, 0, null},
                {new ComponentEvent(f, ComponentEvent.COMPONENT_MOVED), Event.WINDOW_MOVED, 7, null},
                {new ComponentEvent(p, ComponentEvent.COMPONENT_MOVED), null}};
        for (Object[] row : rows) {
            // The filter passed here rejects the 'q' key press, so that row converts to null. The
            // one-argument call at the end converts the same event.
            Event e = AwtEventConverter.convert((AWTEvent) row[0], k -> k.getKeyChar() == 'q');
            if (row[1] == null) {
                assertNull(e);
                continue;
            }
            assertEquals(row[1], e.id);
            // Key event ids are in the 400s, so id / 100 == 4 picks the key field for them and the
            // x field for the rest.
            assertEquals(row[2], e.id / 100 == 4 ? e.key : e.x);
            assertEquals(row[3], e.arg);
            assertSame(((AWTEvent) row[0]).getSource(), e.target);
        }
        // In the key event, button one is dropped from the modifiers and only shift is kept. The
        // mouse press keeps none of its button mask.
        Event k = AwtEventConverter.convert((AWTEvent) rows[0][0]), m = AwtEventConverter.convert((AWTEvent) rows[5][0]);
        assertEquals(Event.SHIFT_MASK, k.modifiers);
        assertEquals(0, m.modifiers);
        assertEquals(4, m.y);
        assertEquals(2, m.clickCount);
        // The window-moved event carries the frame's location, 7 and 9, as x and y.
        assertEquals(9, AwtEventConverter.convert((AWTEvent) rows[18][0]).y);
        assertNotNull(AwtEventConverter.convert((AWTEvent) rows[4][0]));
    }

    @Test
    public void wheelUnitsBecomeArrowKeysAndABlockOnePageKey() {
        Panel p = new Panel();
        Vector keys = new Vector();
        WheelToKeyAdapter.install(p, new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                keys.add(e.getKeyCode());
            }
        });
        // Each row holds the scroll type, amount, wheel rotation, expected key code and expected
        // count. A unit scroll gives amount times rotation arrow presses (3 × 2 = 6 up). A block
        // scroll gives one page key, whatever the size of the rotation.
        int[][] rows = {{MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, -2, VK_UP, 6}, {MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 2, VK_DOWN, 2},
                {MouseWheelEvent.WHEEL_BLOCK_SCROLL, 1, 3, VK_PAGE_DOWN, 1}, {MouseWheelEvent.WHEEL_BLOCK_SCROLL, 1, -1, VK_PAGE_UP, 1}};
        for (int[] r : rows) {
            keys.clear();
            MouseWheelEvent w = new MouseWheelEvent(p, MouseEvent.MOUSE_WHEEL, 0, 0, 1, 1, 0, false, r[0], r[1], r[2]);
            p.dispatchEvent(w);
            // The adapter consumes each wheel event it converts.
            assertTrue(w.isConsumed());
            assertEquals(r[4], keys.size());
            assertEquals(r[4], java.util.Collections.frequency(keys, r[3]));
        }
    }

    @Test
    public void queuedItemsReachTheChoiceInOrder() {
        ThrottledChoice c = new ThrottledChoice();
        assertFalse(c.flushPending());
        for (String s : new String[] {"b", "a", "c"})
            c.queueItem(s);
        // Queuing adds nothing at once: the count stays 0 and flushPending reports false. Reading
        // by index still returns all three items in queue order, and the count is 3 afterwards.
        assertEquals(0, c.getItemCount());
        assertFalse(c.flushPending());
        assertEquals("b a c", c.getItem(0) + " " + c.getItem(1) + " " + c.getItem(2));
        assertFalse(c.flushPending());
        assertEquals(3, c.getItemCount());
        // defaultLabel is the number 1 as text.
        assertEquals(String.valueOf(1), ThrottledChoice.defaultLabel());
    }
}
