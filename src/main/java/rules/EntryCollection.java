package rules;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Abstract collection of entries.
 * @param <TEntry> The type of collection entry.
 */
public abstract class EntryCollection<TExecutor extends Executor, TEntry extends EntryCollection.Entry> extends ExecutorBase<TExecutor> {

    public final ArrayList<TEntry> entries = new ArrayList<>();

    /**
     * Replaces the first entry that matches, keeping its position, and returns the replaced entry.
     * Otherwise appends and returns null. Later matching entries are left as they are.
     */
    public final TEntry addOrReplace(TEntry entry) {
        Iterator<TEntry> iterator = entries.iterator();
        int oldIndex = 0;

        // try to find first change that matches, and keep track of its position
        while (true) {
            if (!iterator.hasNext()) {
                oldIndex = -1;
                break;
            }
            if (matches(entry, iterator.next())) {
                break;
            }
            oldIndex++;
        }

        // if found return changed entry and update change list
        if (oldIndex >= 0) {
            TEntry oldEntry = entries.get(oldIndex);
            entries.set(oldIndex, entry);
            return oldEntry;
        }

        // if not found add entry to change list
        entries.add(entry);

        return null;
    }

    public abstract boolean matches(TEntry entry, TEntry otherEntry);

    /**
     * Returns the live list, not a copy. Executors remove rejected entries from it during
     * activation, so the collection shrinks for good.
     */
    public final ArrayList<TEntry> getEntries() {
        return entries;
    }

    /**
     * Abstract entry stored in a collection.
     * Gettable byte properties: type, flags.
     */
    public abstract static class Entry {

        public byte type;

        public byte flags;

        public Entry(byte type, byte flags) {
            this.type = type;
            this.flags = flags;
        }

        public final byte getType() {
            return type;
        }

        public final byte getFlags() {
            return flags;
        }
    }
}
