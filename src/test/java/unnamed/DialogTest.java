/*
 * Exercises WindowEntry. entry builds one with fixed name, key and label, the shared applet, an
 * optional title owner and a small requested rectangle. assertPieces compares the entry's
 * components with groups of four ints, read as x, y, width and height. One test covers the panel
 * title and the default and moved geometry; the other covers the time marks and the remaining
 * time.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Rectangle;

import org.junit.Test;

public class DialogTest {

    static WindowEntry entry(Owner owner) throws Exception {
        return new WindowEntry("dialog", "key", Harness.applet(), owner, (byte) 0, new Rectangle(1, 2, 3, 4), false, null, "label");
    }

    /**
     * bounds must hold four ints per component, and the count check fails if the entry has more or
     * fewer components than that.
     */
    static void assertPieces(WindowEntry entry, int... bounds) {
        Component[] pieces = entry.getComponents();
        assertEquals(bounds.length / 4, pieces.length);
        for (int i = 0; i < pieces.length; i++)
            assertEquals(new Rectangle(bounds[4 * i], bounds[4 * i + 1], bounds[4 * i + 2], bounds[4 * i + 3]), pieces[i].getBounds());
    }

    @Test
    public void anEntryBuildsItsPanelAndFrameAndMovesThem() throws Exception {
        // A null owner leaves the panel with no title.
        WindowEntry entry = entry(() -> "title"), untitled = entry(null);
        assertEquals("title", entry.getPanel().getTitle());
        assertNull(untitled.getPanel().getTitle());
        // The panel does not take the requested 1, 2, 3, 4 rectangle; it reports 100, 100 with
        // size 300 by 200.
        assertEquals(new Rectangle(100, 100, 300, 200), entry.getPanel().getBounds());
        // Three pieces: one fills the whole area, and two strips 4 high sit at the top (y 0) and
        // the bottom (y 200 - 4 = 196).
        assertPieces(entry, 0, 0, 300, 200, 0, 0, 300, 4, 0, 196, 300, 4);
        entry.setCurrentBounds(new Rectangle(100, 120, 300, 200));
        entry.resize(340, 260);
        assertEquals(new Rectangle(100, 120, 340, 260), entry.getCurrentBounds());
        // After the move to y 120 and the resize to 340 by 260, the pieces use those coordinates:
        // the bottom strip sits at 120 + 260 - 4 = 376.
        assertPieces(entry, 100, 120, 340, 260, 100, 120, 340, 4, 100, 376, 340, 4);
    }

    @Test
    public void marksAreKeptOnceAndTimesStayPositive() throws Exception {
        WindowEntry entry = entry(null);
        // Before any mark, the elapsed time is -1.
        assertEquals(-1, entry.elapsedFirstToSecond());
        entry.markFirst();
        assertEquals(0, entry.elapsedFirstToSecond());
        // The first mark is pushed back 50 ms and then marked again. The gap to the second mark is
        // still at least 50, so a second markFirst keeps the earlier mark.
        entry.firstMark -= 50;
        entry.markFirst();
        entry.markSecond();
        assertTrue(entry.elapsedFirstToSecond() >= 50);
        entry.markThird();
        assertEquals(0, entry.elapsedThirdToFourth());
        // An expiry already in the past still reports 1 ms remaining, not zero or less.
        entry.setExpiry(-1000);
        assertEquals(1, entry.getRemainingTime());
        entry.setExpiry(60000);
        assertTrue(entry.getRemainingTime() > 59000);
    }
}
