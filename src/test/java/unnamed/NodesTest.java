/*
 * Tests ComponentFactory building view nodes from parameter-table descriptions. desc assembles a
 * description. build turns it into nodes in one shared view, with a 12 by 12 image and a shared
 * cache. node keeps only the first node. The tests check which node class each type gives and
 * where it sits, how flags place the label, image and inline component, how attributes set
 * colours, fonts and other fields, and how toggles in a group keep one selected.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class NodesTest {
    /**
     * An empty flag list.
     */
    static final int[] NO = {};
    static final CachedImage IMAGE = new CachedImage(new BufferedImage(12, 12, BufferedImage.TYPE_INT_ARGB), "i");
    /**
     * Each test instance has one cache, passed to every build call.
     */
    final Hashtable cache = new Hashtable();
    NodeFactory view;

    static String s(int id) {
        return StringTable.get(id);
    }

    /**
     * kv holds pairs of a string id and an int value.
     */
    static ParameterTable table(int... kv) {
        ParameterTable t = ParameterTable.create(null);
        for (int i = 0; i < kv.length; i += 2)
            t.setInt(s(kv[i]), kv[i + 1]);
        return t;
    }

    /** A description at (100, 50), 80 x 20; texts split at '|'; attrs: key id, value. */
    static ParameterTable desc(String name, int type, String label, String texts, int[] flags, Object... attrs) {
        // The first key is set to an empty string every time. A later test removes it to show that
        // build fails without it.
        ParameterTable d = ParameterTable.create(null);
        d.setString(s(31972), "");
        if (name != null)
            d.setString(s(4391), name);
        d.setChild(s(32005), table(27156, 100, 27161, 50));
        d.setChild(s(32014), table(3038, 80, 3044, 20));
        d.setChild(s(32032), table(3851, 12));
        // The type and each flag are stored as the byte the table gives for that string under its
        // key. Type 0 stores nothing, and such a description gives a panel.
        if (type != 0)
            d.setInt(s(27329), d.getByteOf(s(27329), s(type)));
        // The limit -1 keeps empty pieces, so "a||b" gives three texts with an empty middle one.
        // An empty string gives no texts rather than one empty text.
        for (String t : texts.isEmpty() ? new String[0] : texts.split("\\|", -1))
            d.add(s(32024), t);
        for (int f : flags)
            d.add(s(27175), d.getByteOf(s(27175), s(f)));
        if (label != null)
            d.setString(s(745), label);
        ParameterTable v = ParameterTable.create(null), a = ParameterTable.create(null);
        // Each attribute pair becomes a child table with key and value strings, and all of them go
        // into one list inside the attribute table.
        for (int i = 0; i < attrs.length; i += 2) {
            ParameterTable e = ParameterTable.create(null);
            e.setString(s(8648), s((Integer) attrs[i]));
            e.setString(s(1555), (String) attrs[i + 1]);
            v.add(s(8631), e);
        }
        a.setChild(s(8620), v);
        d.setChild(s(23806), a);
        return d;
    }

    ViewNode[] build(ParameterTable d) throws Exception {
        // The view is made once per test instance, from a ColorParser on the shared applet.
        if (view == null)
            view = new ColorParser(Harness.applet(), 50, 200, true, true, false, "k").view;
        // The tests read index 0 as the main node and index 1 as the node made from the label.
        // Index 2 is null unless a flag asks for an image node.
        return ComponentFactory.buildComponents(d, IMAGE, 30, 14, 0, view, 10, cache);
    }

    ViewNode node(int type, String texts, int[] flags, Object... attrs) throws Exception {
        return build(desc("n" + type, type, null, texts, flags, attrs))[0];
    }

    static void assertAt(ViewNode n, int left, int top) {
        assertEquals(left + "," + top, n.x + "," + n.y);
    }

    @Test
    public void everyTypeGivesItsNodeCentredOnItsBounds() throws Exception {
        // Each row holds the type, the texts, the expected shown value (null to skip the check)
        // and the expected node class.
        Object[][] rows = {{27346, "t", "t", AutoCompleteNode.class}, {27430, "a\nb", "2b", ListNode.class},
                {27440, "i", "i", ComponentNode.class}, {27449, "", s(453), ImageNode.class},
                {27455, "", s(27504), ComponentNode.class}, {27568, "1|a|b", "b", ChoiceNode.class},
                {27583, "t|h|i1", "t", TextNode.class}, {27597, "T|o|v", null, MenuNode.class},
                {27626, "", null, LabelNode.class}, {27632, "t", null, TextBoxNode.class},
                {27671, "p|u|80", null, SliderNode.class}, {27690, "", null, CheckNode.class},
                {0, "", null, PanelNode.class}};
        for (Object[] row : rows) {
            int type = (Integer) row[0];
            // the text field has no name: one is made up for it
            ViewNode[] nodes = build(desc(type == 27346 ? null : "n" + type, type, "L", (String) row[1], NO));
            ViewNode n = nodes[0];
            assertEquals(row[3], n.getClass());
            // Bounds at 100, 50 of size 80 by 20 put the centre at 140, 60. Each node must be
            // centred there whatever its own size.
            assertEquals(140, n.x + n.getWidth() / 2);
            assertEquals(60, n.y + n.getHeight() / 2);
            assertEquals("L", nodes[1].getId());
            assertNull(nodes[2]);
            Object c = n instanceof ComponentNode ? ((ComponentNode) n).getComponent() : n;
            if (c != n)
                assertEquals(n.x + (n instanceof ChoiceNode ? 14 : 0), ((Component) c).getX());
            Vector e = n instanceof ListNode ? ((ListNode) n).entries : null;
            // The shown value is picked by kind. For a list it is the entry count followed by the
            // last entry's first text ("2b" for two entries ending in b). Otherwise it is the text
            // field's text, the button's item, the choice's selection, or the node's id.
            Object shown = e != null ? e.size() + ((String[]) e.lastElement())[0] : c instanceof TextFieldComponent
                    ? ((TextFieldComponent) c).getText() : c instanceof ActionButton ? ((ActionButton) c).getItem()
                    : c instanceof Choice ? ((Choice) c).getSelectedItem() : n.getId();
            if (row[2] != null)
                assertEquals(row[2], shown);
        }
        // With this flag the six texts give only two items, A and b, and b is selected.
        Choice paired = (Choice) ((ComponentNode) node(27568, "1|A|a||b|x", new int[] {27319})).getComponent();
        assertEquals("A b b", paired.getItem(0) + " " + paired.getItem(1) + " " + paired.getSelectedItem());
        assertEquals(2, paired.getItemCount());
        ParameterTable d = desc("x", 27346, "L", "", NO);
        // Removing the key that desc sets every time makes build throw.
        d.getParams().remove(s(31972));
        try {
            build(d);
            fail();
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void theFlagsPlaceTheLabelTheImageAndTheInlineComponent() throws Exception {
        ViewNode[] n = build(desc("a", 27440, "L", "", NO));
        // By default the label sits at x 10, centred vertically on the 20-high bounds at y 50, so
        // its top is 50 + (20 - lh) / 2.
        int lw = n[1].getWidth(), lh = n[1].getHeight(), mid = 50 + (20 - lh) / 2;
        assertTrue(lh > 0);
        assertAt(n[1], 10, mid);
        // One flag puts the label above the bounds at x 100, with its bottom at 48. Another puts
        // it at the right edge, 100 + 80 = 180.
        assertAt(build(desc("b", 27440, "L", "", new int[] {31903}))[1], 100, 48 - lh);
        assertAt(build(desc("c", 27440, "L", "", new int[] {31920}))[1], 180, mid);
        // given out of order, and with two alignment bits
        assertAt(build(desc("d", 27440, "L", "", new int[] {31882, 31939, 31872}))[1], 100, 72);
        // The attribute " 5 " is read as 5 despite the spaces and moves the label from 100 to 105.
        assertAt(build(desc("e", 27440, "L", "", new int[] {31903}, 31959, " 5 "))[1], 105, 48 - lh);
        // This flag adds an image node at x 10, with the 12-high image centred at 50 + (20 - 12) /
        // 2 = 54. The label moves right by the 30 passed to build, to 40.
        n = build(desc("f", 27440, "L", "", new int[] {32074}));
        assertAt(n[1], 40, mid);
        assertAt(n[2], 10, 54);
        // With the two attributes 5 and 4 added, the label lands at 135, 74 and the image node at
        // x 105.
        n = build(desc("g", 27440, "L", "", new int[] {31939, 32074}, 32090, "5", 32047, "4"));
        assertAt(n[1], 135, 74);
        assertEquals(105, n[2].x);
        // This flag gives only a component node at index 1, with no main node and no image node.
        n = build(desc("h", 27440, "L", "", new int[] {32068}));
        assertNull(n[0]);
        assertTrue(n[1] instanceof ComponentNode);
        assertNull(n[2]);
        // Built through buildComponentsNamed with a null image and a final true, the same
        // description gives a node as wide as the earlier label.
        n = ComponentFactory.buildComponentsNamed("h", desc("h", 27440, "L", "", new int[] {32068}),
                null, 30, 14, 0, view, 10, cache, true);
        assertEquals(lw, n[1].getWidth());
        // No label gives no label node. With no label, the above flag and the image flag still
        // leave the image at 10, 54.
        assertNull(build(desc("i", 27440, null, "", NO))[1]);
        n = build(desc("j", 27440, null, "", new int[] {31903, 32074}));
        assertNull(n[1]);
        assertAt(n[2], 10, 54);
    }

    @Test
    public void theAttributesApply() throws Exception {
        // Hex colours are accepted in upper or lower case.
        TextFieldComponent ti = (TextFieldComponent) ((ComponentNode) node(27346, "", NO, 27279, "FF0000", 27271, "00ff00",
                27166, "16", 27423, "p")).getComponent();
        assertEquals(Color.red, ti.field.getForeground());
        assertEquals(Color.green, ti.getBackground());
        assertEquals(16, ti.getFont().getSize());
        BufferedImage img = new BufferedImage(80, 20, BufferedImage.TYPE_INT_RGB);
        ti.setSize(80, 20);
        ti.paint(img.getGraphics());
        // Painted into an 80 by 20 image with the attribute p, the field shows some gray pixels.
        assertTrue(count(img, Color.gray) > 0);
        // The same attribute key means different things per node type: text size for the text
        // field, blinkOn for the list, layer for the menu, and an x offset for the choice (100 + 6
        // = 106).
        ListNode list = (ListNode) node(27430, "", NO, 27166, "0", 27295, "9");
        assertEquals(0, list.getCore().blinkOn);
        assertEquals(9, list.getCore().getFont().getSize());
        ViewNode menu = node(27597, "", NO, 27615, "tip", 27166, "3");
        assertEquals("tip", menu.tooltip);
        assertEquals(3, menu.layer);
        Component choice = ((ComponentNode) node(27568, "0|a", NO, 27271, "0000FF", 27166, "6")).getComponent();
        assertEquals(Color.blue, choice.getBackground());
        assertEquals(106, choice.getX());
    }

    /**
     * Counts the pixels whose RGB equals the colour's exactly.
     */
    static int count(BufferedImage img, Color c) {
        int n = 0;
        for (int x = 0; x < img.getWidth(); x++)
            for (int y = 0; y < img.getHeight(); y++)
                n += img.getRGB(x, y) == c.getRGB() ? 1 : 0;
        return n;
    }

    @Test
    public void aClickFlipsAToggleAndItsGroupKeepsOneSelected() throws Exception {
        ComponentNode[] t = new ComponentNode[3];
        ActionButton[] b = new ActionButton[3];
        // two toggles of group g are described as selected: the later one wins
        for (int i = 0; i < 3; i++)
            b[i] = (ActionButton) (t[i] = (ComponentNode) build(desc("t" + i, 27455, null, s(8711), NO,
                    27560, i < 2 ? "g" : "h"))[0]).getComponent();
        // Only the later toggle of group g starts selected. The toggle in group h is selected on
        // its own.
        assertFalse(b[0].model.isSelected());
        assertTrue(b[1].model.isSelected());
        // An unselected toggle shows this item text.
        assertEquals(s(27504), b[0].getItem());
        Vector seen = new Vector();
        b[0].model.addItemListener(e -> seen.add(e.getStateChange()));
        b[0].model.addActionListener(e -> seen.add(e.getActionCommand()));
        t[0].setActionListener(e -> seen.add(e.getActionCommand()));
        // A click selects the first toggle and clears b[1] in the same group, switching both item
        // texts. b[2] in the other group keeps its selection.
        EventQueue.invokeAndWait(() -> b[0].dispatchEvent(new MouseEvent(b[0], MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
        assertTrue(b[0].model.isSelected());
        assertEquals(s(27474), b[0].getItem());
        assertFalse(b[1].model.isSelected());
        assertEquals(s(27504), b[1].getItem());
        assertTrue(b[2].model.isSelected());
        // The listeners record, in order, the state change 1, the description's text, null, and
        // the selected item text.
        assertEquals(Arrays.asList(1, s(8711), null, s(27474)), seen);
    }
}
