/*
 * Keeps one named configuration snapshot read from a ParameterTable. The snapshot holds a key list
 * with optional labels and descriptions, three single color entries and a map of per-key color
 * entries, each section tagged with a version number. It also holds a status string, a page size
 * and a separate counter map. update compares each incoming version with the stored one and
 * re-reads only the sections that differ, so a repeated table with unchanged versions returns
 * false. update and the version, key, description and color getters are synchronized on the
 * instance. getKeys returns a copy, so callers cannot alter the stored list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class ConfigStore
{
    public final String name;
    /**
     * The stored versions start at 0, so a first update carrying a nonzero version forces that
     * section to be read.
     */
    private int listVersion;
    private int primaryVersion;
    private int secondaryVersion;
    /**
     * Holds the version of each entry in icons under the same key; getIntValue reports 0 for keys
     * never stored.
     */
    private final Hashtable intValues;
    private final Hashtable descriptions;
    private int tertiaryVersion;
    private final List keys;
    private final Hashtable labels;
    private ColorEntry primaryIcon;
    private ColorEntry secondaryIcon;
    private final Hashtable icons;
    private ColorEntry tertiaryIcon;
    /**
     * Written only through setCounter; update never touches it.
     */
    private final Hashtable counters;
    private String status;
    private int pageSize;

    public ConfigStore(final String name) {
        this.status = null;
        // Stays 20 until an update finds exactly one status entry.
        this.pageSize = 20;
        this.name = name;
        this.listVersion = 0;
        this.primaryVersion = 0;
        this.secondaryVersion = 0;
        this.intValues = new Hashtable();
        this.tertiaryVersion = 0;
        this.icons = new Hashtable();
        this.keys = new ArrayList();
        this.counters = new Hashtable();
        this.labels = new Hashtable();
        this.descriptions = new Hashtable();
        this.primaryIcon = null;
        this.secondaryIcon = null;
        this.tertiaryIcon = null;
    }

    // Applies the given table; sections are only re-read when their version differs. Returns true if anything changed.
    public synchronized boolean update(final ParameterTable parameterTable) {
        final ParameterTable meta = parameterTable.getChild(StringTable.get(4250));
        // Without this marker the whole table is ignored and even the status is left as it was.
        if (!meta.contains(StringTable.get(4263))) {
            return false;
        }
        final ParameterTable data = parameterTable.getChild(StringTable.get(4269));
        final int newListVersion = meta.getInt(StringTable.get(4280));
        final int newPrimaryVersion = meta.getInt(StringTable.get(4293));
        final int newSecondaryVersion = meta.getInt(StringTable.get(4308));
        final int newIconVersion = meta.getInt(StringTable.get(4327));
        final int newTertiaryVersion = meta.getInt(StringTable.get(4348));
        // Selects which slot of icons the per-key section below fills; a null key skips that
        // section.
        final String iconKey = data.getChild(StringTable.get(4368)).getString(StringTable.get(4391));
        Vector statusList = null;
        try {
            // A failed lookup counts as having no status list.
            statusList = data.getList(StringTable.get(4401));
        }
        catch (Exception e) {}
        // Exactly one entry sets both page size and status. Zero or several entries clear the
        // status but keep the page size, for example 20.
        if (statusList != null && statusList.size() == 1) {
            final ParameterTable statusEntry = (ParameterTable)statusList.elementAt(0);
            this.setPageSize(this.parseType(statusEntry));
            this.setStatus(statusEntry.getString(StringTable.get(1962)));
        }
        else {
            this.setStatus(null);
        }
        boolean changed = false;
        // Rebuilds the list from scratch, so keys missing from the new list lose their labels and
        // descriptions. A duplicate key appears twice in keys while the maps keep what its last
        // entry left.
        if (this.listVersion != newListVersion) {
            changed = true;
            this.keys.clear();
            this.descriptions.clear();
            this.labels.clear();
            final Vector entries = data.getChild(StringTable.get(4416)).getList(StringTable.get(4424));
            for (int i = 0; i < entries.size(); ++i) {
                final ParameterTable entry = (ParameterTable)entries.get(i);
                final String key = entry.getString(StringTable.get(4391));
                this.keys.add(key);
                final String label = entry.getChild(StringTable.get(4431)).getString(StringTable.get(4391));
                final String description = entry.getString(StringTable.get(4447));
                // After the clear above, this removal matters only for a duplicate key, whose
                // later entry drops the label given by an earlier one.
                if (label == null) {
                    this.labels.remove(key);
                }
                else {
                    this.labels.put(key, label);
                }
                // Whitespace-only text counts as absent; "  " trims to length 0.
                if (description == null || description.trim().length() < 1) {
                    this.descriptions.remove(key);
                }
                else {
                    this.descriptions.put(key, description);
                }
            }
            // The version is stored only after the loop ends, so a throw partway through leaves
            // the old version and the next update reads the list again.
            this.listVersion = newListVersion;
        }
        // An empty section leaves the version unchanged, so a later update with the same version
        // tries again; only the first element is parsed.
        if (this.primaryVersion != newPrimaryVersion && data.getChild(StringTable.get(4463)).getList(StringTable.get(4473)).size() > 0) {
            changed = true;
            this.primaryIcon = ColorEntry.parse((ParameterTable)data.getChild(StringTable.get(4463)).getList(StringTable.get(4473)).get(0));
            this.primaryVersion = newPrimaryVersion;
        }
        if (this.secondaryVersion != newSecondaryVersion && data.getChild(StringTable.get(4487)).getList(StringTable.get(4473)).size() > 0) {
            changed = true;
            this.secondaryIcon = ColorEntry.parse((ParameterTable)data.getChild(StringTable.get(4487)).getList(StringTable.get(4473)).get(0));
            this.secondaryVersion = newSecondaryVersion;
        }
        // The comparison uses getIntValue, which gives 0 for an unseen key, so a new key arriving
        // with version 0 is never stored.
        if (iconKey != null && this.getIntValue(iconKey) != newIconVersion && data.getChild(StringTable.get(4502)).getList(StringTable.get(4473)).size() > 0) {
            changed = true;
            this.icons.put(iconKey, ColorEntry.parse((ParameterTable)data.getChild(StringTable.get(4502)).getList(StringTable.get(4473)).get(0)));
            this.intValues.put(iconKey, new Integer(newIconVersion));
        }
        if (this.tertiaryVersion != newTertiaryVersion && data.getChild(StringTable.get(4519)).getList(StringTable.get(4473)).size() > 0) {
            changed = true;
            this.tertiaryIcon = ColorEntry.parse((ParameterTable)data.getChild(StringTable.get(4519)).getList(StringTable.get(4473)).get(0));
            this.tertiaryVersion = newTertiaryVersion;
        }
        return changed;
    }

    /**
     * Returns 4, 0 or 1 depending on which candidate the value under one fixed key matches,
     * checked in that order; no match also gives 0.
     */
    private final int parseType(final ParameterTable parameterTable) {
        int pageSize = 0;
        final byte type = parameterTable.getType(StringTable.get(4214));
        if (NodeUtil.valueEquals(type, parameterTable, StringTable.get(4214), StringTable.get(4229))) {
            pageSize = 4;
        }
        else if (NodeUtil.valueEquals(type, parameterTable, StringTable.get(4214), StringTable.get(4234))) {
            pageSize = 0;
        }
        else if (NodeUtil.valueEquals(type, parameterTable, StringTable.get(4214), StringTable.get(4244))) {
            pageSize = 1;
        }
        return pageSize;
    }

    public void setCounter(final String key, final int value) {
        if (key != null) {
            // A null key is ignored; the int is boxed on store and unboxed in getCounter, which
            // gives 0 for absent keys.
            this.counters.put(key, value);
        }
    }

    public synchronized int getListVersion() {
        return this.listVersion;
    }

    public synchronized int getPrimaryVersion() {
        return this.primaryVersion;
    }

    public synchronized int getSecondaryVersion() {
        return this.secondaryVersion;
    }

    public synchronized int getIntValue(final String key) {
        if (key == null) {
            return 0;
        }
        final Integer value = (Integer)this.intValues.get(key);
        return (value == null) ? 0 : value;
    }

    public synchronized int getTertiaryVersion() {
        return this.tertiaryVersion;
    }

    public synchronized List getKeys() {
        return new ArrayList(this.keys);
    }

    public synchronized String getDescription(final String key) {
        final Object value = this.descriptions.get(key);
        return (value == null) ? null : value.toString();
    }

    public synchronized ColorEntry getPrimaryIcon() {
        return this.primaryIcon;
    }

    public synchronized ColorEntry getSecondaryIcon() {
        return this.secondaryIcon;
    }

    public synchronized ColorEntry getIcon(final String key) {
        return (ColorEntry)this.icons.get(key);
    }

    public synchronized ColorEntry getTertiaryIcon() {
        return this.tertiaryIcon;
    }

    public boolean hasLabel(final String key) {
        return this.getLabel(key) != null;
    }

    public String getLabel(final String key) {
        final Object value = this.labels.get(key);
        return (value == null) ? null : value.toString();
    }

    public int getCounter(final String key) {
        final Integer value = (Integer)this.counters.get(key);
        if (value != null) {
            return value;
        }
        return 0;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public String getStatus() {
        return this.status;
    }

    public void setPageSize(final int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return this.pageSize;
    }
}
