/*
 * Checks how ConfigStore takes in a serialised configuration table, and how ColorEntry,
 * CacheSettings, ClassRegistry and LayoutStyle turn raw values into fields. The helpers build
 * ParameterTable records under numbered keys; table() assembles version fields, a status list, a
 * keyed entry list and four colour sections, and the first two tests feed it to a new ConfigStore.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.Color;
import java.util.*;
import org.junit.Test;

public class ConfigTest {
    /**
     * Root table: the factory for every record and the source of the enumerated constants read
     * with getByteOf.
     */
    static final ParameterTable P = ParameterTable.create("");
    static String s(int id) { return StringTable.get(id); }
    static ParameterTable rec() { return P.createChild(s(1)); }

    /**
     * The RGB int and the type byte each sit in their own child record, with the name beside them.
     */
    static ParameterTable color(int rgb, int type, String name) {
        ParameterTable c = rec(), k = rec(), t = rec();
        k.setInt(s(3851), rgb);
        t.getParams().put(s(3851), Byte.valueOf((byte) type));
        c.setChild(s(3820), k);
        c.setChild(s(3834), t);
        c.setString(s(1660), name);
        return c;
    }

    /**
     * v fills five fields of the version record, status the one status record, and section n gets
     * colour rgb+n, type n and name "c"+n.
     */
    static ParameterTable table(int v, int status, int rgb) {
        ParameterTable t = rec(), m = rec(), d = rec(), ik = rec(), st = rec(), l = rec();
        m.setInt(s(4263), 1);
        for (int f : new int[] {4280, 4293, 4308, 4327, 4348})
            m.setInt(s(f), v);
        ik.setString(s(4391), "ik");
        d.setChild(s(4368), ik);
        st.setInt(s(4214), status);
        st.setString(s(1962), "st");
        d.add(s(4401), st);
        for (int i = 0; i < 2; i++) {
            ParameterTable e = rec(), lb = rec();
            e.setString(s(4391), "k" + i);
            lb.setString(s(4391), "L" + i);
            e.setChild(s(4431), lb);
            e.setString(s(4447), i == 0 ? "D" : "  "); // blank: dropped
            l.add(s(4424), e);
        }
        d.setChild(s(4416), l);
        int n = 0;
        for (int f : new int[] {4463, 4487, 4502, 4519}) {
            ParameterTable c = rec();
            c.add(s(4473), color(rgb + n, n, "c" + n++));
            d.setChild(s(f), c);
        }
        t.setChild(s(4250), m);
        t.setChild(s(4269), d);
        // Serialised and read back, so the store reads a table parsed from bytes.
        return P.withData(new MessageBuffer(t).toByteArray());
    }

    @Test
    public void updateReadsEverySectionOnlyWhenItsVersionDiffers() {
        ConfigStore c = new ConfigStore("x");
        assertTrue(c.update(table(1, 1, 0x10)));
        assertEquals(Arrays.asList("k0", "k1"), c.getKeys());
        assertEquals("L1", c.getLabel("k1"));
        assertEquals("D", c.getDescription("k0"));
        assertNull(c.getDescription("k1"));
        assertEquals("st", c.getStatus());
        assertEquals(4, c.getPageSize());
        ColorEntry[] e = {c.getPrimaryIcon(), c.getSecondaryIcon(), c.getIcon("ik"), c.getTertiaryIcon()};
        // Primary, secondary, the icon under ik and tertiary match the sections 4463, 4487, 4502
        // and 4519 in turn, each colour made opaque.
        for (int i = 0; i < 4; i++)
            assertTrue(e[i].color.getRGB() == (0xFF000010 + i) && e[i].type == i && e[i].name.equals("c" + i));
        assertEquals(1, c.getIntValue("ik"));
        // Same versions: false and the same colour objects, yet the page size follows the new
        // status, 3 giving 1.
        assertFalse(c.update(table(1, 3, 0x20)));
        assertSame(e[0], c.getPrimaryIcon());
        assertEquals(1, c.getPageSize());
        ParameterTable t = table(2, 2, 0);
        // Without the field under 4263, nothing is reported and the list version stays 1 although
        // v rose to 2.
        t.getChild(s(4250)).getParams().remove(s(4263));
        assertFalse(c.update(t));
        assertEquals(1, c.getListVersion());
    }

    @Test
    public void statusAndSectionsWithoutEntriesChangeNothing() {
        ConfigStore c = new ConfigStore("x");
        ParameterTable t = table(1, 9, 0), d = t.getChild(s(4269));
        d.getVector(s(4401)).add(rec());
        for (int f : new int[] {4463, 4487, 4502, 4519})
            d.getChild(s(f)).getVector(s(4473)).clear();
        c.setStatus("old");
        assertTrue(c.update(t));
        assertNull(c.getStatus());
        assertEquals(20, c.getPageSize());
        assertEquals(0, c.getPrimaryVersion() + c.getSecondaryVersion() + c.getTertiaryVersion() + c.getIntValue("ik"));
        assertNull(c.getPrimaryIcon());
        d.getVector(s(4401)).remove(1);
        // Back to the single status record of 9: nothing is reported, and the page size drops to
        // 0, against 20 with the extra empty record.
        assertFalse(c.update(t));
        assertEquals(0, c.getPageSize());
    }

    @Test
    public void colorEntryParse() {
        ColorEntry a = ColorEntry.parse(color(0x7F123456, 3, "a")); // alpha bits ignored
        ColorEntry b = ColorEntry.parse(color(0xFF, -1, "b"));
        assertEquals(new Color(0x123456), a.color);
        assertEquals(3, a.type);
        assertEquals("a", a.name);
        // 0xFF is pure blue, so the colour equals Color.blue; a type of -1 is kept.
        assertEquals(Color.blue, b.color);
        assertEquals(-1, b.type);
    }

    @Test
    public void cacheSettingsBoundsDefaultsAndClamping() {
        Hashtable h = new Hashtable();
        CacheSettings d = new CacheSettings(h);
        assertArrayEquals(new int[] {10000, 0, 0}, new int[] {d.maxEntries, d.minEntries, d.initialEntries});
        h.put(s(3224), 5);
        h.put(s(7449), 50);
        h.put(s(-27552), -3); // clamped
        CacheSettings c = new CacheSettings(h);
        // Traced: 3224 gives initial 5, 7449 minimum 50, and -3 under -27552 clamps the maximum to
        // 0.
        assertArrayEquals(new int[] {0, 50, 5}, new int[] {c.maxEntries, c.minEntries, c.initialEntries});
        h.put(s(-27562), 7);
        h.remove(s(-27552));
        h.put(s(3224), -1);
        c = new CacheSettings(h);
        // Without -27552 the maximum is 50, the value under 7449; the minimum is 7 from -27562,
        // and initial -1 clamps to 0.
        assertArrayEquals(new int[] {50, 7, 0}, new int[] {c.maxEntries, c.minEntries, c.initialEntries});
    }

    @Test
    public void classRegistryCreatesRegisteredClassesAndRefusesMistakes() {
        // An instance registers its class; createInstance then returns an object of that class.
        ClassRegistry.register("t.list", new ArrayList());
        ClassRegistry.register("t.map", new HashMap());
        ClassRegistry.register("t.int", 1);
        assertSame(ArrayList.class, ClassRegistry.findClass("t.list"));
        assertTrue(ClassRegistry.createInstance("t.map") instanceof HashMap);
        assertThrows(RuntimeException.class, () -> ClassRegistry.register("t.cls", String.class));
        assertNull(ClassRegistry.findClass("t.cls"));
        // An unknown name and Integer, which has no no-argument constructor, both throw with the
        // name in the message.
        for (String n : new String[] {"t.none", "t.int"})
            assertTrue(assertThrows(RuntimeException.class, () -> ClassRegistry.createInstance(n)).getMessage().contains(n));
    }

    static int[] dims(LayoutStyle l) {
        return new int[] {l.width, l.height, l.margin, l.spacing, l.indent, l.gap, l.radius};
    }

    @Test
    public void layoutStyleSetsTheFieldItsConstantNames() {
        // Constant ids for the dimensions in dims order, and for name, title, subtitle and hint.
        int[] dc = {1117, 1128, 1145, 1161, 1180, 1197, 1217}, tc = {1036, 1054, 1071, 1094};
        int[] d0 = dims(new LayoutStyle());
        // The extra last round passes a byte matching no constant and expects no field to change.
        for (int i = 0; i <= dc.length; i++) {
            LayoutStyle l = new LayoutStyle();
            byte b = i < dc.length ? P.getByteOf(s(869), s(dc[i])) : 99; // 99: no constant
            l.setDimension(P, b, -5);
            int[] want = d0.clone();
            if (i < dc.length)
                want[i] = -5;
            assertArrayEquals(want, dims(l));
        }
        for (int i = 0; i <= tc.length; i++) {
            LayoutStyle l = new LayoutStyle();
            String[] want = {l.name, l.title, l.subtitle, l.hint};
            // 0 in the last round is expected to match none of the four text constants.
            l.setText(P, i < tc.length ? P.getByteOf(s(844), s(tc[i])) : 0, "z");
            if (i < tc.length)
                want[i] = "z";
            assertArrayEquals(want, new String[] {l.name, l.title, l.subtitle, l.hint});
        }
        // A field's name asked for as a constant of another field throws.
        assertThrows(IllegalArgumentException.class, () -> P.getByteOf(s(869), s(844)));
    }
}
