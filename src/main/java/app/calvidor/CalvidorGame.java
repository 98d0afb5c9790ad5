/*
 * Tracks whether a Go problem is open, solved right or solved wrong by checking the game's current
 * node against a snapshot of every node in the starting tree. The constructor records that
 * snapshot along with the player's color. getStatus recomputes the status lazily whenever the
 * current node has changed, and place, isSolved, getTree and undo all depend on it. setStatus lets
 * a caller override the status until the position moves again.
 */
package app.calvidor;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import app.go.Game;
import rules.Attribute;
import rules.LevelAttribute;
import rules.TreeNode;

/**
 * A problem being solved. Its move tree is the solution tree: the player's moves that the tree
 * holds are answered by the tree's reply, a node valued above 0 ends a right line, and a move off
 * the tree or a line that ends without such a value is wrong.
 */
public class CalvidorGame extends app.packs.Problem {
    public static final int STATUS_TO_PLAY = -2;
    public static final int STATUS_GIVEN_UP = -1;
    public static final int STATUS_WRONG = 0;
    public static final int STATUS_RIGHT = 1;

    /**
     * Compares nodes by reference and is filled here only by the constructor's walk. Nodes the
     * game creates later for new moves therefore count as off the tree.
     */
    public final Set<TreeNode> solutionNodes = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * Taken from the side to move at construction, so the player is whoever moves first in the
     * problem.
     */
    public final byte playerColor;
    public int status = STATUS_TO_PLAY;
    /**
     * Starts at the current node, so getStatus keeps STATUS_TO_PLAY until the position changes.
     */
    public TreeNode statusNode;

    public CalvidorGame(Game game, int level, long id) {
        super(game, level, id);
        collect(game.getRootNode());
        this.playerColor = game.getToPlay();
        this.statusNode = game.getCurrentNode();
    }

    /**
     * Recursive depth-first walk, so stack depth grows with the tree's longest line.
     */
    private void collect(TreeNode node) {
        solutionNodes.add(node);
        for (TreeNode child : node.getChildren()) {
            collect(child);
        }
    }

    /**
     * Returns the level of the first LevelAttribute on the node, or 0 if there is none. getStatus
     * counts any value above 0 as a right finish.
     */
    public static int valueOf(TreeNode node) {
        for (Attribute attribute : node.getAttributes()) {
            if (attribute instanceof LevelAttribute) {
                return ((LevelAttribute) attribute).getLevel();
            }
        }
        return 0;
    }

    /**
     * Plays a move for the side to play while the problem is still open (with the answers shown
     * the user may play the replies too); false when the move is refused.
     */
    public final boolean place(int x, int y) {
        // The status is checked first, so a finished or given-up problem refuses even legal moves.
        if (getStatus() != STATUS_TO_PLAY || !game.isLegal(x, y, game.getToPlay())) {
            return false;
        }
        return game.playAt(x, y, true);
    }

    /**
     * -2 while the problem is open, -1 when it was left unsolved, 0 when wrong, 1 when right. A
     * status that was set stays until the position changes.
     */
    public final int getStatus() {
        TreeNode node = game.getCurrentNode();
        // Recomputed only when the node changed, so a value set through setStatus survives
        // repeated calls.
        if (node != statusNode) {
            statusNode = node;
            // Back at the root, the problem is open again.
            if (node.getParent() == null) {
                status = STATUS_TO_PLAY;
            } else if (!solutionNodes.contains(node)) {
                status = STATUS_WRONG;
            } else if (valueOf(node) > 0) {
                status = STATUS_RIGHT;
            } else if (!node.getChildren().isEmpty()) {
                status = STATUS_TO_PLAY;
            } else {
                status = STATUS_WRONG;
            }
        }
        return status;
    }

    public final void setStatus(int status) {
        // Syncs statusNode with the current node first; without this, the next getStatus could see
        // a changed node and overwrite the value set here.
        getStatus();
        this.status = status;
    }

    /**
     * True when the player's move was in the tree and the tree's reply is waiting to be played.
     */
    public final boolean isSolved() {
        // Example: Black is the player and plays a tree move that has a child. White is now to
        // play, the status stays TO_PLAY, and the child is waiting, so this returns true.
        return getStatus() == STATUS_TO_PLAY && game.getToPlay() != playerColor
                && !game.getCurrentNode().getChildren().isEmpty();
    }

    // The reply to play, or null when none is waiting.
    public final TreeNode getTree() {
        // Always the first child, so the first-listed reply in the tree is the one played.
        return isSolved() ? game.getCurrentNode().getChildren().get(0) : null;
    }

    // Takes back the player's last move, and the reply to it if one was played.
    public final void undo() {
        // Loops until the player is to move again, so one call removes both the reply and the
        // player's move.
        do {
            TreeNode node = game.getCurrentNode();
            // Passes whether the current node lies off the tree. A false return from game.undo
            // ends the loop, for example at the root.
            if (!game.undo(!solutionNodes.contains(node))) {
                break;
            }
        } while (game.getToPlay() != playerColor);
    }

    // Showing the answers starts the problem again from its first position.
    public final void setShowAnswers(boolean showAnswers) {
        if (showAnswers) {
            // Repeats undo until the root is reached, because each call steps back only one
            // exchange.
            while (game.getCurrentNode().getParent() != null) {
                undo();
            }
        }
    }

    // The problem's place in its pack.
    public final int getNumber() {
        return index;
    }

    // The pack (or daily level) the problem belongs to.
    public final int getId() {
        return section;
    }
}
