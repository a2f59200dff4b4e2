/*
 * Checks that CounterFlusher gathers increments, additions and sets for each name into one message
 * to the server per flush, and then starts counting again. sent reads the next matching record the
 * server receives and turns its list into a name-to-count map, which the test compares as text.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.SuggestionTest.s;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class CounterFlusherTest {

    /**
     * Takes the next record of one type, through SuggestionTest.next, whose string field equals
     * the flusher's name. It puts each child's string and int into an insertion-ordered map, so
     * toString follows the record's order.
     */
    static Map sent(String name) throws Exception {
        ParameterTable r = SuggestionTest.next(s(707), q -> name.equals(q.getString(s(719))));
        Map m = new LinkedHashMap();
        for (Object c : r.getAll(s(740)))
            m.put(((ParameterTable) c).getString(s(745)), ((ParameterTable) c).getInt(s(769)));
        return m;
    }

    @Test
    public void countsGoToTheServerInOneMessagePerFlushAndThenStartAgain() throws Exception {
        // it flushes at once, with nothing counted yet: that sends nothing, so the first message is
        // the one below
        CounterFlusher c = new CounterFlusher(Harness.applet(), "cf");
        c.increment("a");
        c.increment("a");
        c.add("b", 3);
        c.add("b", 2);
        c.add("c", 9);
        // set replaces the 9 added for c, so c reports 4, not 13. The two increments of a give 2,
        // and b's 3 plus 2 gives 5.
        c.set("c", 4);
        assertEquals("{a=2, b=5, c=4}", sent("cf").toString());
        long first = System.currentTimeMillis();
        c.increment("a");
        assertEquals("{a=1}", sent("cf").toString());
        // The second message holds only the new count, so the counters restart after a flush. It
        // arrives more than four seconds after the first was read.
        assertTrue(System.currentTimeMillis() - first > 4000);
    }
}
