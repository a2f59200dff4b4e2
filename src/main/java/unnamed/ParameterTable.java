/*
 * Decodes child records from MessageBuffers and passes each child's parameter values through
 * Transformers registered per field name, indexed by the numeric id that idsByName gives the name.
 * A transformer returning null defers the value: the (id, value) pair is queued on the child.
 * withEntry and withData keep such unresolved children. collectResolved and resolve later retry
 * the queued pairs until none is deferred again. setType re-keys the id index from the name map.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Record whose field values can be passed through transformers.
 */
public class ParameterTable extends Node implements Record {
	private Hashtable transformersById;
	private Hashtable transformersByName;
	private Vector children;
	/**
	 * Flat queue of deferred pairs, an Integer id followed by its value, so its length is even,
	 * e.g. [3, v1, 8, v2].
	 */
	private Vector pendingEntries;

	public static ParameterTable create(String name) {
		final ParameterTable result = new ParameterTable();
		result.setType(name);
		return result;
	}

	private ParameterTable() {
		super();
	}

	/**
	 * Adds a transformer for the named field.
	 */
	public void addTransformer(String key, Transformer transformer) {
		if (transformersById == null) {
			transformersById = new Hashtable();
			transformersByName = new Hashtable();
		}

		// The key must map to a Number in idsByName; otherwise idOf returns null and Hashtable.put
		// throws NullPointerException.
		Integer id = idOf(key);
		transformersById.put(id, transformer);
		transformersByName.put(key, transformer);
	}

	/**
	 * Accepts any Number and returns it as an Integer, so ids stored as 7L or 7 index the same
	 * transformer; other or absent entries give null.
	 */
	private final Integer idOf(String key) {
		Object id = idsByName.get(key);
		if (id instanceof Number) {
			return new Integer(((Number) id).intValue());
		}
		return null;
	}

	private ParameterTable(int id) {
		super(id);
	}

	@Override
	public ParameterTable derive(int id) {
		ParameterTable result = new ParameterTable(id);
		super.copyTo(result);
		// Copies of this table's maps, so that the derived table adds transformers and changes type
		// on its own.
		result.transformersById = transformersById == null ? null : (Hashtable) transformersById.clone();
		result.transformersByName = transformersByName == null ? null : (Hashtable) transformersByName.clone();
		return result;
	}

	/**
	 * An absent name makes the intValue call throw NullPointerException.
	 */
	public ParameterTable withIdOf(String idName) {
		return derive(((Number) idsByName.get(idName))
				.intValue());
	}

	@Override
	public synchronized void setType(String name) {
		super.setType(name);
		rebuildIndex();
	}

	private final void rebuildIndex() {
		if (transformersById != null) {
			// A fresh map, not a cleared one.
			transformersById = new Hashtable();
			final Enumeration keys = transformersByName.keys();
			while (keys.hasMoreElements()) {
				String name = (String) keys.nextElement();
				Integer freshKey = idOf(name);
				transformersById.put(freshKey, transformersByName.get(name));
			}
		}
	}

	/**
	 * The child is decoded and transformed first, then kept for later resolution only if something
	 * was deferred; it is returned either way.
	 */
	public ParameterTable withEntry(String name, int val) {
		ParameterTable child  = decode(new MessageBuffer(name, val));
		addChild(child);
		return child;
	}

	public ParameterTable withData(byte[] data) {
		final ParameterTable child = decode(new MessageBuffer(
				data, 0));
		addChild(child);
		return child;
	}

	@Override
	protected ParameterTable decode(MessageBuffer record) {
		final ParameterTable result = (ParameterTable) super.decode(record);
		registerChild(result);
		return result;
	}

	private final void addChild(ParameterTable child) {
		// nothing to add when already resolved
		if (child.isResolved())
			return;

		if (children == null)
			children = new Vector();
		children.addElement(child);
	}

	/**
	 * Removes and returns the child records that have been resolved.
	 */
	public Vector collectResolved() {
		if (children == null || children.size() == 0)
			return null;

		Vector result = new Vector();
		// Walks backward so removing element i does not shift entries still to visit. Returns null
		// with no children, and an empty Vector when none resolves yet.
		for (int i = children.size() - 1; i >= 0; --i) {
			final ParameterTable entry = (ParameterTable) children
					.elementAt(i);
			if (resolve(entry)) {
				result.addElement(entry);
				children.removeElementAt(i);
			}
		}
		return result;
	}

	private final void registerChild(ParameterTable child) {
		transformChildren(child, child);
	}

	/**
	 * parent collects deferred pairs while table's params are transformed. Nested ParameterTable
	 * values recurse with the same parent, so deferrals from any depth land on the top-level
	 * child. Vector values are replaced element by element in place.
	 */
	private final void transformChildren(ParameterTable parent,
			ParameterTable table) {
		final Hashtable paramMap = table.getParams();
		// Keys are copied first because entries are replaced or removed during the loop.
		List keys = new ArrayList(paramMap.keySet());
		Iterator i = keys.iterator();
		while (i.hasNext()) {
			Object key = i.next();
			Integer id = idOf(key.toString());
			if (id == null)
				continue;

			Object data = paramMap.get(key);
			if (data instanceof Vector) {
				Vector vec = (Vector) data;
				for (int l = 0; l < vec.size(); ++l) {
					vec.setElementAt(transformValue(parent, id,
							vec.elementAt(l)), l);
				}
			} else {
				Object transformed = transformValue(parent, id, data);
				if (transformed == null) {
					paramMap.remove(key);
				} else {
					paramMap.put(key, transformed);
				}
			}
		}
	}

	private final Object transformValue(ParameterTable parent,
			Integer id, Object data) {
		if (data instanceof ParameterTable) {
			transformChildren(parent, (ParameterTable) data);
		}

		final Transformer t = transformersById == null ? null
				: (Transformer) transformersById.get(id);
		if (t == null)
			return data;

		// A null result defers the (id, value) pair on parent and returns the value unchanged.
		// Any other result is returned in its place.
		Object transformed = t.transform(data);
		if (transformed == null) {
			parent.deferValue(id, data);
			return data;
		}
		return transformed;
	}

	private final void deferValue(Integer id, Object value) {
		if (pendingEntries == null)
			pendingEntries = new Vector();
		pendingEntries.addElement(id);
		pendingEntries.addElement(value);
	}
	
	/**
	 * Takes the pending pairs off entry and retries each through this table's transformers; a
	 * transformer that still returns null re-queues its pair on entry. Example: pending [5, a, 7,
	 * b] with 7's transformer still returning null leaves [7, b] and returns false.
	 */
	public boolean resolve(ParameterTable entry) {
		if (!entry.hasPendingEntries())
			return true;

		Vector vec = entry.pendingEntries;
		entry.pendingEntries = null;
		for (int i = 0; i < vec.size(); i += 2) {
			transformValue(entry, (Integer) vec
					.elementAt(i), vec.elementAt(i + 1));
		}
		return !entry.hasPendingEntries();
	}

	/**
	 * Transforms a field value; a null result defers the value.
	 */
	public interface Transformer {
		public Object transform(Object data);
	}

	@Override
	public ParameterTable withTag(Object tag) {
		return (ParameterTable) super.withTag(tag);
	}

	public boolean isResolved() {
		return !hasPendingEntries();
	}

	private final boolean hasPendingEntries() {
		return (pendingEntries != null && pendingEntries.size() > 0);
	}

	public Object getContent() {
		return getValue();
	}

	/**
	 * Maps one string field of each element from getAll to another; a repeated key keeps the last
	 * element, and a null string makes Hashtable.put throw NullPointerException.
	 */
	public Hashtable collectParams(Node child) {
		Hashtable params = new Hashtable();
		Vector elements = child.getAll(StringTable.get(687));
		for (int i = 0; i < elements.size(); i++) {
			Node entry = (Node) elements.elementAt(i);
			params.put(entry.getString(StringTable.get(697)), entry.getString(StringTable.get(701)));
		}
		return params;
	}
}
