/*
 * Keyed collection of board mark choices. Each entry carries a type and flags pair plus a kind,
 * and the named variant also a label. ChoiceExecutor turns the entries into marks while active.
 */
package rules;

import app.go.Game;

/**
 * Collection of choice entries.
 */
public final class ChoiceAttribute extends EntryCollection<ChoiceExecutor, ChoiceAttribute.ChoiceEntry> {

    // region Change

    public abstract static class ChoiceEntry extends EntryCollection.Entry {

        public ChoiceEntry(byte type, byte flags, byte kind) {
            super(type, flags);
            this.kind = kind;
        }

        public final byte kind;

        public final byte getKind() {
            return kind;
        }
    }

    public static final class PlainChoiceEntry extends ChoiceEntry {

        public PlainChoiceEntry(byte type, byte flags, byte kind) {
            super(type, flags, kind);
        }
    }

    public static final class NamedChoiceEntry extends ChoiceEntry {

        public final String label;

        public NamedChoiceEntry(byte type, byte flags, String label) {
            // Named entries always carry kind 9; only the label comes from the caller.
            super(type, flags, (byte) 9);
            this.label = label;
        }

        public final String getLabel() {
            return label;
        }
    }

    // endregion

    @Override
    public ChoiceExecutor createExecutor(Game game) {
        return new ChoiceExecutor(this, game);
    }

    @Override
    public boolean matches(ChoiceEntry entry, ChoiceEntry otherEntry) {
        // Kind and label are ignored, so a named and a plain entry with the same type and flags
        // replace each other in addOrReplace.
        return entry.getType() == otherEntry.getType() &&
               entry.getFlags() == otherEntry.getFlags();
    }
}
