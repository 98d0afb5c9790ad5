/*
 * Redraws through refresh, which holds back while a settings update is open, so several setters
 * cost one redraw. setGame recomputes the visible box from the board's stones and every move in
 * the tree. Each draw and each tap then call layoutBoard, which turns that box into a cell size
 * and a centred origin, so pointX and pointY map board points to pixels and onTouchEvent maps
 * pixels back the same way. Drawing goes in layers, each over the last: background, grid, star
 * points, stones with their marks, the last-move dot, then answer dots.
 */
package net.zalneza.gogame.android.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayDeque;

import app.board.BoardMark;
import app.board.Rect2;
import app.go.Board;
import app.go.Game;
import net.zalneza.android.calvidor_workshop.R;
import rules.Attribute;
import rules.LevelAttribute;
import rules.ModeAttribute;
import rules.TreeNode;

/**
 * The problem board. Draws the Game it is given: wood, grid, star points, stones, the cell marks
 * of the Board, a marker on the last move and, with answers shown, a mark on each move of the
 * current node (green when its line reaches a node valued above 0, red otherwise). A tap is sent
 * to the listener as a board point. Only the part the problem uses is shown, like the thumbnail
 * does: the box around the stones and the tree's moves, grown by 2 lines inside the board.
 */
public final class BoardView extends View {

    public interface BoardListener {
        // x is the column from the left, y the row from the top, as the engine counts them.
        void onPointSelected(int x, int y);

        // Never called by this view: a tap is its only event, and it goes to onPointSelected.
        void onBoardEvent(int code, int data);
    }

    /**
     * The fields are public; changing one directly skips the refresh the setters do.
     */
    public BoardListener listener;
    public Game game;
    public ModeAttribute lastMove;
    public boolean inputLocked, reverseColors, showAnswers, night, updating;
    // The visible part of the board, in board points, both ends included.
    public final Rect box = new Rect();
    /**
     * layoutBoard recomputes cellSize and the origin. shaderCellSize is the cellSize the stone
     * shaders were built for and starts at 0, so the first layout builds them.
     */
    public float cellSize, originX, originY, shaderCellSize;
    public final float lineWidth;
    public final Paint boardPaint = new Paint();
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint blackStonePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint whiteStonePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // Read once, so the grid, rims and mark strokes keep this width whatever the cell size.
        lineWidth = getResources().getDimension(R.dimen.board_line_width);
        linePaint.setStrokeWidth(lineWidth);
        shadowPaint.setColor(Color.argb(100, 0, 0, 0));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Sets the board and line colours before the first draw.
        setBoardTheme("standard");
    }

    public void setBoardListener(BoardListener listener) {
        this.listener = listener;
    }

    // Settings set between begin and end are drawn once, by endSettingsUpdate.
    public void beginSettingsUpdate() {
        updating = true;
    }

    public void endSettingsUpdate() {
        updating = false;
        invalidate();
    }

    // "blackwhite_night" is a dark board with light lines; any other name the light wood.
    public void setBoardTheme(String theme) {
        // Null, like any other name, gives wood, since equals is called on the constant.
        night = "blackwhite_night".equals(theme);
        Resources res = getResources();
        boardPaint.setColor(res.getColor(night ? R.color.board_night : R.color.board_wood));
        linePaint.setColor(res.getColor(night ? R.color.board_night_line : R.color.board_wood_line));
        refresh();
    }

    public void lockInput() {
        inputLocked = true;
    }

    public void unlockInput() {
        inputLocked = false;
    }

    // Swaps how black and white stones are drawn; the position is unchanged.
    public void setReverseColors(boolean reverseColors) {
        this.reverseColors = reverseColors;
        refresh();
    }

    /**
     * resetView TRUE starts the board afresh: the last-move marker goes and the answers are
     * hidden, so each problem that K loads with setGame(game, true) gets its 300 ms reply until
     * the toggle shows the answers again; FALSE or null keep both as they are.
     */
    public void setGame(Game game, Boolean resetView) {
        this.game = game;
        // Boolean.TRUE.equals treats null as false without unboxing it.
        if (Boolean.TRUE.equals(resetView)) {
            lastMove = null;
            showAnswers = false;
        }
        // The box depends on the new game's board and tree, so it is rebuilt before the redraw.
        computeBox();
        refresh();
    }

    public boolean getShowAnswers() {
        return showAnswers;
    }

    public void setShowAnswers(boolean showAnswers) {
        this.showAnswers = showAnswers;
        refresh();
    }

    // A null move (or a pass) clears the marker. The marker takes the colour that stands out on
    // the stone drawn at the point, so color is not needed.
    public void setLastMove(ModeAttribute move, byte color) {
        lastMove = move;
        refresh();
    }

    public void refresh() {
        // While updating is set, invalidate is skipped; endSettingsUpdate invalidates once at the
        // end.
        if (!updating) {
            invalidate();
        }
    }

    /**
     * Returns the node's first ModeAttribute, taken as its move, or null when it has none.
     */
    public static ModeAttribute moveOf(TreeNode node) {
        for (Attribute attribute : node.getAttributes()) {
            if (attribute instanceof ModeAttribute) {
                return (ModeAttribute) attribute;
            }
        }
        return null;
    }

    // True when the node or one below it is valued above 0, i.e. the line can end right.
    public static boolean leadsRight(TreeNode node) {
        // Goes depth-first over the whole subtree with a stack, stopping at the first
        // LevelAttribute above 0. The order does not change the answer, only how soon it is found.
        ArrayDeque<TreeNode> nodes = new ArrayDeque<>();
        nodes.push(node);
        while (!nodes.isEmpty()) {
            TreeNode next = nodes.pop();
            for (Attribute attribute : next.getAttributes()) {
                if (attribute instanceof LevelAttribute && ((LevelAttribute) attribute).getLevel() > 0) {
                    return true;
                }
            }
            for (TreeNode child : next.getChildren()) {
                nodes.push(child);
            }
        }
        return false;
    }

    // The box around the stones and all the tree's moves, grown by 2 lines inside the board. With
    // neither, the whole board.
    public void computeBox() {
        // Example on 19 × 19: stones from (3,3) to (5,6) and a tree move at (8,2) give (3,2) to
        // (8,6), which grows to (1,0) to (10,8), with the top clamped at 0.
        Board board = game.getBoard();
        Rect2 stones = board.boundingBox();
        box.set(stones.getLeft(), stones.getTop(), stones.getRight(), stones.getBottom());
        ArrayDeque<TreeNode> nodes = new ArrayDeque<>();
        nodes.push(game.getRootNode());
        while (!nodes.isEmpty()) {
            TreeNode node = nodes.pop();
            for (TreeNode child : node.getChildren()) {
                nodes.push(child);
            }
            ModeAttribute move = moveOf(node);
            // getMin is used as the column and getMax as the row. Moves off the board, such as a
            // pass, leave the box as it is.
            if (move != null && board.isOnBoard(move.getMin(), move.getMax())) {
                box.set(Math.min(box.left, move.getMin()), Math.min(box.top, move.getMax()),
                        Math.max(box.right, move.getMin()), Math.max(box.bottom, move.getMax()));
            }
        }
        // right below left is read as an empty box.
        if (box.right < box.left) {
            box.set(0, 0, board.getWidth() - 1, board.getHeight() - 1);
        } else {
            box.set(Math.max(0, box.left - 2), Math.max(0, box.top - 2),
                    Math.min(board.getWidth() - 1, box.right + 2), Math.min(board.getHeight() - 1, box.bottom + 2));
        }
    }

    // Fits whole square cells of the box into the view, centred. False when nothing can be drawn.
    public boolean layoutBoard() {
        if (game == null) {
            return false;
        }
        int columns = box.width() + 1;
        int rows = box.height() + 1;
        // Example: a 600 × 500 view and a box of 10 columns and 5 rows give cells of min(60, 100)
        // = 60 and an origin of (0, 100).
        cellSize = Math.min(getWidth() / (float) columns, getHeight() / (float) rows);
        originX = (getWidth() - cellSize * columns) / 2.0F;
        originY = (getHeight() - cellSize * rows) / 2.0F;
        // Checked after the origin is set. Below 1 px per cell, onDraw keeps only the background
        // and taps are ignored.
        if (cellSize < 1.0F) {
            return false;
        }
        if (cellSize != shaderCellSize) {
            // The gradients are in the pixels of one cell, which drawStone moves to each stone.
            shaderCellSize = cellSize;
            // Black gets a grey highlight toward the top left of the cell, fading to black within
            // about half a cell. White gets a diagonal gradient between the two theme colours.
            blackStonePaint.setShader(new RadialGradient(cellSize / 3.0F, cellSize / 10.0F, cellSize / 2.1F,
                    Color.rgb(70, 70, 70), Color.BLACK, Shader.TileMode.CLAMP));
            whiteStonePaint.setShader(new LinearGradient(cellSize * 0.33F, 0.0F, cellSize, cellSize,
                    getResources().getColor(R.color.board_white_stone_gradient_start),
                    getResources().getColor(R.color.board_white_stone_gradient_end), Shader.TileMode.CLAMP));
        }
        return true;
    }

    // Inside the shown box (so also on the board); a pass (-1, -1) is not.
    public boolean isVisible(int x, int y) {
        return x >= box.left && x <= box.right && y >= box.top && y <= box.bottom;
    }

    public float pointX(int x) {
        // Gives the centre of a cell: with originX 0, cellSize 60 and box.left 3, column 5 is at
        // (5 − 3 + 0.5) × 60 = 150.
        return originX + (x - box.left + 0.5F) * cellSize;
    }

    public float pointY(int y) {
        return originY + (y - box.top + 0.5F) * cellSize;
    }

    // Colour 1 or 2 as drawn, after reverse colours.
    public int drawnColor(int color) {
        // With reverse colours on, 1 and 2 swap, and 0, an empty point, stays 0.
        return reverseColors && color != 0 ? 3 - color : color;
    }

    // What stands out on a point: white on a drawn black stone, black on a white one, the line
    // colour on an empty point.
    public int inkOn(int drawn) {
        return drawn == 1 ? Color.WHITE : drawn == 2 ? Color.BLACK : linePaint.getColor();
    }

    public static boolean isStarPoint(int x, int y, int size) {
        if (size < 7) {
            return false;
        }
        // From 13 lines up the star lines sit on the fourth line from each edge, below that on the
        // third, and a centre exists only on odd sizes. On 19 they are 3, 9 and 15, giving 9
        // stars. On 9 the sides such as (2,4) fail the last test, leaving the 4 corners and (4,4).
        int edge = size >= 13 ? 3 : 2;
        int middle = size % 2 == 1 ? size / 2 : -1;
        boolean onX = x == edge || x == size - 1 - edge || x == middle;
        boolean onY = y == edge || y == size - 1 - edge || y == middle;
        // Side stars only from 15 lines up; smaller boards have the corners and the centre.
        return onX && onY && (size >= 15 || (x == middle) == (y == middle));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Painted before the layout check, so a view with no game or too little room shows the
        // plain board colour.
        canvas.drawRect(0.0F, 0.0F, getWidth(), getHeight(), boardPaint);
        if (!layoutBoard()) {
            return;
        }
        Board board = game.getBoard();
        int width = board.getWidth();
        int height = board.getHeight();
        // Lines stop at the centre of an edge point, and run on to the box's edge where the board
        // goes on.
        float lineLeft = box.left == 0 ? pointX(0) : originX;
        float lineTop = box.top == 0 ? pointY(0) : originY;
        // On the right, a box ending on the last column stops at that column's centre. Otherwise
        // the lines run to the right edge of the box's last cell, (box.width() + 1) cells from
        // originX; the left and top follow the same rule.
        float lineRight = box.right == width - 1 ? pointX(width - 1) : originX + (box.width() + 1) * cellSize;
        float lineBottom = box.bottom == height - 1 ? pointY(height - 1) : originY + (box.height() + 1) * cellSize;
        for (int x = box.left; x <= box.right; x++) {
            canvas.drawLine(pointX(x), lineTop, pointX(x), lineBottom, linePaint);
        }
        for (int y = box.top; y <= box.bottom; y++) {
            canvas.drawLine(lineLeft, pointY(y), lineRight, pointY(y), linePaint);
        }
        // The radius is at least 1.5 line widths: cellSize 60 and lineWidth 2 give max(6, 3) = 6.
        float starRadius = Math.max(cellSize * 0.1F, lineWidth * 1.5F);
        for (int x = box.left; x <= box.right; x++) {
            for (int y = box.top; y <= box.bottom; y++) {
                // Star points appear only on square boards, as isStarPoint takes one size.
                if (width == height && isStarPoint(x, y, width)) {
                    canvas.drawCircle(pointX(x), pointY(y), starRadius, linePaint);
                }
            }
        }
        for (int x = box.left; x <= box.right; x++) {
            for (int y = box.top; y <= box.bottom; y++) {
                int drawn = drawnColor(board.getColor(x, y));
                if (drawn != 0) {
                    drawStone(canvas, pointX(x), pointY(y), drawn);
                }
                // A mark is drawn right after its stone so it lies on top; drawn tells drawMark
                // which ink stands out.
                BoardMark mark = board.getCell(x, y).mark;
                if (mark != null) {
                    drawMark(canvas, mark, pointX(x), pointY(y), drawn);
                }
            }
        }
        ModeAttribute move = lastMove;
        // The dot needs a visible point with no mark of its own and a stone on it, so a pass or an
        // emptied point shows nothing.
        if (move != null && isVisible(move.getMin(), move.getMax())
                && board.getCell(move.getMin(), move.getMax()).mark == null) {
            int drawn = drawnColor(board.getColor(move.getMin(), move.getMax()));
            if (drawn != 0) {
                markPaint.setStyle(Paint.Style.FILL);
                markPaint.setColor(inkOn(drawn));
                canvas.drawCircle(pointX(move.getMin()), pointY(move.getMax()), cellSize * 0.12F, markPaint);
            }
        }
        if (showAnswers) {
            markPaint.setStyle(Paint.Style.FILL);
            // Only moves one step below the current node are marked.
            for (TreeNode child : game.getCurrentNode().getChildren()) {
                ModeAttribute answer = moveOf(child);
                if (answer != null && isVisible(answer.getMin(), answer.getMax())) {
                    // leadsRight walks each child's whole subtree on every draw.
                    markPaint.setColor(getResources().getColor(leadsRight(child) ? R.color.board_answer_right : R.color.board_answer_wrong));
                    canvas.drawCircle(pointX(answer.getMin()), pointY(answer.getMax()), cellSize * 0.25F, markPaint);
                }
            }
        }
    }

    public void drawStone(Canvas canvas, float x, float y, int drawn) {
        float center = cellSize / 2.0F;
        // A radius of 0.47 of a cell leaves a thin gap between neighbouring stones. The shadow
        // sits 0.04 of a cell down and right, 2.4 px at cellSize 60.
        float radius = cellSize * 0.47F;
        canvas.save();
        // Draws in a cell-sized frame at the origin so the shaders built in layoutBoard line up
        // with every stone; restore undoes the move.
        canvas.translate(x - center, y - center);
        canvas.drawCircle(center + cellSize * 0.04F, center + cellSize * 0.04F, radius, shadowPaint);
        canvas.drawCircle(center, center, radius, drawn == 1 ? blackStonePaint : whiteStonePaint);
        if (night) {
            // A light rim keeps the stones apart from the dark board.
            markPaint.setStyle(Paint.Style.STROKE);
            markPaint.setStrokeWidth(lineWidth);
            markPaint.setColor(linePaint.getColor());
            canvas.drawCircle(center, center, radius, markPaint);
        }
        canvas.restore();
    }

    // Kinds: 1 triangle, 2 circle, 3 square, 4 cross, 5 white territory, 6 black territory, 9 label.
    public void drawMark(Canvas canvas, BoardMark mark, float x, float y, int drawn) {
        float r = cellSize * 0.3F;
        markPaint.setStyle(Paint.Style.STROKE);
        // Strokes widen with the cell but stay at least 1.5 line widths.
        markPaint.setStrokeWidth(Math.max(lineWidth * 1.5F, cellSize * 0.06F));
        markPaint.setColor(inkOn(drawn));
        switch (mark.kind) {
            case 1:
                Path triangle = new Path();
                triangle.moveTo(x, y - r);
                // 0.866 is the sine of 60°, so the three corners lie on a circle of radius r
                // around the point.
                triangle.lineTo(x - r * 0.866F, y + r / 2.0F);
                triangle.lineTo(x + r * 0.866F, y + r / 2.0F);
                triangle.close();
                canvas.drawPath(triangle, markPaint);
                break;
            case 2:
                canvas.drawCircle(x, y, r * 0.9F, markPaint);
                break;
            case 3:
                canvas.drawRect(x - r * 0.7F, y - r * 0.7F, x + r * 0.7F, y + r * 0.7F, markPaint);
                break;
            case 4:
                canvas.drawLine(x - r * 0.65F, y - r * 0.65F, x + r * 0.65F, y + r * 0.65F, markPaint);
                canvas.drawLine(x - r * 0.65F, y + r * 0.65F, x + r * 0.65F, y - r * 0.65F, markPaint);
                break;
            case 5:
            case 6:
                markPaint.setStyle(Paint.Style.FILL);
                // Kind 5 is filled the way a white stone is drawn and kind 6 the way a black one
                // is, so reverse colours swap them too: without reversal, kind 5 maps to 2 and
                // gets white.
                markPaint.setColor(drawnColor(mark.kind == 5 ? 2 : 1) == 1 ? Color.BLACK : Color.WHITE);
                canvas.drawRect(x - r * 0.5F, y - r * 0.5F, x + r * 0.5F, y + r * 0.5F, markPaint);
                break;
            case 9:
                if (mark.getLabel() == null) {
                    break;
                }
                // On an empty point the text takes the line colour.
                if (drawn == 0) {
                    // Clears the lines behind the text.
                    canvas.drawCircle(x, y, cellSize * 0.4F, boardPaint);
                }
                textPaint.setColor(inkOn(drawn));
                textPaint.setTextSize(cellSize * 0.5F);
                // ascent is negative, so shifting by half of ascent plus descent puts the middle
                // of the glyphs on the point.
                canvas.drawText(mark.getLabel(), x, y - (textPaint.ascent() + textPaint.descent()) / 2.0F, textPaint);
                break;
            default:
                break;
        }
    }

    /**
     * A tap (its ACTION_UP) on a visible point is sent to the listener unless input is locked.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false passes touches on to the views behind when there is no game or the view
        // is disabled.
        if (game == null || !isEnabled()) {
            return false;
        }
        // Only ACTION_UP acts. layoutBoard refreshes cellSize and the origin so the mapping
        // matches what was drawn, and it fails below 1 px per cell.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !inputLocked && listener != null && layoutBoard()) {
            // floor is used rather than a cast, so a tap left of originX gives box.left − 1 and is
            // dropped by isVisible. Example: originX 0, cellSize 60, box.left 3 and a tap at x 150
            // give column 5.
            int x = box.left + (int) Math.floor((event.getX() - originX) / cellSize);
            int y = box.top + (int) Math.floor((event.getY() - originY) / cellSize);
            if (isVisible(x, y)) {
                listener.onPointSelected(x, y);
            }
        }
        // Claiming the gesture is what makes the later ACTION_UP reach this view.
        return true;
    }

    /**
     * Square, unless the layout fixes both sides: an unbounded side takes the other's size, and
     * two bounded sides give the smaller one.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Example: AT_MOST 500 wide and UNSPECIFIED high measures 500 × 500, and AT_MOST 500 by
        // AT_MOST 800 falls to the last branch and also gives 500 × 500.
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(widthSize, heightSize);
        } else if (heightMode == MeasureSpec.UNSPECIFIED) {
            setMeasuredDimension(widthSize, widthSize);
        } else if (widthMode == MeasureSpec.UNSPECIFIED) {
            setMeasuredDimension(heightSize, heightSize);
        } else {
            int min = Math.min(widthSize, heightSize);
            setMeasuredDimension(min, min);
        }
    }
}
