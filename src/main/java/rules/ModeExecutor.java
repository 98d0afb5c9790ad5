/*
 * Applies a one-point board change on activation and reverts it on deactivation. onActivate reads
 * the attribute's min and max as a row and column and saves the ko point, the color to play and
 * the point's color. It then calls Board.captureNeighbors and keeps the returned points, may set a
 * new ko point, adjusts a counter, and sets the next color to the mode's opponent. The saved
 * values go into an UndoAction, which onDeactivate runs once.
 */
package rules;

import java.util.List;

import app.board.Point;
import app.board.PlayerUtils;
import app.go.Board;
import app.go.Game;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class ModeExecutor extends AttributeExecutor<ModeAttribute> {

    // region Activation

    @Override
    public void onActivate() {
        byte row = getAttribute().getMin();
        byte column = getAttribute().getMax();
        byte mode = getAttribute().getMode();
        // store content before replacement
        Ref.ByteRef priorColor = new Ref.ByteRef();
        Point priorKoPoint = getContext().getKoPoint();
        byte toPlay = getContext().getToPlay();
        byte nextColor = PlayerUtils.opponent(mode);
        // Reset first so that a negative row or column leaves affected null, which the undo checks
        // for; the ko point clear and the next color change still happen in that case.
        affected = null;
        getContext().setKoPoint(null);
        // only alter color if range is valid
        if (row >= 0 && column >= 0) {
            priorColor.element = getGrid().getColor(row, column);
            affected = Board.captureNeighbors$default(getGrid(), row, column, mode, false, 8, null);
            // Example: a single returned point (4,5) becomes the ko point only if a nextColor
            // stone there would take exactly one opponent stone.
            if (affected.size() == 1) {
                // check if alteration will capture single stone after color change
                Point koPoint = affected.get(0);
                if (hasSingleOwner(koPoint.row, koPoint.column, nextColor)) {
                    // set ko point for single colored area
                    getContext().setKoPoint(koPoint);
                }
            }
            // adjust count
            if (mode == 2) {
                // Mode 2 adds the affected count to lastX, and any other mode adds it to lastY;
                // for example lastX 5 with three points becomes 8, and undo takes it back to 5.
                getContext().setLastX(getContext().getLastX() + affected.size());
            }
            else {
                getContext().setLastY(getContext().getLastY() + affected.size());
            }
        }
        getContext().setNextColor(nextColor);
        // initialize action
        undoAction = new UndoAction(row, column, this, priorColor, priorKoPoint, toPlay, nextColor, mode);
    }

    /**
     * Holds the values saved in onActivate; invoking it calls revert and returns Unit.
     */
    private static final class UndoAction extends Lambda implements Function0 {

        public UndoAction(int row, int column, ModeExecutor executor, Ref.ByteRef priorColor, Point priorKoPoint, byte toPlay, byte nextColor, byte mode) {
            super(0);
            this.row = row;
            this.column = column;
            this.executor = executor;
            this.priorColor = priorColor;
            this.priorKoPoint = priorKoPoint;
            this.toPlay = toPlay;
            this.nextColor = nextColor;
            this.mode = mode;
        }

        private final int row;
        private final int column;
        private final Ref.ByteRef priorColor;
        private final Point priorKoPoint;
        private final ModeExecutor executor;
        private final byte toPlay;
        private final byte nextColor;
        private final byte mode;

        /**
         * Restores the ko point and the color to play. For a non-negative range it then restores
         * the point's saved color, puts nextColor on each affected point and backs out the counter
         * change.
         */
        public void revert() {
            executor.getContext().setKoPoint(priorKoPoint);
            executor.getContext().setNextColor(toPlay);
            if (row >= 0 && column >= 0) {
                executor.getGrid().setColor(row, column, priorColor.element);
                // Reads the executor's live affected field, so undo must run before another
                // onActivate replaces that list.
                List<Point> affected = executor.getAffected();
                if (affected != null) {
                    for (Point affectedPoint : affected) {
                        executor.getGrid().setColor(affectedPoint.row, affectedPoint.column, nextColor);
                    }
                    // adjust count
                    if (mode == 2) {
                        executor.getContext().setLastX(executor.getContext().getLastX() - executor.getAffected().size());
                    }
                    else {
                        executor.getContext().setLastY(executor.getContext().getLastY() - executor.getAffected().size());
                    }
                }
            }
        }

        @Override
        public Object invoke() {
            revert();
            return Unit.INSTANCE;
        }
    }

    public Function0<Unit> undoAction;

    @Override
    public void onDeactivate() {
        Function0<Unit> undoAction = this.undoAction;
        if (undoAction != null) {
            undoAction.invoke();
        }
        // Cleared so that a repeated deactivate does nothing.
        this.undoAction = null;
    }

    /**
     * Places owner at the point, sums the sizes of adjacent opponent groups for which
     * checkLiberties is false, then writes color 0 back. Rows are bounded by getWidth and columns
     * by getHeight. Later neighbors are skipped once the sum passes 1; for example one lone stone
     * gives 1 and true, while a two-stone group gives 2 and false.
     */
    public final boolean hasSingleOwner(int row, int column, byte owner) {
        getGrid().setColor(row, column, owner);
        byte opponent = PlayerUtils.opponent(owner);
        int count = 0;
        // check for captures
        if (row + 1 < getGrid().getWidth() && getGrid().getColor(row + 1, column) == opponent && !getGrid().checkLiberties(row + 1, column)) {
            count += Board.collectGroup$default(getGrid(), row + 1, column, false, 4, null).size();
        }
        if (count <= 1 && row - 1 >= 0 && getGrid().getColor(row - 1, column) == opponent && !getGrid().checkLiberties(row - 1, column)) {
            count += Board.collectGroup$default(getGrid(), row - 1, column, false, 4, null).size();
        }
        if (count <= 1 && column + 1 < getGrid().getHeight() && getGrid().getColor(row, column + 1) == opponent && !getGrid().checkLiberties(row, column + 1)) {
            count += Board.collectGroup$default(getGrid(), row, column + 1, false, 4, null).size();
        }
        if (count <= 1 && column - 1 >= 0 && getGrid().getColor(row, column - 1) == opponent && !getGrid().checkLiberties(row, column - 1)) {
            count += Board.collectGroup$default(getGrid(), row, column - 1, false, 4, null).size();
        }
        // undo stone placement and return whether exactly one stone was captured
        getGrid().setColor(row, column, (byte) 0);
        return count == 1;
    }

    // endregion
    // region Game rules

    public final int order = 1;

    public List<Point> affected;

    @Override
    public int getPriority() {
        // Returns 1, below SwitchExecutor's 2 and the Executor default of Integer.MAX_VALUE.
        return order;
    }

    public final List<Point> getAffected() {
        return affected;
    }

    // endregion

    public ModeExecutor(ModeAttribute attribute, Game game) {
        super(attribute, game);
    }

}
