/*
 * Turns a ';'-separated config string into a map that keeps insertion order; a null string gives
 * an empty map.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads a handler's configuration string: key=value pairs separated by ';'.
 */
public class ParamParser {

    public static Map parse(String config) {
        Map params = new LinkedHashMap();
        if (config == null)
            return params;
        String[] pairs = config.split(";");
        for (int i = 0; i < pairs.length; i++) {
            int eq = pairs[i].indexOf('=');
            // Pieces with no '=' or an empty key are skipped; keys are trimmed but values are not,
            // and a repeated key keeps its last value.
            if (eq > 0)
                params.put(pairs[i].substring(0, eq).trim(), pairs[i].substring(eq + 1));
        }
        return params;
    }
}
