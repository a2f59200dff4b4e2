/*
 * Tests pushed text updates for dialogs inside named ComponentGroups. dialogIn puts a ColorParser
 * into a new group on the applet, on the event thread. lines measures the shown text as the
 * dialog's extra top inset over a dialog with no text, divided by the line height of a 12-point
 * font.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.SuggestionTest.s;

import java.awt.EventQueue;

import org.junit.Test;

public class TextUpdateTest {

    static ColorParser dialogIn(String group, String id) throws Exception {
        ClientApplet a = Harness.applet();
        ComponentGroup g = new ComponentGroup(group);
        ColorParser d = new ColorParser(a, 50, 200, true, true, false, id);
        EventQueue.invokeAndWait(() -> {
            g.add(d);
            a.add(g);
            a.validate();
        });
        return d;
    }

    /** The lines of text that the dialog shows over its content. */
    static int lines(ColorParser d) {
        ColorParser none = new ColorParser(null, 50, 200, true, true, false, "");
        // For example, an inset 2 line heights larger than the empty dialog's gives 2.
        return (d.getInsets().top - none.getInsets().top) / d.getFontMetrics(ColorParser.createFont(false, false, 12)).getHeight();
    }

    @Test
    public void aPushedUpdateSetsTheTextOfTheDialogInEachGroupOfThatNameAndRebuildsThem() throws Exception {
        ColorParser d1 = dialogIn("g", "d"), d2 = dialogIn("g", "d"), other = dialogIn("h", "d");
        Harness.server().pushText("g", "d", "one\ntwo", true);
        // Both dialogs in groups named "g" get two lines and valid parents; the one in "h" is
        // unchanged.
        Harness.waitFor(() -> lines(d1) == 2 && lines(d2) == 2 && d1.getParent().isValid() && d2.getParent().isValid());
        assertEquals(0, lines(other));
    }

    @Test
    public void anUpdateWithoutItsEndMarkerOrWithoutAGroupIsNotHandledAndWithoutRebuildTheGroupStaysInvalid() throws Exception {
        ColorParser d = dialogIn("g2", "d2");
        ParameterTable u = ParameterTable.create(s(-31211));
        u.setString(s(-31162), "d2");
        u.setString(s(8533), "g2");
        u.setString(s(8585), s(-31147) + "a\nb");
        MessageDispatcher q = Harness.applet().getDispatcher();
        // Without the end marker the update is refused; with it but the group "none" it is still
        // refused.
        assertFalse(q.dispatch(u));
        u.setString(s(8585), s(-31147) + "a\nb" + s(-31124));
        u.setString(s(8533), "none");
        assertFalse(q.dispatch(u));
        assertEquals(0, lines(d));
        u.setString(s(8533), "g2");
        assertTrue(q.dispatch(u));
        assertEquals(2, lines(d));
        // Accepted with "g2", the text shows as 2 lines, but the group is left invalid since no
        // rebuild was asked.
        assertFalse(d.getParent().isValid());
    }
}
