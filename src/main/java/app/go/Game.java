/*
 * Runs a Go game over a tree of moves. The attributes of the current node become executors,
 * activated in priority order, and each resulting list is pushed on actionStack. undo pops the top
 * list, deactivates it and reactivates the list beneath. playMove finds or creates a child node
 * for a move and moves to it, and moveTo accepts only direct children. isLegal tests a move on the
 * shared Board by placing the stone temporarily. The constructor attaches the ruleset, handles the
 * handicap and activates the root's executors, which puts the root's list at the bottom of
 * actionStack.
 */
package app.go;

import app.board.SgfHeaders;
import app.board.PlayerUtils;
import app.board.Point;
import app.ruleset.Rules;
import app.ruleset.Ruleset;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import rules.Attribute;
import rules.CountAttribute;
import rules.Executor;
import rules.ModeAttribute;
import rules.ModeExecutor;
import rules.TreeNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public final class Game {
    public final int boardSize;
    public float komi;
    public int handicap;
    public byte toPlay;
    /**
     * True while handicap stones are owed; isLegal rejects every move, and placeHandicap works
     * only in this state.
     */
    public boolean handicapPending;
    public int lastX;
    public int lastY;
    public TreeNode rootNode;
    public TreeNode currentNode;
    /**
     * When non-null, playMove hangs new moves under this node instead of currentNode, skips the
     * legality check, and advances this field to the node it played.
     */
    public TreeNode branchNode;
    /**
     * isLegal refuses a move at this point when the move has no liberties of its own and only
     * stands because it captures.
     */
    public Point koPoint;
    public Score score;
    public final Board board;
    /**
     * Holds one ActionList for each node entered through moveTo or construction; the top list is
     * the active one.
     */
    public final Stack<ActionList> actionStack;
    public final SgfHeaders headers;
    public final Ruleset rules;

    // Keeps executors ordered by ascending priority.
    public static final class ActionList extends ArrayList<Executor> {
        public boolean containsAction(Executor executor) {
            return super.contains(executor);
        }

        /**
         * Object overloads reject anything that is not an Executor, returning false or -1 without
         * consulting ArrayList.
         */
        @Override
        public final boolean contains(Object obj) {
            if (obj instanceof Executor) {
                return containsAction((Executor) obj);
            }
            return false;
        }

        public int getSize() {
            return super.size();
        }

        public int indexOfAction(Executor executor) {
            return super.indexOf(executor);
        }

        @Override
        public final int indexOf(Object obj) {
            if (obj instanceof Executor) {
                return indexOfAction((Executor) obj);
            }
            return -1;
        }

        public int lastIndexOfAction(Executor executor) {
            return super.lastIndexOf(executor);
        }

        @Override
        public final int lastIndexOf(Object obj) {
            if (obj instanceof Executor) {
                return lastIndexOfAction((Executor) obj);
            }
            return -1;
        }

        public boolean removeAction(Executor executor) {
            return super.remove(executor);
        }

        @Override
        public final boolean remove(Object obj) {
            if (obj instanceof Executor) {
                return removeAction((Executor) obj);
            }
            return false;
        }

        @Override
        public final int size() {
            return getSize();
        }

        @Override
        public boolean add(Executor executor) {
            // Inserts before the first entry with strictly greater priority, so equal priorities
            // keep their insertion order. Given [1, 3, 3], a new 3 goes last and a new 2 lands at
            // index 1. Integer.MAX_VALUE skips the scan and appends.
            int priority = executor.getPriority();
            if (priority < Integer.MAX_VALUE) {
                int size = size();
                for (int i = 0; i < size; i++) {
                    if (get(i).getPriority() > priority) {
                        super.add(i, executor);
                        return true;
                    }
                }
            }
            return super.add(executor);
        }
    }

    public static boolean isLegal$default(Game game, int x, int y, byte player, int mask, Object marker) {
        // Bit 4 of mask replaces player with the side to move.
        return game.isLegal(x, y, (mask & 4) != 0 ? game.toPlay : player);
    }

    public static boolean playAt$default(Game game, int x, int y, boolean isForced, int mask, Object marker) {
        // Bit 4 of mask makes isForced true.
        return game.playAt(x, y, (mask & 4) != 0 ? true : isForced);
    }

    public final boolean undo(boolean force) {
        // The root has no parent, so undo there does nothing and returns false.
        if (this.currentNode.getParent() == null) {
            return false;
        }
        // Deactivated in reverse order, so each executor restores what the later ones found.
        ActionList popped = this.actionStack.pop();
        for (int i = popped.size() - 1; i >= 0; i--) {
            popped.get(i).onDeactivate();
        }
        // Peeking needs a list beneath the popped one; that holds when each node was entered
        // through moveTo after construction.
        ActionList previous = this.actionStack.peek();
        Iterator<Executor> it = previous.iterator();
        while (it.hasNext()) {
            Executor executor = it.next();
            executor.activate();
        }
        TreeNode current = this.currentNode;
        TreeNode parent = current.getParent();
        this.currentNode = parent;
        if (force) {
            // A forced undo also detaches the node it left, so a later playMove of the same move
            // creates a new child instead of reusing this one.
            parent.getChildren().remove(current);
            current.setParent(null);
        }
        return true;
    }

    public final void initHandicap(int handicap) {
        // A handicap of 0 or less starts the game normally.
        if (handicap > 0) {
            this.handicapPending = true;
            if (!this.rules.isHandicapPlaced()) {
                // Placement happens here only if the ruleset has not placed the stones;
                // placeHandicap still requires exactly handicap points.
                placeHandicap(Ruleset.Companion.createHandicap(this.boardSize, this.boardSize, handicap));
            }
        }
    }

    public final void refreshActions() {
        // The active list is deactivated but stays on the stack; undo pops it later.
        if (!this.actionStack.empty()) {
            ActionList active = this.actionStack.peek();
            Iterator<Executor> it = active.iterator();
            while (it.hasNext()) {
                Executor executor = it.next();
                executor.deactivate();
            }
        }
        ActionList actions = new ActionList();
        Iterator<Attribute> attributes = this.currentNode.getAttributes().iterator();
        while (attributes.hasNext()) {
            Attribute attribute = attributes.next();
            Executor executor = attribute.createExecutor(this);
            // Attributes that yield no executor are skipped.
            if (executor != null) {
                actions.add(executor);
            }
        }
        if (actions.size() > 1) {
            // add already keeps priority order, and the stable sort preserves it, including the
            // insertion order of equal priorities.
            CollectionsKt.sortWith(actions, new PriorityComparator<>());
        }
        Iterator<Executor> added = actions.iterator();
        while (added.hasNext()) {
            Executor executor = added.next();
            executor.onActivate();
        }
        this.actionStack.push(actions);
    }

    public final boolean moveTo(TreeNode node) {
        // Parents are compared with null-safe equals; any node that is not a child of currentNode
        // is refused.
        if (!Intrinsics.areEqual(node.getParent(), this.currentNode)) {
            return false;
        }
        this.currentNode = node;
        refreshActions();
        return true;
    }

    public final List<Point> getMarkedStones() {
        // Returns the affected points of the first active executor whose class is exactly
        // ModeExecutor, so subclasses are skipped; returns null when there is none or the stack is
        // empty.
        if (this.actionStack.empty()) {
            return null;
        }
        ModeExecutor modeExecutor = null;
        Iterator<Executor> iterator = this.actionStack.peek().iterator();
        Object found;
        while (true) {
            if (!iterator.hasNext()) {
                found = null;
                break;
            }
            Executor next = iterator.next();
            if (next.getClass() == ModeExecutor.class) {
                found = next;
                break;
            }
        }
        if (found instanceof ModeExecutor) {
            modeExecutor = (ModeExecutor) found;
        }
        if (modeExecutor != null) {
            return modeExecutor.getAffected();
        }
        return null;
    }

    public final boolean isLegal(int x, int y, byte player) {
        // No move is legal until the handicap stones are placed, not even the invalid point below.
        if (this.handicapPending) {
            return false;
        }
        Point.Companion companion = Point.Companion;
        boolean legal = true;
        // The invalid point passes without any board check, since it occupies no intersection.
        if (x == companion.getInvalid().row && y == companion.getInvalid().column) {
            return true;
        }
        if (!this.board.isOnBoard(x, y) || this.board.getColor(x, y) != 0) {
            return false;
        }
        // The point is always reset to empty before returning, so the board is unchanged; the
        // checkLiberties scratch state is still overwritten. A stone with no liberties that
        // captures nothing is illegal. If it takes the last liberty of an adjacent opponent group,
        // it is legal unless it lands on koPoint.
        this.board.setColor(x, y, player);
        if (!this.board.checkLiberties(x, y)) {
            byte opponent = PlayerUtils.opponent(player);
            // Without liberties the move is only legal if it captures something.
            if ((x + 1 >= this.boardSize || this.board.getColor(x + 1, y) != opponent || this.board.checkLiberties(x + 1, y))
                    && (x - 1 < 0 || this.board.getColor(x - 1, y) != opponent || this.board.checkLiberties(x - 1, y))
                    && (y + 1 >= this.boardSize || this.board.getColor(x, y + 1) != opponent || this.board.checkLiberties(x, y + 1))
                    && (y - 1 < 0 || this.board.getColor(x, y - 1) != opponent || this.board.checkLiberties(x, y - 1))) {
                this.board.setColor(x, y, (byte) 0);
                return false;
            }
            Point ko = this.koPoint;
            if (ko != null && ko.row == x && this.koPoint.column == y) {
                legal = false;
            }
        }
        this.board.setColor(x, y, (byte) 0);
        return legal;
    }

    public final int goToChild(int count) {
        int nodes = 0;
        int index = 0;
        while (true) {
            // Stops after count steps or at a node with no children.
            if (index >= count || this.currentNode.getChildren().size() == 0) {
                break;
            }
            TreeNode node = this.currentNode;
            Object found = null;
            KClass<CountAttribute> countClass = Reflection.getOrCreateKotlinClass(CountAttribute.class);
            Iterator<Attribute> it = node.getAttributes().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Attribute candidate = it.next();
                if (Intrinsics.areEqual(Reflection.getOrCreateKotlinClass(candidate.getClass()), countClass)) {
                    found = candidate;
                    break;
                }
            }
            if (!(found instanceof CountAttribute)) {
                found = null;
            }
            CountAttribute countAttribute = (CountAttribute) found;
            // The current node's CountAttribute picks the child index, clamped to the valid range;
            // with no attribute it picks 0. A count of 5 with two children picks child 1.
            int choice = countAttribute != null ? countAttribute.getCount() : 0;
            int size = this.currentNode.getChildren().size() - 1;
            moveTo(this.currentNode.getChildren().get(Math.max(0, Math.min(size, choice))));
            nodes++;
            index++;
        }
        // A negative count walks back towards the root instead.
        int limit = count + 1;
        // With limit = count + 1, the loop undoes |count| times or until the root is reached:
        // count -3 gives limit -2 and undoes at step 0, -1 and -2. A count of 0 or more skips it.
        if (limit <= 0) {
            int step = 0;
            while (true) {
                if (!undo(false)) {
                    break;
                }
                nodes++;
                if (step == limit) {
                    break;
                }
                step--;
            }
        }
        return nodes;
    }

    public final boolean placeHandicap(List<Point> stones) {
        // Fails unless the handicap is pending and the list has exactly handicap points.
        if (!this.handicapPending || stones.size() != this.handicap) {
            return false;
        }
        for (Point point : stones) {
            // Stones are written straight to the board as colour 1, without a tree node, and
            // colour 2 moves next.
            this.board.setColor(point.row, point.column, (byte) 1);
        }
        this.toPlay = 2;
        this.handicapPending = false;
        return true;
    }

    public final boolean playMove(Point position, byte player, boolean isForced) {
        int x = position.row;
        int y = position.column;
        // Legality is checked only when isForced is true and no branch is active.
        if (this.branchNode == null && isForced && !isLegal(x, y, player)) {
            return false;
        }
        TreeNode parent = this.branchNode != null ? this.branchNode : this.currentNode;
        // Reuse an existing child that already holds this move.
        TreeNode match = null;
        for (TreeNode node : parent.getChildren()) {
            boolean found = false;
            for (Attribute attribute : node.getAttributes()) {
                if (attribute instanceof ModeAttribute) {
                    ModeAttribute move = (ModeAttribute) attribute;
                    // A child matches when one of its ModeAttributes has min == x, max == y and
                    // mode == player; otherwise a new child is appended.
                    if (move.getMin() == x && move.getMax() == y && move.getMode() == player) {
                        found = true;
                        break;
                    }
                }
            }
            if (found) {
                match = node;
                break;
            }
        }
        if (match == null) {
            match = new TreeNode();
            match.getAttributes().add(new ModeAttribute(position, player));
            match.setParent(parent);
            parent.getChildren().add(match);
        }
        if (this.branchNode != null) {
            this.branchNode = match;
        }
        // moveTo rebuilds the executor stack for the chosen node.
        moveTo(match);
        return true;
    }

    public final boolean playAt(int x, int y, boolean isForced) {
        return play(new Point(x, y), isForced);
    }

    public final boolean play(Point position, boolean isForced) {
        return playMove(position, this.toPlay, isForced);
    }

    public Game(int size, float komi, int handicap, Ruleset rules, TreeNode root) {
        this.boardSize = size;
        this.komi = komi;
        this.rules = rules;
        this.rootNode = root;
        headers = new SgfHeaders();
        score = new Score();
        this.toPlay = (byte) 1;
        this.handicap = handicap;
        currentNode = root;
        actionStack = new Stack<>();
        // Size must be positive, and handicap must be 0 or at least 2; a handicap of 1 throws
        // IllegalArgumentException.
        if (!(size > 0)) {
            throw new IllegalArgumentException("Board size <= 0");
        }
        if (!(handicap == 0 || handicap >= 2)) {
            throw new IllegalArgumentException("Handicap must be 0 or >= 2");
        }
        board = new Board(size, size);
        // The ruleset is attached before initHandicap consults rules.isHandicapPlaced.
        // refreshActions runs last, so the root's executors see any handicap stones already on the
        // board.
        rules.attachTo(this);
        initHandicap(handicap);
        refreshActions();
    }

    public Game(int size, float komi, int handicap, Ruleset rules, TreeNode root, int mask, DefaultConstructorMarker marker) {
        // Mask bits select defaults: 2 gives komi 6.5, 4 gives handicap 0, 8 gives new
        // Rules(false, 1, null), and 16 gives a fresh root TreeNode.
        this(size, (mask & 2) != 0 ? 6.5f : komi, (mask & 4) != 0 ? 0 : handicap, (mask & 8) != 0 ? new Rules(false, 1, null) : rules, (mask & 16) != 0 ? new TreeNode() : root);
    }

    // The move that led to the current node, or null at a node without one.
    public final ModeAttribute getLastMove() {
        for (Attribute attribute : this.currentNode.getAttributes()) {
            if (attribute instanceof ModeAttribute) {
                return (ModeAttribute) attribute;
            }
        }
        return null;
    }

    public final TreeNode getRootNode() {
        return this.rootNode;
    }

    public final void setRootNode(TreeNode rootNode) {
        this.rootNode = rootNode;
    }

    public final int getLastX() {
        return this.lastX;
    }

    public final void setLastX(int lastX) {
        this.lastX = lastX;
    }

    public final int getLastY() {
        return this.lastY;
    }

    public final void setLastY(int lastY) {
        this.lastY = lastY;
    }

    public final Board getBoard() {
        return this.board;
    }

    public final int getBoardSize() {
        return this.boardSize;
    }

    public final TreeNode getCurrentNode() {
        return this.currentNode;
    }

    public final byte getToPlay() {
        return this.toPlay;
    }

    public final void setNextColor(byte b) {
        // Sets toPlay, the colour that play passes to playMove.
        this.toPlay = b;
    }

    public final int getHandicap() {
        return this.handicap;
    }

    public final Point getKoPoint() {
        return this.koPoint;
    }

    public final void setKoPoint(Point point) {
        this.koPoint = point;
    }

    public final float getKomi() {
        return this.komi;
    }

    public final SgfHeaders getHeaders() {
        return this.headers;
    }

    public final Score getScore() {
        return this.score;
    }

    public final void setScore(Score score) {
        this.score = score;
    }

    public final Ruleset getRules() {
        return this.rules;
    }
}
