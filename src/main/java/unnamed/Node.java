package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A record: a type, a numeric id and named fields. The schema beside this class (schema.txt) gives
 * the field ids of each record type and the byte that each constant of an enumerated field stands
 * for.
 */
public abstract class Node {
    /** Record type -> (field name -> Integer id). */
    private static final Hashtable fieldIds = new Hashtable();
    /** Enumerated field -> (constant -> Byte). */
    private static final Hashtable constants = new Hashtable();

    static {
        loadSchema();
    }

    int id;
    private String type;
    /**
     * Field name -> numeric id for the current type; replaced whenever the type changes.
     */
    protected Hashtable idsByName = new Hashtable();
    private final Hashtable params = new Hashtable();
    private Object value;

    protected Node() {
    }

    protected Node(int id) {
        this.id = id;
    }

    /**
     * A new, empty record of the same class with the given id.
     */
    public abstract Node derive(int id);

    /**
     * Hands this record's type and its field ids on to another record.
     */
    protected void copyTo(Node target) {
        target.type = type;
        target.idsByName = idsByName;
    }

    /**
     * Reads a record from its wire form. Records are created through derive, so the result and
     * its nested records are of this record's class.
     */
    protected Node decode(MessageBuffer record) {
        return record.read(this);
    }

    public void setType(String name) {
        applyType(name);
    }

    /**
     * Sets the type and its field ids without going through an overriding setType.
     */
    final void applyType(String name) {
        type = name;
        Hashtable ids = name == null ? null : (Hashtable) fieldIds.get(name);
        idsByName = ids != null ? ids : new Hashtable();
    }

    public String getType() {
        return type;
    }

    public boolean isType(String name) {
        return name != null && name.equals(type);
    }

    public Node withTag(Object tag) {
        value = tag;
        return this;
    }

    public Object getValue() {
        return value;
    }

    public Hashtable getParams() {
        return params;
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    public boolean contains(String name) {
        return has(name);
    }

    public String getString(String name) {
        Object v = params.get(name);
        return v == null ? null : v.toString();
    }

    /**
     * Any number widened to long; 0 when the field is absent.
     */
    public long getNumber(String name) {
        Object v = params.get(name);
        return v instanceof Number ? ((Number) v).longValue() : 0;
    }

    public int getInt(String name) {
        return (int) getNumber(name);
    }

    public short getShort(String name) {
        return (short) getNumber(name);
    }

    public byte getByte(String name) {
        return (byte) getNumber(name);
    }

    public boolean getBoolean(String name) {
        return Boolean.TRUE.equals(params.get(name));
    }

    /**
     * The byte value of an enumerated field.
     */
    public byte getType(String name) {
        return getByte(name);
    }

    /**
     * The byte that a named constant of an enumerated field stands for.
     *
     * @throws IllegalArgumentException if the schema has no such field or constant
     */
    public Byte getByteOf(String field, String constant) {
        Hashtable values = (Hashtable) constants.get(field);
        Byte b = values == null ? null : (Byte) values.get(constant);
        if (b == null)
            throw new IllegalArgumentException(field + '.' + constant);
        return b;
    }

    /**
     * The vector held by the field, or null.
     */
    public Vector getVector(String name) {
        return (Vector) params.get(name);
    }

    public Vector getList(String name) {
        return getVector(name);
    }

    /**
     * Every value of the field as a vector: empty when absent, one element for a single value.
     */
    public Vector getAll(String name) {
        Object v = params.get(name);
        if (v instanceof Vector)
            return (Vector) v;
        Vector all = new Vector();
        if (v != null)
            all.addElement(v);
        return all;
    }

    /**
     * The nested record held by the field, or null.
     */
    public ParameterTable getChild(Object name) {
        return (ParameterTable) params.get(name);
    }

    public ParameterTable getChild(String name) {
        return getChild((Object) name);
    }

    public ParameterTable getSection(Object name) {
        return getChild(name);
    }

    public ParameterTable getTable(String name) {
        return getChild((Object) name);
    }

    /**
     * A new record of the given type, with no fields, that is not yet attached to this one.
     */
    public ParameterTable createChild(String type) {
        ParameterTable child = (ParameterTable) derive(0);
        child.applyType(type);
        return child;
    }

    public ParameterTable createMessage(String type) {
        return createChild(type);
    }

    public void setChild(String name, ParameterTable child) {
        params.put(name, child);
    }

    /**
     * Appends a value to a vector field, creating the vector if needed.
     */
    public void add(String name, Object element) {
        Vector v = getVector(name);
        if (v == null)
            params.put(name, v = new Vector());
        v.addElement(element);
    }

    public void setString(String name, String text) {
        params.put(name, text);
    }

    public void putString(String name, String text) {
        setString(name, text);
    }

    public void setInt(String name, int number) {
        params.put(name, Integer.valueOf(number));
    }

    public void putInt(String name, int number) {
        setInt(name, number);
    }

    public void setNumber(String name, long number) {
        params.put(name, Long.valueOf(number));
    }

    /**
     * Each line of the schema is "type TYPE FIELD=ID ..." or "enum FIELD CONSTANT=BYTE ...", every
     * name given by its string-table id; '#' starts a comment.
     */
    private static void loadSchema() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                Node.class.getResourceAsStream("schema.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] words = line.trim().split("\\s+");
                if (words.length < 2 || words[0].startsWith("#"))
                    continue;
                boolean enumeration = words[0].equals("enum");
                Hashtable map = new Hashtable();
                for (int i = 2; i < words.length; i++) {
                    int eq = words[i].indexOf('=');
                    String name = StringTable.get(Integer.parseInt(words[i].substring(0, eq)));
                    int number = Integer.parseInt(words[i].substring(eq + 1));
                    map.put(name, enumeration ? (Object) Byte.valueOf((byte) number) : Integer.valueOf(number));
                }
                (enumeration ? constants : fieldIds).put(StringTable.get(Integer.parseInt(words[1])), map);
            }
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }
}
