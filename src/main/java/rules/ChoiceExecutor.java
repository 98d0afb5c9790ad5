/*
 * Puts a board mark for each valid choice entry on activation and clears the mark at each entry's
 * type and flags on deactivation. Rejected entries are removed from the list getEntries returns,
 * which is the attribute's own list, so they stay gone for later activations.
 */
package rules;

import java.util.ArrayList;

import app.board.BoardMark;
import app.go.Game;

public final class ChoiceExecutor extends AttributeExecutor<ChoiceAttribute> {

    // region Activation

    @Override
    public void onActivate() {
        ArrayList<ChoiceAttribute.ChoiceEntry> entries = getAttribute().getEntries();
        // Walks backward so removing index i leaves the lower, unvisited indices in place; for
        // example [kind 0, kind 3] ends as [kind 3].
        for (int i = entries.size() - 1; i > -1; i--) {
            if (!applyChoice(entries.get(i))) {
                entries.remove(i);
            }
        }
    }

    @Override
    public void onDeactivate() {
        for (ChoiceAttribute.ChoiceEntry entry : getAttribute().getEntries()) {
            getGrid().setMark(entry.getType(), entry.getFlags(), null);
        }
    }

    /**
     * Rejects a plain entry of kind 0, a named entry with an empty label, and any other subclass.
     */
    public final boolean applyChoice(ChoiceAttribute.ChoiceEntry change) {
        if (change instanceof ChoiceAttribute.PlainChoiceEntry) {
            // validate
            if (change.getKind() == 0) {
                return false;
            }

            getGrid().setMark(change.getType(), change.getFlags(), new BoardMark(change.getKind(), null));
        }
        else if (change instanceof ChoiceAttribute.NamedChoiceEntry) {
            // validate
            if (((ChoiceAttribute.NamedChoiceEntry) change).getLabel().length() == 0) {
                return false;
            }

            getGrid().setMark(change.getType(), change.getFlags(), new BoardMark(change.getKind(), ((ChoiceAttribute.NamedChoiceEntry) change).getLabel()));
        }
        else {
            return false;
        }

        return true;
    }

    // endregion
    // region Game rules

    @Override
    public boolean isEnabled() {
        // Always true, so activation runs whatever the enabled field holds.
        return alwaysEnabled;
    }

    public final boolean alwaysEnabled = true;

    // endregion

    public ChoiceExecutor(ChoiceAttribute attribute, Game game) {
        super(attribute, game);
    }
}
