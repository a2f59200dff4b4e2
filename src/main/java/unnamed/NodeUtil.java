package unnamed;

public class NodeUtil {

    /**
     * Whether the byte read from an enumerated field is the one that the named constant stands
     * for.
     */
    public static boolean valueEquals(byte value, ParameterTable table, String field, String constant) {
        return table.getByteOf(field, constant).byteValue() == value;
    }
}
