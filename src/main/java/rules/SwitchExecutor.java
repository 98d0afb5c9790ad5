/*
 * Sets board colors from switch entries while active and restores them on deactivation. Activation
 * drops, from the attribute's own list, each entry whose point already has the target color, and
 * records each applied point's prior color in changes. Deactivation writes those colors back and
 * empties changes.
 */
package rules;

import java.util.ArrayList;

import app.go.Game;

public final class SwitchExecutor extends AttributeExecutor<SwitchAttribute> {

    // region Activation

    @Override
    public void onActivate() {
        ArrayList<SwitchAttribute.SwitchEntry> entries = getAttribute().getEntries();
        // The backward walk keeps indices valid while rejected entries are removed.
        for (int i = entries.size() - 1; i > -1; i--) {
            if (!applyChange(entries.get(i))) {
                entries.remove(i);
            }
        }
    }

    @Override
    public void onDeactivate() {
        for (SwitchAttribute.SwitchEntry change : changes) {
            revertChange(change);
        }
        changes.clear();
    }

    public final boolean applyChange(SwitchAttribute.SwitchEntry change) {
        byte type = change.getType();
        byte flags = change.getFlags();
        // validate
        if (getGrid().getColor(type, flags) == change.getKind()) {
            return false;
        }
        // save previous color
        byte color = getContext().getBoard().getColor(type, flags);
        // The saved entry reuses kind for the prior color; for example, target 1 over color 2
        // saves (type, flags, 2), and deactivation writes 2 back.
        changes.add(new SwitchAttribute.SwitchEntry(change.getType(), change.getFlags(), color));
        getContext().getBoard().setColor(type, flags, change.getKind());
        return true;
    }

    public final void revertChange(SwitchAttribute.SwitchEntry change) {
        getGrid().setColor(change.getType(), change.getFlags(), change.getKind());
    }

    public final ArrayList<SwitchAttribute.SwitchEntry> changes = new ArrayList<>();

    // endregion
    // region Game rules

    @Override
    public int getPriority() {
        // Returns 2, after ModeExecutor's 1.
        return order;
    }

    public final int order = 2;

    // endregion

    public SwitchExecutor(SwitchAttribute attribute, Game game) {
        super(attribute, game);
    }
}
