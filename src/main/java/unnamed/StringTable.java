package unnamed;

/**
 * Stand-in for the program's string table, whose contents are hidden from a reader. Each id gives
 * a stable token, the id in decimal, so that whatever is written under an id is read back under
 * the same id. Nothing here decodes the table.
 */
public class StringTable {

    public static String get(int id) {
        return String.valueOf(id);
    }

    public static String valueOf(String prefix, int id) {
        return prefix + get(id);
    }
}
