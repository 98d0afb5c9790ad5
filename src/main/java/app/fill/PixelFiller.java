/*
 * fill(Game) first looks through the whole tree for any value. Only if there is none does it walk
 * every node with fillLines, which marks right nodes through fill(TreeNode, int). The game comes
 * back as a one-element immutable list. The shared instance holds no state.
 */
package app.fill;

import java.util.Collections;
import java.util.List;

import app.go.Game;
import rules.Attribute;
import rules.LevelAttribute;
import rules.ModeAttribute;
import rules.NameAttribute;
import rules.TreeNode;

/**
 * Writes a node's value (its V property): a problem's tree marks the nodes that end a right line
 * with a value above 0. An SGF problem that has no values gets them from its lines: a line that
 * ends with the player's move, or whose comment says RIGHT or Correct, is right.
 */
public final class PixelFiller {
    public static final PixelFiller instance = new PixelFiller();

    private PixelFiller() {
    }

    public final void fill(TreeNode node, int value) {
        // Only the first LevelAttribute found is updated before returning; a node without one gets
        // one appended, so repeated calls never add a second.
        for (Attribute attribute : node.getAttributes()) {
            if (attribute instanceof LevelAttribute) {
                ((LevelAttribute) attribute).setLevel(value);
                return;
            }
        }
        node.getAttributes().add(new LevelAttribute(value));
    }

    // Gives an SGF problem's tree its values, and returns the game as the one problem it holds.
    public final List<Game> fill(Game game) {
        // A single existing value anywhere leaves the whole tree untouched, even nodes that would
        // count as right.
        if (!hasValues(game.getRootNode())) {
            fillLines(game.getRootNode(), game.getToPlay());
        }
        return Collections.singletonList(game);
    }

    private static boolean hasValues(TreeNode node) {
        for (Attribute attribute : node.getAttributes()) {
            if (attribute instanceof LevelAttribute) {
                return true;
            }
        }
        for (TreeNode child : node.getChildren()) {
            if (hasValues(child)) {
                return true;
            }
        }
        return false;
    }

    private void fillLines(TreeNode node, byte player) {
        boolean right = false;
        for (Attribute attribute : node.getAttributes()) {
            if (attribute instanceof NameAttribute) {
                String comment = ((NameAttribute) attribute).getName();
                // The match is case-sensitive, so "right" or "correct" alone don't count; |= lets
                // any one attribute mark the node.
                right |= comment.contains("RIGHT") || comment.contains("Correct");
            } else if (attribute instanceof ModeAttribute) {
                // Only a leaf whose move belongs to the player counts, so a line that ends on the
                // opponent's reply stays unmarked.
                right |= node.getChildren().isEmpty() && ((ModeAttribute) attribute).getMode() == player;
            }
        }
        // Nodes that aren't right get no value at all, not 0.
        if (right) {
            fill(node, 1);
        }
        for (TreeNode child : node.getChildren()) {
            fillLines(child, player);
        }
    }
}
