/*
 * Tests ParameterTable records: one is built with createChild and setters, encoded through
 * MessageBuffer, and decoded by withData on a table holding per-field transformers. wire is the
 * round trip every test uses: table f decodes the bytes of record r. A transformer that returns
 * null leaves the decoded record unresolved, and collectResolved or resolve retries it later.
 * Other tests cover setType moving transformers, derive keeping its own transformers, withEntry,
 * and collectParams.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.*;
import org.junit.Test;

public class RecordsTest {
    /**
     * Resolves a string table id; the results serve only as type and field names.
     */
    static String s(int id) { return StringTable.get(id); }

    static ParameterTable wire(ParameterTable f, ParameterTable r) {
        return f.withData(new MessageBuffer(r).toByteArray());
    }

    @Test
    public void decodedRecordIsHandedBackOnceItsTransformerAccepts() {
        ParameterTable p = ParameterTable.create(s(707));
        List seen = new ArrayList();
        boolean[] ok = {false};
        // The transformer logs every value it is given and refuses each one with null until ok[0]
        // is set.
        p.addTransformer(s(740), d -> { seen.add(d); return ok[0] ? d : null; });
        ParameterTable r = p.createChild(s(707));
        r.setInt(s(719), 3);
        r.add(s(740), "a");
        r.add(s(740), "b");
        r.setString(s(999), "x"); // not in the schema: skipped
        ParameterTable c = wire(p, r);
        assertEquals(3, c.getInt(s(719)));
        assertEquals("x", c.getString(s(999)));
        assertEquals(Arrays.asList("a", "b"), c.getVector(s(740)));
        // Both vector values were refused at decode, so c stays unresolved even though its fields
        // hold the raw values.
        assertFalse(c.isResolved());
        // With c still pending and refused again, collectResolved returns an empty list; once
        // accepted it returns [c] a single time, and with nothing pending it returns null.
        assertEquals(0, p.collectResolved().size());
        ok[0] = true;
        assertEquals(Arrays.asList(c), p.collectResolved());
        assertNull(p.collectResolved());
        // "a","b" appears three times: once at decode and once for each of the two collectResolved
        // calls that reran the transformer; the call returning null ran none.
        assertEquals(Arrays.asList("a", "b", "a", "b", "a", "b"), seen);
        assertTrue(p.resolve(c));
    }

    @Test
    public void nestedDeferralsWaitOnTheTopRecordAndUnknownNamesAreRefused() {
        ParameterTable p = ParameterTable.create(s(707));
        int[] calls = {0};
        // The transformer refuses its first call and accepts every later one.
        p.addTransformer(s(719), d -> ++calls[0] > 1 ? d : null);
        ParameterTable r = p.createChild(s(707)), n = p.createChild(s(740));
        n.setInt(s(719), 5);
        r.setChild(s(740), n);
        ParameterTable c = wire(p, r);
        // The nested record reports resolved and holds 5, while the pending state is carried by
        // the top record c.
        assertFalse(c.isResolved());
        assertTrue(c.getChild(s(740)).isResolved());
        assertEquals(5, c.getChild(s(740)).getInt(s(719)));
        assertTrue(p.resolve(c));
        // resolve reran the transformer once, so calls goes from 1 to 2.
        assertEquals(2, calls[0]);
        // s(745) is no field name the table knows, and addTransformer throws NullPointerException.
        assertThrows(NullPointerException.class, () -> p.addTransformer(s(745), d -> d));
    }

    @Test
    public void setTypeMovesTransformersToTheFieldIdsOfTheNewType() {
        ParameterTable p = ParameterTable.create(s(31328));
        // The refusing transformer is registered by name for the first type; after setType a
        // record of the new type is refused only once it holds that field.
        p.addTransformer(s(31271), d -> null);
        p.setType(s(31238));
        ParameterTable r = p.createChild(s(31238));
        r.setInt(s(31319), 1);
        assertTrue(wire(p, r).isResolved());
        r.setInt(s(31271), 2);
        assertFalse(wire(p, r).isResolved());
    }

    @Test
    public void withEntryAndCollectParams() {
        ParameterTable p = ParameterTable.create(s(707));
        ParameterTable e = p.withEntry(s(740), 9);
        // The entry has type s(740), id 9 and no params; its idsByName maps s(769) to 2.
        assertTrue(e.isType(s(740)) && e.id == 9 && e.getParams().isEmpty());
        assertEquals(Integer.valueOf(2), e.idsByName.get(s(769)));
        assertNull(p.collectResolved());
        ParameterTable r = p.createChild(s(707)), one = p.createChild(s(707));
        for (int i = 0; i < 2; i++) {
            ParameterTable kv = p.createChild(s(687));
            kv.setString(s(697), "k" + i);
            kv.setString(s(701), "v" + i);
            r.add(s(687), kv);
            // setChild overwrites on each pass, so one keeps only the k1/v1 pair while r collects
            // both pairs as a vector.
            one.setChild(s(687), kv); // single, not a vector
        }
        Map m = new HashMap();
        m.put("k0", "v0");
        m.put("k1", "v1");
        assertEquals(m, p.collectParams(wire(p, r)));
        assertEquals(Collections.singletonMap("k1", "v1"), p.collectParams(wire(p, one)));
    }

    @Test
    public void transformedValuesAreStoredAndADerivedTableKeepsItsOwnTransformers() {
        ParameterTable p = ParameterTable.create(s(707));
        // A transformer's return value replaces the decoded value, so 3 is stored as 4 and "a" as
        // "a!".
        p.addTransformer(s(719), d -> (Integer) d + 1);
        p.addTransformer(s(740), d -> d + "!");
        ParameterTable r = p.createChild(s(707));
        r.setInt(s(719), 3);
        r.add(s(740), "a");
        ParameterTable c = wire(p, r);
        assertEquals(4, c.getInt(s(719)));
        assertEquals(Arrays.asList("a!"), c.getVector(s(740)));
        // The refusing transformer added to the derived table only affects decoding through d;
        // decoding through p still yields 4.
        ParameterTable d = p.derive(0);
        d.addTransformer(s(719), v -> null);
        d.setType(s(707));
        assertFalse(wire(d, r).isResolved());
        assertEquals(4, wire(p, r).getInt(s(719)));
    }
}
