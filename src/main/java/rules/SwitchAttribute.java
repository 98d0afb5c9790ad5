/*
 * Collection of switch entries, each a type and flags pair plus a kind byte. SwitchExecutor uses
 * type and flags as board coordinates and kind as the color to set.
 */
package rules;

import app.go.Game;

public final class SwitchAttribute extends EntryCollection<SwitchExecutor, SwitchAttribute.SwitchEntry> {

    // region SwitchEntry

    public static final class SwitchEntry extends EntryCollection.Entry {

        public final byte kind;

        public SwitchEntry(byte type, byte flags, byte kind) {
            super(type, flags);
            this.kind = kind;
        }

        public final byte getKind() {
            return kind;
        }
    }

    // endregion

    @Override
    public SwitchExecutor createExecutor(Game game) {
        return new SwitchExecutor(this, game);
    }

    @Override
    public boolean matches(SwitchAttribute.SwitchEntry entry, SwitchAttribute.SwitchEntry otherEntry) {
        // Kind is ignored, so adding an entry at an existing type and flags replaces the old one.
        return entry.getType() == otherEntry.getType() &&
               entry.getFlags() == otherEntry.getFlags();
    }
}
