/*
 * Holds one encoded record as the bytes of an array from an offset to its end. A buffer either
 * wraps bytes that were received or is built by encoding a Node, or an empty record, through
 * writeRecord. writeFrame and readFrame move one frame over a stream. read decodes through
 * readRecord and readValue, which recurse for vectors and nested records and create each record
 * with factory.derive. A record is laid out as an int id, a UTF type, an int field count, then for
 * each field a UTF name, a one-byte tag and that tag's payload.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * The wire form of a record: its id, its type and its fields, each a name and a tagged value
 * (text, numbers, a flag, a vector or a nested record). On the connection each record travels as
 * a frame: its length, then these bytes.
 */
public class MessageBuffer {
    private final byte[] data;
    private final int offset;

    /**
     * The array is kept as given, not copied, so a later change to it changes this record.
     */
    public MessageBuffer(byte[] data, int offset) {
        this.data = data;
        this.offset = offset;
    }

    /**
     * An empty record of the given type and id.
     */
    public MessageBuffer(String name, int id) {
        this(encode(id, name, new Hashtable()), 0);
    }

    public MessageBuffer(Node record) {
        this(encode(record.id, record.getType(), record.getParams()), 0);
    }

    public byte[] toByteArray() {
        // Returns a new array, so a caller can change the result without touching this buffer.
        byte[] bytes = new byte[data.length - offset];
        System.arraycopy(data, offset, bytes, 0, bytes.length);
        return bytes;
    }

    public void writeFrame(DataOutputStream out) throws IOException {
        // The length prefix counts only the bytes after the offset: a 40-byte array at offset 4
        // writes 36, then those 36 bytes.
        out.writeInt(data.length - offset);
        out.write(data, offset, data.length - offset);
        out.flush();
    }

    public static byte[] readFrame(DataInputStream in) throws IOException {
        // readFully reads exactly the prefixed count and throws EOFException if the stream ends
        // first.
        byte[] frame = new byte[in.readInt()];
        in.readFully(frame);
        return frame;
    }

    /**
     * Reads the record, creating it and its nested records through factory.derive.
     */
    Node read(Node factory) {
        try {
            return readRecord(new DataInputStream(new ByteArrayInputStream(data, offset, data.length - offset)), factory);
        } catch (IOException e) {
            // A truncated body or an unknown tag reaches the caller as an
            // IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }

    private static Node readRecord(DataInputStream in, Node factory) throws IOException {
        Node record = factory.derive(in.readInt());
        // applyType, not setType, so a subclass's overriding setType is not run while decoding.
        record.applyType(in.readUTF());
        for (int n = in.readInt(); n > 0; n--) {
            String name = in.readUTF();
            record.getParams().put(name, readValue(in, factory));
        }
        return record;
    }

    private static Object readValue(DataInputStream in, Node factory) throws IOException {
        // The tag is read as a signed byte and compared with the same characters that writeValue
        // writes.
        int tag = in.readByte();
        switch (tag) {
        case 'S':
            return in.readUTF();
        case 'I':
            return Integer.valueOf(in.readInt());
        case 'J':
            return Long.valueOf(in.readLong());
        case 'H':
            return Short.valueOf(in.readShort());
        case 'B':
            return Byte.valueOf(in.readByte());
        case 'Z':
            return Boolean.valueOf(in.readBoolean());
        case 'N':
            return null;
        case 'V':
            Vector v = new Vector();
            for (int n = in.readInt(); n > 0; n--)
                v.addElement(readValue(in, factory));
            return v;
        case 'R':
            return readRecord(in, factory);
        default:
            // An unknown tag stops decoding, because the length of its payload cannot be known.
            throw new IOException("bad value tag " + tag);
        }
    }

    private static byte[] encode(int id, String type, Hashtable params) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            writeRecord(new DataOutputStream(bytes), id, type, params);
            return bytes.toByteArray();
        } catch (IOException e) {
            // Only stream errors are wrapped here, such as writeUTF refusing text over 65535
            // encoded bytes; the IllegalArgumentException for an unsupported value passes through
            // unchanged.
            throw new IllegalStateException(e);
        }
    }

    private static void writeRecord(DataOutputStream out, int id, String type, Hashtable params) throws IOException {
        out.writeInt(id);
        // A null type goes out as "", so after decoding the type is "", not null.
        out.writeUTF(type == null ? "" : type);
        out.writeInt(params.size());
        // Hashtable iteration order is not fixed, so the same fields may be written in a different
        // order; readRecord only matches them by name.
        for (Iterator i = params.entrySet().iterator(); i.hasNext();) {
            Map.Entry field = (Map.Entry) i.next();
            out.writeUTF(field.getKey().toString());
            writeValue(out, field.getValue());
        }
    }

    private static void writeValue(DataOutputStream out, Object value) throws IOException {
        if (value instanceof String) {
            out.writeByte('S');
            out.writeUTF((String) value);
        } else if (value instanceof Integer) {
            out.writeByte('I');
            out.writeInt(((Integer) value).intValue());
        } else if (value instanceof Long) {
            out.writeByte('J');
            out.writeLong(((Long) value).longValue());
        } else if (value instanceof Short) {
            out.writeByte('H');
            out.writeShort(((Short) value).shortValue());
        } else if (value instanceof Byte) {
            out.writeByte('B');
            out.writeByte(((Byte) value).byteValue());
        } else if (value instanceof Boolean) {
            out.writeByte('Z');
            out.writeBoolean(((Boolean) value).booleanValue());
        } else if (value == null) {
            out.writeByte('N');
        } else if (value instanceof Vector) {
            Vector v = (Vector) value;
            out.writeByte('V');
            out.writeInt(v.size());
            for (int i = 0; i < v.size(); i++)
                writeValue(out, v.elementAt(i));
        } else if (value instanceof Node) {
            Node record = (Node) value;
            out.writeByte('R');
            writeRecord(out, record.id, record.getType(), record.getParams());
        } else {
            // Any other type, Double for one, has no tag and cannot be encoded.
            throw new IllegalArgumentException(value.getClass().getName());
        }
    }
}
