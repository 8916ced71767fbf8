/*
 * A map entry that pairs a key with an EntryValue and carries links to its neighbouring entries
 * plus a removed flag. It is read-only: setValue always throws.
 */
package unnamed;

import java.util.Map;

public final class LinkedMapEntry implements Map.Entry {
    public final Object key;
    public final EntryValue value;

    public LinkedMapEntry next;
    public LinkedMapEntry previous;
    public boolean removed;

    public LinkedMapEntry(Object key, EntryValue value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof LinkedMapEntry)) {
            return false;
        }

        LinkedMapEntry entry = (LinkedMapEntry) other;

        boolean keyEquals = this.key.equals(entry.key);
        if (!keyEquals) {
            return false;
        }

        // Keys are compared with equals but values by reference, so two entries with equal but
        // distinct values are unequal.
        return this.value == entry.value;
    }

    @Override
    public final Object getKey() {
        return this.key;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final int hashCode() {
        // Both key and value must be non-null. For example, key hash 2 and value hash 5 give 2 *
        // 31 + 5 = 67.
        return this.value.hashCode() + (this.key.hashCode() * 31);
    }

    @Override
    public final Object setValue(Object object) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final String toString() {
        return "Entry(key=" + this.key + ", value=" + this.value + ')';
    }
}
