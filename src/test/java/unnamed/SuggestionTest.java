/*
 * Tests auto-complete and list text fields built from description records. Typed text goes to the
 * test server after a delay, and replies carrying the field id's hashCode fill the popup. Enter on
 * a list field submits entries that the server echoes back. dialog adds a ColorParser to the
 * applet on the event thread, and desc builds the nested record that build turns into nodes. field
 * registers the first node through addComponent, key sends press, typed and release events, and
 * next reads received records until one passes a test.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.function.Predicate;

import org.junit.Test;

public class SuggestionTest {

    static String s(int id) {
        return StringTable.get(id);
    }

    static ColorParser dialog(String key) throws Exception {
        ClientApplet a = Harness.applet();
        ColorParser d = new ColorParser(a, 50, 200, true, true, false, key);
        EventQueue.invokeAndWait(() -> {
            a.add(d);
            a.validate();
        });
        return d;
    }

    /** A description record of a component of the given type constant (0: none) at 10,10. */
    static ParameterTable desc(String id, int type, int w, int h, String... texts) {
        // All tables come from p with empty type names; pt, dim and font get their ints and hang
        // from p under fixed field names, and at gets one empty child.
        ParameterTable p = ParameterTable.create(""), at = p.createChild(""), pt = p.createChild(""),
                dim = p.createChild(""), font = p.createChild("");
        p.setString(s(4391), id);
        p.setInt(s(31972), 1);
        if (type != 0)
            p.getParams().put(s(27329), p.getByteOf(s(27329), s(type)));
        pt.setInt(s(27156), 10);
        pt.setInt(s(27161), 10);
        dim.setInt(s(3038), w);
        dim.setInt(s(3044), h);
        font.setInt(s(3851), 12);
        at.setChild(s(8620), p.createChild(""));
        p.setChild(s(32005), pt);
        p.setChild(s(32014), dim);
        p.setChild(s(32032), font);
        p.setChild(s(23806), at);
        // The texts are stored as a raw Vector in the params.
        p.getParams().put(s(32024), new Vector(Arrays.asList(texts)));
        return p;
    }

    static ViewNode[] build(ColorParser d, ParameterTable desc) {
        return ComponentFactory.buildComponents(desc, null, 0, 12, 0, d.view, 0, new Hashtable());
    }

    /** Sets the text unless null, then presses, types and releases the key of c. */
    static void key(Component f, String text, char c) throws Exception {
        // Enter maps to VK_ENTER, every other character to its extended key code.
        int code = c == '\n' ? KeyEvent.VK_ENTER : KeyEvent.getExtendedKeyCodeForChar(c);
        // The optional setText and all three events run in one event-thread task with the same
        // timestamp.
        EventQueue.invokeAndWait(() -> {
            if (text != null)
                ((TextFieldComponent) f).setText(text);
            long t = System.currentTimeMillis();
            f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_PRESSED, t, 0, code, c));
            f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_TYPED, t, 0, KeyEvent.VK_UNDEFINED, c));
            f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_RELEASED, t, 0, code, c));
        });
    }

    /** The next record of the type that the server received that passes the test. */
    static ParameterTable next(String type, Predicate<ParameterTable> test) throws Exception {
        ParameterTable r;
        // Blocks on Harness.received and discards records failing the test, so traffic from other
        // fields is skipped.
        do
            r = Harness.received(type);
        while (!test.test(r));
        return r;
    }

    static String text(ComponentNode n) {
        return ((TextFieldComponent) n.getComponent()).getText();
    }

    static List entries(SubmitNode n) {
        // Each entry is a String array; only its first element is kept.
        return Arrays.asList(Arrays.stream(n.entries.toArray()).map(e -> ((String[]) e)[0]).toArray());
    }

    static AutoCompleteNode field(String dialog, String id, int type, String... texts) throws Exception {
        AutoCompleteNode n = (AutoCompleteNode) build(dialog(dialog), desc(id, type, 100, 80, texts))[0];
        // The 7 given here is the integer every request from this field carries, checked below.
        ComponentFactory.addComponent(n, s(31576), s(5263) + "=7");
        return n;
    }

    @Test
    public void typedTextGetsTheServersMatchingWordsInThePopup() throws Exception {
        AutoCompleteNode n = field("s1", "ac1", 27346);
        Component f = n.getComponent();
        PrintStream was = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        // Requests carry the hashCode of their field's id, so this filter keeps only this field's
        // traffic.
        Predicate<ParameterTable> mine = q -> q.getNumber(s(31319)) == "ac1".hashCode();
        try {
            long start = System.nanoTime();
            key(f, "a", 'p');
            ParameterTable r = next(s(31328), mine);
            // The request was not sent before SubmitNode.DELAY nanoseconds had passed since
            // typing.
            assertTrue(System.nanoTime() - start >= SubmitNode.DELAY);
            // The text "a" plus the typed 'p' gives "ap".
            assertEquals("ap", r.getString(s(31271)));
            assertEquals(7, r.getInt(s(31335)));
            Harness.waitFor(() -> n.getPopup().active);
            assertArrayEquals(new String[] {"apple", "apricot"}, n.getPopup().getItems());
            assertArrayEquals(new String[] {"apple", "apricot"}, n.getSuggestions());
            // Each suggestion is printed to standard output with its 1-based index; output goes to
            // a buffer and is restored in finally.
            assertTrue(out.toString().contains(s(31280) + 1 + s(3149) + "apple"));
            assertTrue(out.toString().contains(s(31280) + 2 + s(3149) + "apricot"));
            // the same text in other case asks nothing; the next text matches no word
            key(f, "A", 'P');
            key(f, null, 'x');
            // No request went out for "AP", so the next one from this field is "APx", which
            // matches no word and closes the popup.
            assertEquals("APx", next(s(31328), mine).getString(s(31271)));
            Harness.waitFor(() -> !n.getPopup().active);
        } finally {
            System.setOut(was);
        }
    }

    @Test
    public void onlyRepliesToItsOwnRequestsShowAndANodeThatLeftItsViewUnregisters() throws Exception {
        AutoCompleteNode n = field("s2", "ac2", 27346);
        ParameterTable reply = Harness.applet().getProtocol().createMessage(s(31238));
        reply.add(s(31271), "cherry");
        MessageDispatcher q = Harness.applet().getDispatcher();
        reply.setNumber(s(31319), "other".hashCode());
        // dispatch returns true only when the reply's number is this field's id hash; after
        // removeNode it is refused, and adding the node back does not restore it.
        assertFalse(q.dispatch(reply));
        reply.setNumber(s(31319), "ac2".hashCode());
        assertTrue(q.dispatch(reply));
        NodeFactory view = n.getView();
        view.removeNode(n);
        assertFalse(q.dispatch(reply));
        view.addNode(n);
        assertFalse(q.dispatch(reply));
    }

    @Test
    public void enterSubmitsNewTextsAndTheServersRepliesBecomeTheEntries() throws Exception {
        ListNode n = (ListNode) field("s3", "L1", 27430, "seed");
        // Only apple and cherry reach the server: "ab" stays in the field after Enter, "apple"
        // clears it, and "APPLE" is the same text in another case.
        key(n.getComponent(), "ab", '\n');
        assertEquals("ab", text(n));
        key(n.getComponent(), "apple", '\n');
        assertEquals("", text(n));
        key(n.getComponent(), "APPLE", '\n');
        key(n.getComponent(), "cherry", '\n');
        for (String t : new String[] {"apple", "cherry"}) {
            ParameterTable r = Harness.received(s(31245));
            assertEquals("L1", r.getString(s(31287)));
            // Each request names the field at top level and in its child, with the count 2.
            assertEquals(2, r.getInt(s(31298)));
            assertEquals("L1", r.getChild(s(31309)).getString(s(4391)));
            assertEquals(t, r.getChild(s(31309)).getString(s(1555)));
        }
        // the events reply replaces the entries: the local seed goes
        Harness.waitFor(() -> entries(n).equals(Arrays.asList("apple", "cherry")));
        assertEquals("", text(n));
    }

    @Test
    public void enterUnderAnOpenPopupIsIgnoredAndOnlyTheFinalEventsReplyApplies() throws Exception {
        ListNode n = (ListNode) field("s4", "L2", 27430);
        key(n.getComponent(), "banan", 'a');
        Harness.waitFor(() -> n.getPopup().active);
        // Enter while the popup for "banana" is open is ignored and the text stays.
        key(n.getComponent(), null, '\n');
        assertEquals("banana", text(n));
        ParameterTable echo = Harness.applet().getProtocol().createMessage(s(31245));
        echo.setString(s(31287), "L2");
        ParameterTable event = echo.createChild(s(31309));
        event.setString(s(4391), "L2");
        event.setString(s(1555), "cherry");
        echo.setChild(s(31309), event);
        MessageDispatcher q = Harness.applet().getDispatcher();
        // An echo with one event is accepted and leaves cherry as the only entry.
        assertTrue(q.dispatch(echo));
        assertEquals(Arrays.asList("cherry"), entries(n));
        ParameterTable events = Harness.applet().getProtocol().createMessage(s(31256));
        events.setString(s(31287), "L2");
        events.setInt(s(31298), 2);
        events.add(s(31309), echo.createChild(s(31309)));
        // An events message with count 2 is refused and the entries stay unchanged.
        assertFalse(q.dispatch(events));
        assertEquals(Arrays.asList("cherry"), entries(n));
    }

    @Test
    public void aFieldWithNoPopupTakesAnEmptyReplyAndOneThatIsNoAutoCompleteNodeIsNotConfigured() throws Exception {
        ComponentNode n = (ComponentNode) build(dialog("s5"), desc("i5", 27440, 100, 20))[0];
        ParameterTable reply = Harness.applet().getProtocol().createMessage(s(31238));
        reply.setNumber(s(31319), "i5".hashCode());
        // A listener for a node with no popup returns true for an empty reply.
        assertTrue(new AutoCompleteKeyListener(null, Harness.applet(), n, 7).handle(reply));
        // Attaching the default listener to a node that is no AutoCompleteNode returns without
        // error.
        new AutoCompleteKeyListener().attach(n, "");
    }
}
