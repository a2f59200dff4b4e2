package unnamed;

/**
 * The same string table as {@link StringTable}, under a second name.
 */
public class StringPool extends StringTable {
}
