/*
 * Reads cache entry limits from a config table, starting from 0 initial, 0 minimum and 10000
 * maximum, and clamps every value read to at least 0.
 */
package unnamed;

import java.util.Hashtable;

public class CacheSettings {
    public int maxEntries;
    public int minEntries;
    public int initialEntries;

    public CacheSettings(Hashtable cfg) {
        maxEntries = 10000;
        minEntries = 0;
        initialEntries = 0;

        Integer v = (Integer)cfg.get(StringTable.get(3224));
        initialEntries = Math.max(0, (v != null) ? v.intValue() : initialEntries);
        v = (Integer)cfg.get(StringTable.get(7449));
        minEntries = Math.max(0, (v != null) ? v.intValue() : minEntries);
        // One shared key sets both limits; the two later keys override each, so shared 50 and
        // maximum 200 give minimum 50, maximum 200.
        maxEntries = Math.max(0, (v != null) ? v.intValue() : maxEntries);
        v = (Integer)cfg.get(StringTable.get(-27562));
        minEntries = Math.max(0, (v != null) ? v.intValue() : minEntries);
        v = (Integer)cfg.get(StringTable.get(-27552));
        maxEntries = Math.max(0, (v != null) ? v.intValue() : maxEntries);
    }
}
